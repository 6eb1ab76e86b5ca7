/*
 * Follows checkout on OrderOkActivity, started from the cart tab and from a product's buy-now
 * button, with the data served through ServerRule. The order screen is built through a Robolectric
 * controller so that its lifecycle can be replayed when other screens return to it. Results from
 * the address, delivery and payment screens are handed back with receiveResult, because
 * Robolectric does not deliver them. The last check reads the placed order back from the server by
 * its order number.
 */
package com.ly.activity.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ly.wolailewang.ServerRule.call;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ly.activity.home.ShopDetailActivity;
import com.ly.utils.URLUtils;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Checkout (OrderOk) from the cart and from buy-now: address, delivery time, remarks, the order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {
	@Rule
	public ServerRule rule = new ServerRule();


	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** OrderOk as started, kept with its controller (it is left for other screens and comes back). */
	private static ActivityController<OrderOkActivity> orderOk(Intent intent, int rows) {
		ActivityController<OrderOkActivity> c = Robolectric.buildActivity(OrderOkActivity.class, intent).setup();
		ListView list = (ListView) c.get().findViewById(R.id.listview);
		// setup() runs the screen through resume. The wait then needs the adapter set and exactly
		// rows child views in the list.
		ServerRule.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == rows);
		return c;
	}

	@Test
	public void checkoutFromTheCartPlacesAnUnpaidOrder() throws Exception {
		// Listed newest first, row 0 is 101 and row 1 is 106 with amount 2; only row 1 is checked
		// for checkout.
		CartJobsTest.cart("106", "2", "101", "1");
		MainActivity main = CartJobsTest.cartTab(2);
		CartJobsTest.row(main, 1).findViewById(R.id.ckbox).performClick();
		ServerRule.click(main, R.id.submit_bt);
		ServerRule.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		ActivityController<OrderOkActivity> c = orderOk(shadowOf(main).getNextStartedActivity(), 1);
		OrderOkActivity order = c.get();
		View row = ((ListView) order.findViewById(R.id.listview)).getChildAt(0);
		assertEquals("有机小白菜", text(row, R.id.name));
		assertEquals("x2", text(row, R.id.number));
		// 9.0 for two means 4.50 each; with 5.00 delivery, the payment later asks for 9.00 + 5.00
		// = 14.00.
		assertEquals("合计:￥9.0", text(row, R.id.price_total));
		assertEquals("9.00", text(order.getWindow().getDecorView(), R.id.price_result));
		assertEquals("5.00", text(order.getWindow().getDecorView(), R.id.price_peising));

		ServerRule.click(order, R.id.submit);
		// With no default address, submit is refused. Picking the only address on the list makes
		// it the default and finishes the list.
		assertEquals("当前未设置默认收货地址,请手动选择收货地址", ShadowToast.getTextOfLatestToast());
		ServerRule.click(order, R.id.layout_shouhuo);
		ShouhuoAddressActivity addresses = ServerRule.next(order);
		ListView list = (ListView) addresses.findViewById(R.id.cmn_list_view);
		ServerRule.idleUntil(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertEquals("设置默认地址成功", ShadowToast.getTextOfLatestToast());
		assertTrue(addresses.isFinishing());
		// Replaying pause, stop, restart and resume makes the order screen come back to the front,
		// after which it shows the new default's name.
		c.pause().stop().restart().start().resume();
		assertEquals("收货人:张小明", text(order.getWindow().getDecorView(), R.id.name_sh));

		row.findViewById(R.id.layout_peisong).performClick();
		// Only peeked, not taken, so the same intent can be passed to receiveResult once the
		// delivery screen closes.
		Intent asked = shadowOf(order).peekNextStartedActivity();
		ZhifuPeisongActivity peisong = ServerRule.next(order);
		((RadioButton) peisong.findViewById(R.id.hdfk_img)).setChecked(true);
		assertEquals("目前只开通在线支付", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info)).getText().toString());
		assertTrue(((RadioButton) peisong.findViewById(R.id.zxzf_img)).isChecked());
		ServerRule.click(peisong, R.id.time_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_done_date).performClick();
		String chosen = ((TextView) peisong.findViewById(R.id.songhuo_time)).getText().toString();
		assertTrue(chosen, chosen.endsWith("09:00-19:00"));
		ServerRule.click(peisong, R.id.submit);
		shadowOf(order).receiveResult(asked, shadowOf(peisong).getResultCode(), null);
		// Idling 100 ms lets the work posted after the result run before the row is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The part from '(' to ')' becomes one space, so the row shows the text before '(', a
		// space, then the hours. The server's arriveTime below is built the same way, from the
		// text before '(' plus the hours.
		assertEquals("预计到达" + chosen.replaceAll("\\(.*\\)", " "), text(row, R.id.peisong_time));

		((EditText) row.findViewById(R.id.edt)).setText("放门口");
		ServerRule.click(order, R.id.submit);
		ServerRule.idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent payIntent = shadowOf(order).peekNextStartedActivity();
		PayDemoActivity pay = ServerRule.next(order);
		ViewGroup payView = (ViewGroup) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
		// Taps the last child of the pay screen's root view. The result code it sets is passed
		// back to the order screen, which then finishes.
		payView.getChildAt(payView.getChildCount() - 1).performClick();
		shadowOf(order).receiveResult(payIntent, shadowOf(pay).getResultCode(), null);
		assertTrue(order.isFinishing());

		JsonObject placed = null;
		// Unpaid orders are listed with sate 0. The placed order is the one whose orderNum equals
		// the orderNumber extra that the pay screen was started with.
		for (JsonElement e : call(URLUtils.MY_ORDER, "GetListByPage", "{Uid: '1', sate: '0'}").getAsJsonArray("Cpslist")) {
			if (e.getAsJsonObject().get("orderNum").getAsString().equals(payIntent.getStringExtra("orderNumber"))) {
				placed = e.getAsJsonObject();
			}
		}
		assertEquals("放门口", placed.get("comment").getAsString());
		assertEquals(chosen.substring(0, chosen.indexOf('(')) + " 09:00-19:00", placed.get("arriveTime").getAsString());
		assertEquals("14.00", payIntent.getStringExtra("price"));
	}

	@Test
	public void buyNowWithoutAnAddressIsRefused() {
		ServerRule.loggedIn();
		// Buying 2 of product 103 directly shows 99.80 with 0.00 delivery, unlike the 5.00 on the
		// cart order; submit is still refused for lack of a default address.
		ShopDetailActivity detail = ServerRule.open(ShopDetailActivity.class, new Intent().putExtra("data", "103"));
		((EditText) detail.findViewById(R.id.edt)).setText("2");
		ServerRule.click(detail, R.id.lijigoumai);
		OrderOkActivity order = orderOk(shadowOf(detail).getNextStartedActivity(), 1).get();
		View row = ((ListView) order.findViewById(R.id.listview)).getChildAt(0);
		assertEquals("伊利纯牛奶", text(row, R.id.name));
		assertEquals("x2", text(row, R.id.number));
		assertEquals("99.80", text(order.getWindow().getDecorView(), R.id.price_result));
		assertEquals("0.00", text(order.getWindow().getDecorView(), R.id.price_peising));
		ServerRule.click(order, R.id.submit);
		assertEquals("当前未设置默认收货地址,请手动选择收货地址", ShadowToast.getTextOfLatestToast());
	}
}
