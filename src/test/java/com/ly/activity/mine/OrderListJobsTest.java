/*
 * Exercises the rows and buttons of MyOrderActivity's list against the server. Every test opens
 * the list through MineJobs.orders with a mine-tab view and a page index, taps a row's button and
 * answers any dialog. It then checks the server's order row through its sate field, or the rows
 * the list shows. The seeded PAID and RECEIVED orders are joined by orders the tests place with
 * MineJobs.order and MineJobs.shipped. The sate values seen are 0 while unpaid, 2 once shipped and
 * 3 once received.
 */
package com.ly.activity.mine;

import static com.ly.activity.mine.MineJobs.PAID;
import static com.ly.activity.mine.MineJobs.RECEIVED;
import static com.ly.activity.mine.MineJobs.answer;
import static com.ly.activity.mine.MineJobs.open;
import static com.ly.activity.mine.MineJobs.orderRow;
import static com.ly.activity.mine.MineJobs.orders;
import static com.ly.activity.mine.MineJobs.returnTo;
import static com.ly.activity.mine.MineJobs.row;
import static com.ly.activity.mine.MineJobs.started;
import static com.ly.activity.mine.MineJobs.tap;
import static com.ly.activity.mine.MineJobs.text;
import static com.ly.activity.mine.MineJobs.toast;
import static com.ly.activity.mine.MineJobs.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.ly.activity.shoppingcart.ShoppingCartActivity;
import com.ly.utils.URLUtils;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My orders: each state's row and its buttons, order search, delivery tracking. */
@RunWith(RobolectricTestRunner.class)
public class OrderListJobsTest {
	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void eachTabListsTheOrdersInItsState() {
		String unpaid = MineJobs.order("102"), shipped = MineJobs.shipped("101");
		ListView all = orders(R.id.listbt_1, 0);
		// The two seeded orders plus the two placed here make four rows on the all page.
		ServerRule.idleUntil(() -> MineJobs.rows(all) == 4);
		MyOrderActivity screen = (MyOrderActivity) all.getContext();
		int[] titles = { R.id.base_viewpager_title2_layout, R.id.base_viewpager_title3_layout, R.id.base_viewpager_title4_layout,
				R.id.base_viewpager_title5_layout };
		String[] expected = { unpaid, PAID, shipped, RECEIVED };
		// Title n switches to page n+1, and each state page holds exactly one of the four orders,
		// in the order unpaid, paid, shipped, received.
		for (int n = 0; n < titles.length; n++) {
			screen.findViewById(titles[n]).performClick();
			ListView list = MineJobs.pageList(screen, n + 1);
			assertEquals(expected[n], text(list, 0, R.id.ordernumber));
			assertEquals(1, MineJobs.rows(list));
		}
	}

	@Test
	public void unpaidOrderPaysThroughTheStandInAndLeavesTheTabOncePaid() {
		String orderNum = MineJobs.order("102");
		// The dfk shortcut opens page 1, the unpaid page.
		ListView list = orders(R.id.dfk, 1);
		assertEquals("待付款", text(list, 0, R.id.typetv));
		MyOrderActivity screen = (MyOrderActivity) list.getContext();

		tap(list, 0, R.id.rt_bt);
		PayDemoActivity pay = MineJobs.openStarted(screen);
		assertEquals(orderNum, pay.getIntent().getStringExtra("orderNumber"));
		// 7.50 is the price the payment screen receives for the order of product 102.
		assertEquals("7.50", pay.getIntent().getStringExtra("price"));
		// Pressing pay without arranging a paid answer first leaves the order unpaid on the
		// server, still at sate 0.
		MineJobs.pressPay(pay);
		returnTo(screen, pay);
		assertEquals("0", orderRow(orderNum).get("sate").getAsString());

		tap(list, 0, R.id.rt_bt);
		pay = MineJobs.openStarted(screen);
		PayDemoActivity.answerNextPaid();
		ServerRule.server.pay(orderNum);
		MineJobs.pressPay(pay);
		returnTo(screen, pay);
		// Once paid, the order leaves the unpaid page and the list empties.
		ServerRule.idleUntil(() -> MineJobs.rows(list) == 0);
	}

