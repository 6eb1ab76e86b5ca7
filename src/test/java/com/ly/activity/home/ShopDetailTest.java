/*
 * Tests the product detail of 103 (伊利纯牛奶), reached from the home tab's first best seller, and its
 * all-comments screen. detail opens it and waits until the product's name arrives. Actions are
 * checked through started, which checks the next intent's target class, or through cart, which
 * reads user 1's server cart. The comments test switches URLUtils' host to a closed port and back,
 * so one load-more fails and the next succeeds.
 */
package com.ly.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ly.wolailewang.ServerRule.call;
import static com.ly.wolailewang.ServerRule.rows;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.activity.shoppingcart.OrderOkActivity;
import com.ly.activity.shoppingcart.ShoppingCartActivity;
import com.ly.utils.URLUtils;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Product detail (opened from the home tab's best seller) and its comments. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {
	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void detailShowsTheProductItsFirstCommentAndRelatedProducts() {
		ShopDetailActivity detail = detail();
		// The price shows with the ￥ sign and two decimals.
		assertEquals("现价:￥49.90", text(detail, R.id.price));
		assertEquals("日期新鲜，送货快。", text(detail, R.id.content));
		GridView related = (GridView) detail.findViewById(R.id.zs_dcgridview);
		// Two related products, the first of them 101.
		assertEquals(2, related.getAdapter().getCount());
		related.performItemClick(null, 0, 0);
		assertEquals("101", shadowOf(detail).getNextStartedActivity().getStringExtra("data"));
	}

	@Test
	public void favouriteCartWithTheTypedQuantityBuyNowWebDetailAndArea() throws Exception {
		ShopDetailActivity detail = detail();
		// The first add-to-cart is made logged out and must show the login dialog.
		ServerRule.click(detail, R.id.jiarugouwuche);
		assertEquals("您需要先登录..", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info)).getText().toString());
		ServerRule.loggedIn();
		ServerRule.click(detail, R.id.sc_ck);
		ServerRule.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) detail.findViewById(R.id.edt)).setText("");
		ServerRule.click(detail, R.id.jia);
		ServerRule.click(detail, R.id.jian);
		((EditText) detail.findViewById(R.id.edt)).setText("3");
		ServerRule.click(detail, R.id.jiarugouwuche);
		// Both checks pass only when the server cart holds product 103 with the typed quantity of
		// 3.
		ServerRule.idleUntil(() -> cart().contains("\"productID\":\"103\"") && cart().contains("\"num\":3"));
		ServerRule.click(detail, R.id.lijigoumai);
		Intent buy = started(detail, OrderOkActivity.class);
		assertEquals("103", buy.getStringExtra("data"));
		// Buy now passes the product in "data" and the quantity as a string in "data2".
		assertEquals("3", buy.getStringExtra("data2"));
		ServerRule.click(detail, R.id.gwc);
		started(detail, ShoppingCartActivity.class);
		ServerRule.click(detail, R.id.shop_layout);
		String info = started(detail, WeblDeailActivity.class).getStringExtra("data");
		assertEquals(URLUtils.getURL(URLUtils.SHOP_INFO) + "103", info);
		// The shop-info page is fetched from the server to confirm it is the page for product 103.
		assertTrue(ServerRule.page(info).contains("<title>伊利纯牛奶</title>"));
		ServerRule.click(detail, R.id.songzhi_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
		// The regex needs 送至: followed by three non-empty parts, each ending in ">".
		assertTrue(text(detail, R.id.songzhi_textv).matches("送至:.+>.+>.+>"));
	}

	@Test
	public void allCommentsComePagedWithTheirOwnActions() {
		for (int i = 0; i < 16; i++) {
			// Sixteen comments on product 103 from user 2 make the list need a load-more.
			ServerRule.server.add("comments", "{'id':'5" + i + "','pid':'103','uid':'2','cont':'好','zhiliangfen':5,'addtime':'2024-01-0" + (i % 9 + 1) + "'}");
		}
		ShopDetailActivity detail = detail();
		ServerRule.click(detail, R.id.more_comment);
		MoreCommentActivity comments = ServerRule.next(detail);
		ListView list = (ListView) comments.findViewById(R.id.xlistview);
		ServerRule.idleUntil(() -> rows(list) == 15);
		// Scrolling to the last position lays out the footer, which the taps below need.
		list.setSelection(list.getCount() - 1);
		ServerRule.idleUntil(() -> list.findViewById(R.id.xlistview_footer_content) != null);
		// a load-more that cannot reach the server leaves the next one the same page to fetch
		URLUtils.setHost("http://127.0.0.1:" + ServerRule.closedPort());
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// A visible footer hint marks the failed load as finished.
		ServerRule.idleUntil(() -> list.findViewById(R.id.xlistview_footer_hint_textview).getVisibility() == View.VISIBLE);
		URLUtils.setHost("http://127.0.0.1:" + ServerRule.server.getPort());
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// The retry after the host is restored must bring the list to 17 rows.
		ServerRule.idleUntil(() -> rows(list) == 17);

		// The login happens while the screen is open; these actions must then succeed without
		// reopening it.
		ServerRule.loggedIn();
		ServerRule.click(comments, R.id.sc_ck);
		ServerRule.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		ServerRule.click(comments, R.id.jiarugouwuche);
		ServerRule.idleUntil(() -> cart().contains("\"productID\":\"103\""));
		ServerRule.click(comments, R.id.lijigoumai);
		assertEquals("103", started(comments, OrderOkActivity.class).getStringExtra("data"));
		ServerRule.click(comments, R.id.right_img2);
		started(comments, ShoppingCartActivity.class);
	}

	/** Home tab, then the first best seller (伊利纯牛奶, 103), once its detail has come. */
	private static ShopDetailActivity detail() {
		MainActivity home = ServerRule.open(MainActivity.class, null);
		// The best-seller slot's listener is set only after the home data loads, so the click
		// waits for it.
		ServerRule.idleUntil(() -> home.findViewById(R.id.rx_1).hasOnClickListeners());
		ServerRule.click(home, R.id.rx_1);
		ShopDetailActivity detail = ServerRule.next(home);
		ServerRule.idleUntil(() -> "伊利纯牛奶".equals(text(detail, R.id.name_layout)));
		return detail;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}


	private static Intent started(Activity from, Class<?> cls) {
		// A null intent fails with a NullPointerException rather than an assertion message.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** User 1's cart as the server holds it. */
	private static String cart() {
		// Calls GetListByPage2 on the cart service for Uid 1, page 1, 50 per page.
		return call(URLUtils.SHOPPING_CART, "GetListByPage2", "{'Uid':'1','page':'1','pageSize':'50'}").toString();
	}
}
