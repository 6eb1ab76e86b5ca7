/*
 * Checks the detail screens, one per order state, that rows in MyOrderActivity's list open. The
 * detail helper taps a row, opens whatever activity the row started, and waits until its
 * order-number line matches. Each caller's variable type therefore fixes which detail class is
 * expected. Tests seed orders through MineJobs.order, MineJobs.shipped or raw server calls, then
 * press the detail's buttons. They check toasts, started Intents and server rows, and check the
 * list once returnTo has delivered the results back.
 */
package com.ly.activity.mine;

import static com.ly.activity.mine.MineJobs.PAID;
import static com.ly.activity.mine.MineJobs.RECEIVED;
import static com.ly.activity.mine.MineJobs.call;
import static com.ly.activity.mine.MineJobs.open;
import static com.ly.activity.mine.MineJobs.orderRow;
import static com.ly.activity.mine.MineJobs.orders;
import static com.ly.activity.mine.MineJobs.returnTo;
import static com.ly.activity.mine.MineJobs.row;
import static com.ly.activity.mine.MineJobs.started;
import static com.ly.activity.mine.MineJobs.tapRow;
import static com.ly.activity.mine.MineJobs.text;
import static com.ly.activity.mine.MineJobs.toastShows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.ly.activity.mine.tuihuan.ShouhouActivity;
import com.ly.activity.mine.tuihuan.WoyaoHuanhuoActivity;
import com.ly.utils.URLUtils;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A row tap opens the detail screen for the order's state, with its own buttons. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailJobsTest {
	@Rule
	public ServerRule rule = new ServerRule();

	/** Taps the list's row i and waits until its detail shows the order. */
	private static <T extends Activity> T detail(ListView list, int i, String orderNum) {
		tapRow(list, i);
		final T detail = MineJobs.openStarted((Activity) list.getContext());
		// The whole line is matched, including its 订单编号: prefix, which proves the detail loaded
		// the order that was tapped.
		ServerRule.idleUntil(() -> ("订单编号:" + orderNum).equals(text(detail, R.id.order_number)));
		return detail;
	}

	@Test
	public void unpaidDetailPaysItsOrderNumber() {
		String orderNum = MineJobs.order("102");
		// The freshly placed order sits in row 0 of the all-orders page.
		ListView list = orders(R.id.listbt_1, 0);
		OrderDetailActivity_nopay detail = detail(list, 0, orderNum);
		assertEquals("待付款", text(detail, R.id.type));

		PayDemoActivity pay = open(detail, R.id.submit);
		assertEquals(orderNum, pay.getIntent().getStringExtra("info"));
		assertEquals(orderNum, pay.getIntent().getStringExtra("orderNumber"));
		// The payment screen is told to report paid and the server marks the order paid before the
		// button is pressed, so both sides agree.
		PayDemoActivity.answerNextPaid();
		ServerRule.server.pay(orderNum);
		MineJobs.pressPay(pay);
		// Results travel back in order, pay to detail and then detail to list; only after both
		// does row 0 show 待发货.
		returnTo(detail, pay);
		returnTo((Activity) list.getContext(), detail);
		ServerRule.idleUntil(() -> "待发货".equals(text(list, 0, R.id.typetv)));
	}

	@Test
	public void paidDetailRemindsAndShippedDetailAnswersItsSubmit() {
		String shipped = MineJobs.shipped("101");
		ListView list = orders(R.id.listbt_1, 0);
		OrderDetailActivity_daishouhuo onItsWay = detail(list, 0, shipped);
		ServerRule.click(onItsWay, R.id.submit);
		// The shipped detail's submit only answers with the 无接口 toast.
		toastShows("无接口");

		// The seeded PAID order is row 1, below the newly shipped one.
		OrderDetailActivity_payed paid = detail(list, 1, PAID);
		ServerRule.click(paid, R.id.tixing);
		toastShows("已提醒");
	}

	@Test
	public void receivedDetailReviewsAppliesForAfterSalesAndDeletes() {
		ListView list = orders(R.id.listbt_1, 0);
		OrderDetailActivity_success detail = detail(list, 1, RECEIVED);
		assertEquals("交易成功", text(detail, R.id.type));
		ServerRule.click(detail, R.id.reply);
		Intent review = started(detail);
		assertEquals(ShopPingjiaListActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(RECEIVED, review.getStringExtra("data"));

		ListView items = (ListView) detail.findViewById(R.id.dcListview);
		ServerRule.idleUntil(() -> items.getChildCount() > 0);
		items.getChildAt(0).findViewById(R.id.oper).performClick();
		Intent apply = started(detail);
		assertEquals(ShouhouActivity.class.getName(), apply.getComponent().getClassName());
		// The after-sales Intent carries the item id 1 under data and the order number under
		// data2.
		assertEquals("1", apply.getStringExtra("data"));
		assertEquals(RECEIVED, apply.getStringExtra("data2"));

		// A fresh detail is opened because the earlier one has already started other screens.
		detail = detail(list, 1, RECEIVED);
		ServerRule.click(detail, R.id.delete);
		ServerRule.idleUntil(() -> orderRow(RECEIVED) == null);
		returnTo((Activity) list.getContext(), detail);
		// With the received order deleted on the server, one row is left after the list reloads.
		ServerRule.idleUntil(() -> MineJobs.rows(list) == 1);
	}

	@Test
	public void returningRowOpensItsProgressAndARefundedOneIsDeleted() {
		// Builds a refunded order by hand: confirm receipt with the order's own code, file a
		// return on its row id, then pay the returned money through the server under the order
		// number paytranMoney gives back.
		String refunded = MineJobs.shipped("101");
		String code = orderRow(refunded).get("verificationCode").getAsString();
		call(URLUtils.MY_ORDER, "ConfirmationReceipt", "Uid", "1", "orderNum", refunded, "vnum", code);
		String row = orderRow(refunded).get("id").getAsString();
		call(URLUtils.return_Product, "returnAdd", "id", row, "Uid", "1", "payfunction", "我要退款退货", "reason", "不喜欢");
		ServerRule.server.pay(call(URLUtils.return_Product, "paytranMoney", "id", row, "time", "明天上午").get("order").getAsString());
		// An exchange filed on row id 1 puts that order in 退货中, which the list shows at row 2.
		call(URLUtils.return_Product, "returnAdd", "id", "1", "Uid", "1", "payfunction", "我要换货", "reason", "不喜欢");

		ListView list = orders(R.id.listbt_1, 0);
		assertEquals("退货中", text(list, 2, R.id.typetv));
		// A row under return hides its action button and opens WoyaoHuanhuoActivity with its row
		// id 1 instead of a detail screen.
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.rt_bt).getVisibility());
		tapRow(list, 2);
		Intent progress = started((Activity) list.getContext());
		assertEquals(WoyaoHuanhuoActivity.class.getName() + " 1", progress.getComponent().getClassName() + " " + progress.getStringExtra("data"));

		// Row 0 is the refunded order; it shows its typeimg mark, and its delete is confirmed
		// through dialog_cancle.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.typeimg).getVisibility());
		MineJobs.tap(list, 0, R.id.delele);
		MineJobs.answer(null, R.id.dialog_cancle);
		ServerRule.idleUntil(() -> orderRow(refunded) == null);
	}
}