	@Test
	public void paidOrderRemindsAndAShippedOneIsConfirmedWithItsCode() {
		String orderNum = MineJobs.shipped("101");
		String code = orderRow(orderNum).get("verificationCode").getAsString();
		ListView list = orders(R.id.listbt_1, 0);
		assertEquals("待发货", text(list, 1, R.id.typetv));
		tap(list, 1, R.id.rt_bt);
		assertEquals("已提醒", toast());

		assertEquals("待收货", text(list, 0, R.id.typetv));
		tap(list, 0, R.id.rt_bt);
		// A wrong code, 000000, is refused with a toast, and the order stays at sate 2.
		answer("000000", R.id.dialog_ok);
		toastShows("收货验证码错误");
		assertEquals("2", orderRow(orderNum).get("sate").getAsString());

		tap(list, 0, R.id.rt_bt);
		answer(code, R.id.dialog_ok);
		ServerRule.idleUntil(() -> "3".equals(orderRow(orderNum).get("sate").getAsString()));
		// After receipt is confirmed the dialog's ok button reads 去评论, and pressing it starts the
		// review list for this order.
		ServerRule.idleUntil(() -> "去评论".equals(MineJobs.dialogText(R.id.dialog_ok)));
		answer(null, R.id.dialog_ok);
		Intent review = started((MyOrderActivity) list.getContext());
		assertEquals(ShopPingjiaListActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(orderNum, review.getStringExtra("data"));
	}

	@Test
	public void receivedOrderIsBoughtAgainIntoTheCartThenDeleted() {
		ListView list = orders(R.id.listbt_1, 0);
		assertEquals(RECEIVED, text(list, 1, R.id.ordernumber));
		tap(list, 1, R.id.rt_bt);
		assertEquals(ShoppingCartActivity.class.getName(), started((MyOrderActivity) list.getContext()).getComponent().getClassName());
		// Buy again is checked on the server: the first item in the user's cart is product 109.
		assertEquals("109", MineJobs.call(URLUtils.SHOPPING_CART, "GetListByPage2", "Uid", "1", "page", "1")
				.getAsJsonArray("Cpslist").get(0).getAsJsonObject().get("productID").getAsString());

		tap(list, 1, R.id.delele);
		// Delete is confirmed through dialog_cancle; the row leaves the list at once while the
		// server row is polled.
		answer(null, R.id.dialog_cancle);
		assertEquals(1, MineJobs.rows(list));
		ServerRule.idleUntil(() -> orderRow(RECEIVED) == null);
	}

	@Test
	public void unpaidOrderIsCancelledFromItsRow() {
		String orderNum = MineJobs.order("102");
		ListView list = orders(R.id.listbt_1, 0);
		assertEquals(orderNum, text(list, 0, R.id.ordernumber));
		tap(list, 0, R.id.cancle);
		answer(null, R.id.dialog_cancle);
		ServerRule.idleUntil(() -> orderRow(orderNum) == null);
		// With the unpaid order gone, PAID moves up to row 0.
		assertEquals(PAID, text(list, 0, R.id.ordernumber));
	}

	@Test
	public void lookShowsTheDeliveryTracking() {
		ListView list = orders(R.id.listbt_1, 0);
		tap(list, 0, R.id.look);
		OrderPeisongChaxunActivity tracking = ServerRule.next((MyOrderActivity) list.getContext());
		// The tracking screen lists eight entries in its layout.
		assertEquals(8, ((LinearLayout) tracking.findViewById(R.id.layout)).getChildCount());
	}

	@Test
	public void searchFindsTheUnpaidOrderWhoseDetailCancelsIt() {
		String orderNum = MineJobs.order("102");
		ListView all = orders(R.id.listbt_1, 0);
		OrderSearchActivity search = open((MyOrderActivity) all.getContext(), R.id.right_img2);
		ServerRule.click(search, R.id.search);
		// An empty search is refused with a toast before any results are shown.
		assertEquals("请输入搜索关键字", toast());

		((EditText) search.findViewById(R.id.searchedt)).setText("薯片");
		ServerRule.click(search, R.id.search);
		ListView list = (ListView) search.findViewById(R.id.xlistview);
		assertEquals(orderNum, text(list, 0, R.id.ordernumber));
		MineJobs.tapRow(list, 0);
		OrderDetailActivity_nopay detail = MineJobs.openStarted(search);
		ServerRule.idleUntil(() -> ("订单编号:" + orderNum).equals(text(detail, R.id.order_number)));
		ServerRule.click(detail, R.id.cancle);
		answer(null, R.id.dialog_cancle);
		toastShows("取消订单成功");
		assertNull(orderRow(orderNum));
		returnTo(search, detail);
		// Back on the search screen, the cancelled order's row disappears.
		ServerRule.idleUntil(() -> MineJobs.rows(list) == 0);
	}
}
