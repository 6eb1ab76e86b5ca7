/*
 * Robolectric tests that drive the order-review flow against the fake server of ServerRule and
 * then check both the screens and the server's comments table. review() walks from the orders list
 * to a filled-in review screen and keeps the orders and items activities in fields, so the first
 * test can come back to them. commentsOn109() reads the server directly, so a test can wait until
 * a write or delete has reached it.
 */
package com.ly.activity.mine;

import static com.ly.activity.mine.MineJobs.call;
import static com.ly.activity.mine.MineJobs.mineTab;
import static com.ly.activity.mine.MineJobs.open;
import static com.ly.activity.mine.MineJobs.pageList;
import static com.ly.activity.mine.MineJobs.returnTo;
import static com.ly.activity.mine.MineJobs.row;
import static com.ly.activity.mine.MineJobs.tap;
import static com.ly.activity.mine.MineJobs.text;
import static com.ly.activity.mine.MineJobs.toast;
import static com.ly.activity.mine.MineJobs.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ly.utils.URLUtils;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reviewing an order's items (ShopPingjiaList, ShopPingjia) and the comment under My comments. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Set by review() and used afterwards to return to the list and reopen the order.
	 */
	private MyOrderActivity orders;
	private ShopPingjiaListActivity items;

	/** All orders → the received seed order's review button → its item's review. */
	private ShopPingjiaActivity review(MainActivity main) {
		orders = open(main, R.id.listbt_1);
		ListView list = pageList(orders, 0);
		// Row 1 of the first page is the seed order whose review button is tapped.
		tap(list, 1, R.id.reply);
		items = MineJobs.openStarted(orders);
		tap((ListView) items.findViewById(R.id.xlistview), 0, R.id.right_img);
		ShopPingjiaActivity review = MineJobs.openStarted(items);
		((EditText) review.findViewById(R.id.edt)).setText("橙子新鲜，个头均匀");
		return review;
	}

	/** The user's comments on product 109 that the server keeps. */
	private static int commentsOn109() {
		int n = 0;
		for (JsonElement e : ServerRule.server.table("comments")) {
			// Adds one only when both the product id is "109" and the user id is "1", so other
			// users' comments or other products never count.
			n += e.getAsJsonObject().get("pid").getAsString().equals("109") && e.getAsJsonObject().get("uid").getAsString().equals("1") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void reviewWithRatingsAndAPhotoShowsUnderMyCommentsAndSwipesAway() throws Exception {
		MainActivity main = mineTab();
		ShopPingjiaActivity review = review(main);
		assertEquals("成交时间:2024-06-01 10:30:00", text(review, R.id.time));
		ServerRule.click(review, R.id.submit);
		// The first submit has no rating set, so it is expected to be refused with this toast.
		assertEquals("请评价物流态度", toast());
		((RatingBar) review.findViewById(R.id.ratingbar)).setRating(5);
		review.findViewById(R.id.td_4).performClick();
		review.findViewById(R.id.ck).performClick();
		assertFalse(((CheckBox) review.findViewById(R.id.td_5)).isChecked());
		MineJobs.pickFromAlbum(review, R.id.img1);
		ServerRule.click(review, R.id.submit);
		toastShows("评价成功");
		// The new comment is expected as the fourth row of the table, after the rows already
		// there.
		JsonObject c = ServerRule.server.table("comments").get(3).getAsJsonObject();
		// The 4, 5 and 1 are checked after the td_4 click, the rating of 5 and the ck click above.
		assertEquals("橙子新鲜，个头均匀 4 5 1", c.get("cont").getAsString() + " " + c.get("fuwufen") + " " + c.get("zhiliangfen") + " " + c.get("anonymous").getAsString());
		assertFalse(c.get("img").getAsString().isEmpty());

		// back on the list: the order is done, without its review button
		items.onBackPressed();
		returnTo(orders, items);
		ListView list = pageList(orders, 0);
		// The reply button hides only after the list reloads, so the test waits before opening the
		// row.
		ServerRule.idleUntil(() -> row(list, 1).findViewById(R.id.reply).getVisibility() == View.GONE);
		MineJobs.tapRow(list, 1);
		OrderDetailActivity_success done = MineJobs.openStarted(orders);
		assertEquals(View.GONE, done.findViewById(R.id.reply).getVisibility());

		MyCommentActivity mine = open(main, R.id.listbt_5);
		ListView comments = (ListView) mine.findViewById(R.id.xlistview);
		assertEquals("橙子新鲜，个头均匀", text(comments, 0, R.id.content));
		swipe(comments, 0, 0.8f);
		// A long drag (80% of the width) only shows this toast; the shorter one below removes the
		// row.
		assertEquals("待第三方", toast());
		swipe(comments, 0, 0.5f);
		assertEquals(1, MineJobs.rows(comments));
		// The server delete lands later than the row's removal, so the count is polled until it is
		// zero.
		ServerRule.idleUntil(() -> commentsOn109() == 0);
	}

	@Test
	public void aReviewRefusedOnceIsSentOnceWhenSubmittedAgain() throws Exception {
		ShopPingjiaActivity review = review(mineTab());
		review.findViewById(R.id.td_5).performClick();
		MineJobs.pickFromAlbum(review, R.id.img1);
		// Creating a return for order 1 before submitting makes the server refuse the review.
		call(URLUtils.return_Product, "returnAdd", "id", "1", "Uid", "1", "payfunction", "我要换货", "reason", "不喜欢");
		ServerRule.click(review, R.id.submit);
		ServerRule.idleUntil(() -> "该商品暂不能评价".equals(MineJobs.dialogText(R.id.dialog_info)));
		// After the refusal the picked photo's bitmap must still be usable for the second submit.
		assertFalse(((BitmapDrawable) ((ImageView) review.findViewById(R.id.img1)).getDrawable()).getBitmap().isRecycled());

		call(URLUtils.return_Product, "Delete", "id", "1");
		ServerRule.click(review, R.id.submit);
		toastShows("评价成功");
		// Exactly one comment proves the refused attempt stored nothing and the retry stored it
		// once.
		assertEquals(1, commentsOn109());
	}

	/** Drags row i sideways over the part of the list's width. */
	private static void swipe(ListView list, int i, float part) {
		View row = row(list, i);
		// Starts at 10% of the width at the row's vertical middle; with a width of 1000 and part
		// 0.8 it drags from x 100 to x 800.
		MineJobs.drag(list, list.getWidth() * 0.1f, row.getTop() + row.getHeight() / 2f, list.getWidth() * part, 0);
	}
}
