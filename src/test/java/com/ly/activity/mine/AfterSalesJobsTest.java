/*
 * Tests the after-sales screens reached from the mine tab against ServerRule's server, using
 * MineJobs to open screens, read rows and texts and hand back results. progressOfAnExchange
 * creates an exchange on the seed's received order through the server call the app itself makes,
 * then opens its progress screen. The other tests go on from there to the pick-up screen, where
 * they pick a region and a time, pay, or cancel. choose and pickRegion drive the app's pickers and
 * region popups, and the assertions read both the screens and the server's refunds table and order
 * rows.
 */
package com.ly.activity.mine;

import static com.ly.activity.mine.MineJobs.RECEIVED;
import static com.ly.activity.mine.MineJobs.call;
import static com.ly.activity.mine.MineJobs.mineTab;
import static com.ly.activity.mine.MineJobs.open;
import static com.ly.activity.mine.MineJobs.orderRow;
import static com.ly.activity.mine.MineJobs.orders;
import static com.ly.activity.mine.MineJobs.returnTo;
import static com.ly.activity.mine.MineJobs.text;
import static com.ly.activity.mine.MineJobs.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ly.activity.mine.tuihuan.ProductBackActivity;
import com.ly.activity.mine.tuihuan.ShouhouActivity;
import com.ly.activity.mine.tuihuan.WoyaoHuanhuoActivity;
import com.ly.utils.URLUtils;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Refunds and after-sales: apply, progress, pick-up details and fee, cancel. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesJobsTest {
	/**
	 * Declared as a JUnit rule, so it wraps every test method of this class.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	/** Opens the picker, chooses the item and confirms it. */
	private static void choose(Activity screen, int picker, int item) {
		ServerRule.click(screen, picker);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The item is chosen on the shadow, then the positive button confirms it; idling the main
		// looper lets the screen update its text before the caller reads it.
		shadowOf(dialog).clickOnItem(item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The seed's received order row 1 under an exchange, made through the server's own call; its progress from the refunds list. */
	private static WoyaoHuanhuoActivity progressOfAnExchange() {
		// Row id 1 is the RECEIVED order, and the exchange's fields are sent the same way the
		// application screen sends them.
		call(URLUtils.return_Product, "returnAdd", "id", "1", "Uid", "1", "payfunction", "我要换货", "reason", "不喜欢");
		TuiKuanShActivity returns = open(mineTab(), R.id.tksh);
		ListView list = (ListView) returns.findViewById(R.id.xlistview);
		// The new application is first in the refunds list and is shown as 进行中.
		assertEquals("进行中", text(list, 0, R.id.type));
		MineJobs.tapRow(list, 0);
		WoyaoHuanhuoActivity progress = MineJobs.openStarted(returns);
		// The test waits for submit to turn visible before handing the screen over, so callers can
		// click it at once.
		ServerRule.idleUntil(() -> progress.findViewById(R.id.submit).getVisibility() == View.VISIBLE);
		return progress;
	}

	@Test
	public void applicationGoesOutWithItsChoicesDescriptionAndPhoto() throws Exception {
		// Page 0 of My orders from listbt_1; row 1 is the received order, whose sqsh button opens
		// the application.
		ListView orders = orders(R.id.listbt_1, 0);
		MineJobs.tap(orders, 1, R.id.sqsh);
		// The list's context is the orders activity, which is the one that started
		// ShouhouActivity.
		ShouhouActivity apply = MineJobs.openStarted((Activity) orders.getContext());
		ServerRule.idleUntil(() -> ("订单号:" + RECEIVED).equals(text(apply, R.id.order_number)));
		ServerRule.click(apply, R.id.submit);
		// The description is checked before the starred pickers, so an empty form gets the
		// description toast first.
		assertEquals("请输入退货说明", toast());
		((EditText) apply.findViewById(R.id.edt)).setText("有几个坏了");
		ServerRule.click(apply, R.id.submit);
		assertEquals("请完整填写选择带星内容", toast());

		// Item 0 of the service and state pickers and item 5 of the reasons give 我要换货, 已收货 and
		// 商品质量问题.
		choose(apply, R.id.fw_layout, 0);
		choose(apply, R.id.zt_layout, 0);
		choose(apply, R.id.yy_layout, 5);
		assertEquals("我要换货 已收货 商品质量问题", text(apply, R.id.fw_textv) + " " + text(apply, R.id.zt_textv) + " " + text(apply, R.id.yy_textv));
		// A photo is attached, so the server row's img must be non-empty.
		MineJobs.pickFromAlbum(apply, R.id.img1);
		ServerRule.click(apply, R.id.submit);
		ServerRule.idleUntil(apply::isFinishing);
		// The server's refunds table holds the sent application as its first row.
		JsonObject sent = ServerRule.server.table("refunds").get(0).getAsJsonObject();
		assertEquals("我要换货 商品质量问题", sent.get("payfunction").getAsString() + " " + sent.get("reason").getAsString());
		assertFalse(sent.get("img").getAsString().isEmpty());

		// After submit, the application screen starts its progress screen, which must list two
		// rows.
		WoyaoHuanhuoActivity progress = MineJobs.openStarted(apply);
		ServerRule.idleUntil(() -> MineJobs.rows((ListView) progress.findViewById(R.id.xlistview)) == 2);
		assertEquals(View.VISIBLE, progress.findViewById(R.id.submit).getVisibility());
	}

	@Test
	public void pickupIsBookedAtThePickedTimeAndItsFeePaid() {
		WoyaoHuanhuoActivity progress = progressOfAnExchange();
		ProductBackActivity pickup = open(progress, R.id.submit);
		// The pick-up screen prefills the fee, the user's address and the shop.
		ServerRule.idleUntil(() -> "¥5.00".equals(text(pickup, R.id.price_sh)));
		assertEquals("湖南省 长沙市 岳麓区 麓山街道麓山南路100号", text(pickup, R.id.provinces_title) + " " + text(pickup, R.id.city_title)
				+ " " + text(pickup, R.id.districts_title) + " " + text(pickup, R.id.address_tv));
		assertEquals("来果园水果店 长沙市岳麓区桐梓坡路66号 0731-88880003", text(pickup, R.id.name_sh) + " " + text(pickup, R.id.address_sh) + " " + text(pickup, R.id.tel_sh));

		// pickRegion retries until the popup's list is long enough, because the city and district
		// lists fill after the province is picked.
		pickRegion(pickup, R.id.provinces, 0);
		pickRegion(pickup, R.id.city, 1);
		pickRegion(pickup, R.id.districts, 0);
		assertEquals("湖南省 株洲市 荷塘区", text(pickup, R.id.provinces_title) + " " + text(pickup, R.id.city_title) + " " + text(pickup, R.id.districts_title));

		ServerRule.click(pickup, R.id.time_img);
		View wheel = MineJobs.dialog().findViewById(R.id.wheelview_day);
		// Drags the day wheel up by one seventh of its height times 1.25; for a wheel 700 pixels
		// high that is 125 pixels.
		MineJobs.drag(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0, -wheel.getHeight() / 7f * 1.25f);
		MineJobs.dialog().findViewById(R.id.btn_done_date).performClick();
		String picked = text(pickup, R.id.time_qj);
		assertTrue(picked, picked.endsWith("15:00-17:00"));

		// Without answerNextPaid the pay screen answers unpaid, so after its result comes back the
		// pick-up screen stays open.
		PayDemoActivity unpaid = open(pickup, R.id.submit);
		MineJobs.pressPay(unpaid);
		returnTo(pickup, unpaid);
		assertFalse(pickup.isFinishing());
		PayDemoActivity pay = open(pickup, R.id.submit);
		// The booking is stored before payment: the refund's relist has a third step whose cont
		// names the picked slot.
		JsonArray steps = ServerRule.server.table("refunds").get(0).getAsJsonObject().getAsJsonArray("relist");
		assertEquals(3, steps.size());
		assertTrue(steps.toString(), steps.get(2).getAsJsonObject().get("cont").getAsString().contains("15:00-17:00"));
		// The next pay screen reports success, and the server marks the same order number paid, so
		// the app and the server agree.
		PayDemoActivity.answerNextPaid();
		ServerRule.server.pay(pay.getIntent().getStringExtra("orderNumber"));
		MineJobs.pressPay(pay);
		returnTo(pickup, pay);
		// A paid pick-up finishes the screen and moves the order's sate to 6.
		assertTrue(pickup.isFinishing());
		assertEquals("6", orderRow(RECEIVED).get("sate").getAsString());
	}

	@Test
	public void anApplicationIsCancelledFromItsPickupOrItsProgress() {
		ProductBackActivity pickup = open(progressOfAnExchange(), R.id.submit);
		// Cancelling from pick-up removes the refund and sets sate back to 3.
		ServerRule.click(pickup, R.id.submit2);
		ServerRule.idleUntil(pickup::isFinishing);
		assertEquals("取消成功", toast());
		assertEquals(0, ServerRule.server.table("refunds").size());
		assertEquals("3", orderRow(RECEIVED).get("sate").getAsString());

		// A second exchange is made fresh, and this time it is cancelled from its progress screen.
		WoyaoHuanhuoActivity progress = progressOfAnExchange();
		ServerRule.click(progress, R.id.submit2);
		ServerRule.idleUntil(progress::isFinishing);
		assertEquals(0, ServerRule.server.table("refunds").size());
	}

	/** Opens the region popup and picks its item. */
	private static void pickRegion(Activity screen, int id, int item) {
		// Each try reopens the popup; if its list is still too short (item 1 needs at least 2
		// entries), the popup is dismissed and the next try comes after idling.
		ServerRule.idleUntil(() -> {
			ServerRule.click(screen, id);
			ListView list = (ListView) MineJobs.popup().getContentView().findViewById(R.id.listview);
			if (list.getAdapter().getCount() <= item) {
				MineJobs.popup().dismiss();
				return false;
			}
			// A null view is passed, so only the list's item listener fires, for that position.
			list.performItemClick(null, item, 0);
			return true;
		});
	}
}
