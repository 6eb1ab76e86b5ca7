package com.ly.activity.mine;

import static com.ly.activity.mine.MineJobs.mineTab;
import static com.ly.activity.mine.MineJobs.open;
import static com.ly.activity.mine.MineJobs.orderRow;
import static com.ly.activity.mine.MineJobs.pageList;
import static com.ly.activity.mine.MineJobs.returnTo;
import static com.ly.activity.mine.MineJobs.row;
import static com.ly.activity.mine.MineJobs.started;
import static com.ly.activity.mine.MineJobs.tapRow;
import static com.ly.activity.mine.MineJobs.toastShows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.ly.activity.mine.tuihuan.ShouhouActivity;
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

	private static final String RECEIVED = "2024060110300001";

	private static ListView allOrders() {
		return pageList(open(mineTab(), R.id.listbt_1), 0);
	}

	/** Taps the list's row i and waits until its detail shows the order. */
	private static <T extends Activity> T detail(ListView list, int i, String orderNum) {
		tapRow(list, i);
		final T detail = ServerRule.next((Activity) list.getContext());
		ServerRule.idleUntil(() -> ("订单编号:" + orderNum).equals(text(detail, R.id.order_number)));
		return detail;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void unpaidDetailPaysItsOrderNumber() {
		String orderNum = MineJobs.order("102");
		ListView list = allOrders();
		OrderDetailActivity_nopay detail = detail(list, 0, orderNum);
		assertEquals("待付款", text(detail, R.id.type));

		PayDemoActivity pay = open(detail, R.id.submit);
		assertEquals(orderNum, pay.getIntent().getStringExtra("info"));
		assertEquals(orderNum, pay.getIntent().getStringExtra("orderNumber"));
		PayDemoActivity.answerNextPaid();
		ServerRule.server.pay(orderNum);
		MineJobs.pressPay(pay);
		returnTo(detail, pay);
		returnTo((Activity) list.getContext(), detail);
		ServerRule.idleUntil(() -> "待发货".equals(((TextView) row(list, 0).findViewById(R.id.typetv)).getText().toString()));
	}

	@Test
	public void paidDetailRemindsAndShippedDetailAnswersItsSubmit() {
		String shipped = MineJobs.shipped("101");
		ListView list = allOrders();
		OrderDetailActivity_daishouhuo onItsWay = detail(list, 0, shipped);
		ServerRule.click(onItsWay, R.id.submit);
		toastShows("无接口");

		OrderDetailActivity_payed paid = detail(list, 1, "2024060509150002");
		ServerRule.click(paid, R.id.tixing);
		toastShows("已提醒");
	}

	@Test
	public void receivedDetailReviewsAppliesForAfterSalesAndDeletes() {
		ListView list = allOrders();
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
		assertEquals("1", apply.getStringExtra("data"));
		assertEquals(RECEIVED, apply.getStringExtra("data2"));

		detail = detail(list, 1, RECEIVED);
		ServerRule.click(detail, R.id.delete);
		ServerRule.idleUntil(() -> orderRow(RECEIVED) == null);
		returnTo((Activity) list.getContext(), detail);
		ServerRule.idleUntil(() -> MineJobs.rows(list) == 1);
	}
}
