/*
 * Tests the list screens reached from the mine tab: favourites, footprints, cards and coupons,
 * balance with VIP recharge, and points. Data is set up through MineJobs.call or MineJobs.order,
 * so the server state is known before a screen opens. Screens are opened with MineJobs.open and
 * read through row and pageList. Counts on the server are polled with ServerRule.idleUntil
 * wherever an action completes asynchronously.
 */
package com.ly.activity.mine;

import static com.ly.activity.mine.MineJobs.call;
import static com.ly.activity.mine.MineJobs.mineTab;
import static com.ly.activity.mine.MineJobs.open;
import static com.ly.activity.mine.MineJobs.pageList;
import static com.ly.activity.mine.MineJobs.row;
import static com.ly.activity.mine.MineJobs.rows;
import static com.ly.activity.mine.MineJobs.started;
import static com.ly.activity.mine.MineJobs.tapRow;
import static com.ly.activity.mine.MineJobs.text;
import static com.ly.activity.mine.MineJobs.toast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ly.activity.home.ShopDetailActivity;
import com.ly.utils.URLUtils;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites, footprints, cards and coupons, balance and VIP recharge, points. */
@RunWith(RobolectricTestRunner.class)
public class MineListsJobsTest {
	/**
	 * Declared as a JUnit rule, so it wraps every test method of this class.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	private static int favouriteCount() {
		// numb in the server's favourites reply for id 1 is the total, read from the server rather
		// than from the screen.
		return call(URLUtils.MY_SHOUCANG, "GetListByPage", "id", "1", "page", "1").get("numb").getAsInt();
	}

	@Test
	public void favouritesSortOpenGoToTheCartAndAreDeleted() {
		// Two favourites are added to the seed's; one delete must leave 2, so there are 3 in all.
		call(URLUtils.SHOUCANG, "ColectPro", "Uid", "1", "Pid", "101");
		call(URLUtils.SHOUCANG, "ColectPro", "Uid", "1", "Pid", "102");
		MyShoucangActivity favourites = open(mineTab(), R.id.listbt_3);
		ListView byNew = pageList(favourites, 0);
		assertEquals("乐事薯片原味", text(row(byNew, 0), R.id.name));
		// Each title tab opens its own page; pages 1 and 2 order the same favourites differently.
		favourites.findViewById(R.id.base_viewpager_title2_layout).performClick();
		assertEquals("农夫山泉饮用天然水", text(row(pageList(favourites, 1), 0), R.id.name));
		favourites.findViewById(R.id.base_viewpager_title3_layout).performClick();
		ListView byPrice = pageList(favourites, 2);
		assertEquals("智利车厘子", text(row(byPrice, 1), R.id.name));

		// right on a row opens the product, and the started intent carries its id as data.
		row(byPrice, 0).findViewById(R.id.right).performClick();
		assertEquals("101", started(favourites).getStringExtra("data"));
		// rt_bt puts row 1's product in the cart; the test waits for one cart line on the server.
		row(byPrice, 1).findViewById(R.id.rt_bt).performClick();
		ServerRule.idleUntil(() -> call(URLUtils.SHOPPING_CART, "GetListByPage2", "Uid", "1", "page", "1").getAsJsonArray("Cpslist").size() == 1);

		ServerRule.click(favourites, R.id.right_img2);
		// right_img2 switches the screen to edit mode, which shows delete_layout.
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.delete_layout).getVisibility());
		// leftck_layout selects row 1 before the delete is sent.
		row(byPrice, 1).findViewById(R.id.leftck_layout).performClick();
		ServerRule.click(favourites, R.id.submit_delete);
		ServerRule.idleUntil(() -> favouriteCount() == 2);
		// all selects every remaining row; the list empties at once while the server count is
		// polled.
		ServerRule.click(favourites, R.id.all);
		ServerRule.click(favourites, R.id.submit_delete);
		assertEquals(0, rows(byPrice));
		ServerRule.idleUntil(() -> favouriteCount() == 0);
	}

	@Test
	public void footprintsListTheProductsTheUserOpened() {
		MainActivity main = mineTab();
		LinearLayout xihuan = (LinearLayout) main.findViewById(R.id.xihuan);
		// Child 2 of xihuan is used once there are more than two children, and its product name is
		// remembered.
		ServerRule.idleUntil(() -> xihuan.getChildCount() > 2);
		String name = text(xihuan.getChildAt(2), R.id.product_name);
		xihuan.getChildAt(2).performClick();
		ShopDetailActivity detail = MineJobs.openStarted(main);
		// The detail screen's name_layout must contain the same name once it has loaded.
		ServerRule.idleUntil(() -> text(detail, R.id.name_layout).contains(name));

		MyZujiActivity footprints = open(main, R.id.listbt_4);
		// The opened product is first among the footprints, and that screen shows no edit button.
		assertEquals(name, text(row(pageList(footprints, 0), 0), R.id.name));
		assertEquals(View.GONE, footprints.findViewById(R.id.right_img2).getVisibility());
	}

	@Test
	public void couponsValidAndExpiredOpenTheirDetailAndProducts() {
		MyKaQuanActivity cards = open(mineTab(), R.id.listbt_6);
		// info1 shows its empty-state text once the cards page has loaded.
		ServerRule.idleUntil(() -> "暂无即将过期的卡券".equals(text(cards, R.id.info1)));
		YouhuiQuanActivity coupons = open(cards, R.id.listbt1);
		ListView list = (ListView) coupons.findViewById(R.id.xlistview);
		assertEquals("满50减5", text(row(list, 0), R.id.name));
		assertEquals("有效期:2099-12-31", text(row(list, 0), R.id.time));
		assertEquals("满50使用", text(row(list, 0), R.id.info));
		// Row 2 shows layout2 and row 3 shows shixiao; row 3 still opens its detail.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.layout2).getVisibility());
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.shixiao).getVisibility());
		tapRow(list, 3);
		YouhuiQuanDetaiActivity expired = MineJobs.openStarted(coupons);
		ServerRule.idleUntil(() -> "新人券".equals(text(expired, R.id.name)));

		tapRow(list, 0);
		YouhuiQuanDetaiActivity detail = MineJobs.openStarted(coupons);
		LinearLayout products = (LinearLayout) detail.findViewById(R.id.content_layout);
		// The coupon's detail lists three products in content_layout; the first opens
		// ShopDetailActivity for 101.
		ServerRule.idleUntil(() -> products.getChildCount() == 3);
		products.getChildAt(0).performClick();
		Intent product = started(detail);
		assertEquals(ShopDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("101", product.getStringExtra("data"));
	}

	@Test
	public void balanceLeadsToVipRechargeWhichWaitsForItsPaymentSdk() {
		MyKaQuanActivity cards = open(mineTab(), R.id.listbt_6);
		BalanceActivity balance = open(cards, R.id.listbt2);
		VipRechargeActivity vip = open(balance, R.id.cz);
		// rd2 shows the friend field, and submit only answers with a toast.
		vip.findViewById(R.id.rd2).performClick();
		assertEquals(View.VISIBLE, vip.findViewById(R.id.friend).getVisibility());
		ServerRule.click(vip, R.id.submit);
		assertEquals("待第三方SDK", toast());
	}

	@Test
	public void pointsHistoryShowsTheTotalAndWhatAPaidOrderEarned() {
		// Product 102 is ordered and paid before the points page opens, so its points head the
		// history.
		String orderNum = MineJobs.order("102");
		ServerRule.server.pay(orderNum);
		JifenChaxunActivity points = open(mineTab(), R.id.listbt_7);
		// The total reads 267 after the payment, and the top row credits +7.50 to this order.
		ServerRule.idleUntil(() -> "267".equals(text(points, R.id.jifen)));
		View top = row((ListView) points.findViewById(R.id.xlistview), 0);
		assertEquals("订单编号:" + orderNum, text(top, R.id.name));
		assertEquals("+7.50", text(top, R.id.number));
	}
}
