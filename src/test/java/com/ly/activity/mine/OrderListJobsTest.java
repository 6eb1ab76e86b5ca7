package com.ly.activity.mine;

import static com.ly.activity.mine.MineJobs.answer;
import static com.ly.activity.mine.MineJobs.mineTab;
import static com.ly.activity.mine.MineJobs.open;
import static com.ly.activity.mine.MineJobs.orderRow;
import static com.ly.activity.mine.MineJobs.pageList;
import static com.ly.activity.mine.MineJobs.returnTo;
import static com.ly.activity.mine.MineJobs.row;
import static com.ly.activity.mine.MineJobs.started;
import static com.ly.activity.mine.MineJobs.toast;
import static com.ly.activity.mine.MineJobs.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

	/** The seed's orders of user 1: a paid one (2) and a received one (1), newest first. */
	private static final String PAID = "2024060509150002", RECEIVED = "2024060110300001";

	/** Opens my orders from the mine tab row (listbt_1: all) or a shortcut, at its tab. */
	private static ListView orders(int rowId, int page) {
		MyOrderActivity orders = open(mineTab(), rowId);
		return pageList(orders, page);
	}

	private static void tapIn(ListView list, int i, int button) {
		row(list, i).findViewById(button).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String text(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	@Test
	public void unpaidOrderPaysThroughTheStandInAndLeavesTheTabOncePaid() {
		String orderNum = MineJobs.order("102");
		ListView list = orders(R.id.dfk, 1);
		assertEquals("待付款", text(list, 0, R.id.typetv));
		MyOrderActivity screen = (MyOrderActivity) list.getContext();

		tapIn(list, 0, R.id.rt_bt);
		PayDemoActivity pay = ServerRule.next(screen);
		assertEquals(orderNum, pay.getIntent().getStringExtra("orderNumber"));
		assertEquals("7.50", pay.getIntent().getStringExtra("price"));
		MineJobs.pressPay(pay);
		returnTo(screen, pay);
		assertEquals("0", orderRow(orderNum).get("sate").getAsString());

		tapIn(list, 0, R.id.rt_bt);
		pay = ServerRule.next(screen);
		PayDemoActivity.answerNextPaid();
		ServerRule.server.pay(orderNum);
		MineJobs.pressPay(pay);
		returnTo(screen, pay);
		ServerRule.idleUntil(() -> MineJobs.rows(list) == 0);
	}

	@Test
	public void paidOrderRemindsAndAShippedOneIsConfirmedWithItsCode() {
		String orderNum = MineJobs.shipped("101");
		String code = orderRow(orderNum).get("verificationCode").getAsString();
		ListView list = orders(R.id.listbt_1, 0);
		assertEquals("待发货", text(list, 1, R.id.typetv));
		tapIn(list, 1, R.id.rt_bt);
		assertEquals("已提醒", toast());

		assertEquals("待收货", text(list, 0, R.id.typetv));
		tapIn(list, 0, R.id.rt_bt);
		answer("000000", R.id.dialog_ok);
		toastShows("收货验证码错误");
		assertEquals("2", orderRow(orderNum).get("sate").getAsString());

		tapIn(list, 0, R.id.rt_bt);
		answer(code, R.id.dialog_ok);
		ServerRule.idleUntil(() -> "3".equals(orderRow(orderNum).get("sate").getAsString()));
		ServerRule.idleUntil(() -> MineJobs.dialog().isShowing() && "去评论".equals(((TextView) MineJobs.dialog().findViewById(R.id.dialog_ok)).getText().toString()));
		answer(null, R.id.dialog_ok);
		Intent review = started((MyOrderActivity) list.getContext());
		assertEquals(ShopPingjiaListActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(orderNum, review.getStringExtra("data"));
	}

	@Test
	public void receivedOrderIsBoughtAgainIntoTheCartThenDeleted() {
		ListView list = orders(R.id.listbt_1, 0);
		assertEquals(RECEIVED, text(list, 1, R.id.ordernumber));
		tapIn(list, 1, R.id.rt_bt);
		MyOrderActivity screen = (MyOrderActivity) list.getContext();
		ServerRule.idleUntil(() -> {
			Intent next = org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(ShoppingCartActivity.class.getName());
		});
		assertEquals("109", MineJobs.call(URLUtils.SHOPPING_CART, "GetListByPage2", "Uid", "1", "page", "1")
				.getAsJsonArray("Cpslist").get(0).getAsJsonObject().get("productID").getAsString());

		tapIn(list, 1, R.id.delele);
		answer(null, R.id.dialog_cancle);
		assertEquals(1, MineJobs.rows(list));
		ServerRule.idleUntil(() -> orderRow(RECEIVED) == null);
	}

	@Test
	public void unpaidOrderIsCancelledFromItsRow() {
		String orderNum = MineJobs.order("102");
		ListView list = orders(R.id.listbt_1, 0);
		assertEquals(orderNum, text(list, 0, R.id.ordernumber));
		tapIn(list, 0, R.id.cancle);
		answer(null, R.id.dialog_cancle);
		ServerRule.idleUntil(() -> orderRow(orderNum) == null);
		assertEquals(PAID, text(list, 0, R.id.ordernumber));
	}

	@Test
	public void lookShowsTheDeliveryTracking() {
		ListView list = orders(R.id.listbt_1, 0);
		tapIn(list, 0, R.id.look);
		OrderPeisongChaxunActivity tracking = ServerRule.next((MyOrderActivity) list.getContext());
		assertEquals(8, ((LinearLayout) tracking.findViewById(R.id.layout)).getChildCount());
	}

	@Test
	public void searchFindsTheUnpaidOrderWhoseDetailCancelsIt() {
		String orderNum = MineJobs.order("102");
		ListView all = orders(R.id.listbt_1, 0);
		OrderSearchActivity search = open((MyOrderActivity) all.getContext(), R.id.right_img2);
		ServerRule.click(search, R.id.search);
		assertEquals("请输入搜索关键字", toast());

		((EditText) search.findViewById(R.id.searchedt)).setText("薯片");
		ServerRule.click(search, R.id.search);
		ListView list = (ListView) search.findViewById(R.id.xlistview);
		assertEquals(orderNum, text(list, 0, R.id.ordernumber));
		MineJobs.tapRow(list, 0);
		OrderDetailActivity_nopay detail = ServerRule.next(search);
		ServerRule.idleUntil(() -> ("订单编号:" + orderNum).equals(((TextView) detail.findViewById(R.id.order_number)).getText().toString()));
		ServerRule.click(detail, R.id.cancle);
		answer(null, R.id.dialog_cancle);
		toastShows("取消订单成功");
		assertNull(orderRow(orderNum));
		returnTo(search, detail);
		ServerRule.idleUntil(() -> MineJobs.rows(list) == 0);
	}
}
