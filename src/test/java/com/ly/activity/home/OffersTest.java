/*
 * Covers the special-offers channel with its banner, the flash sale with its one-per-person limit,
 * and the exchange mall's drop-down filters. tile opens a home grid tile, pick taps an entry in
 * the latest drop-down and banner counts the banner pager's pages. Taps on the list use item
 * positions one ahead of row indexes.
 */
package com.ly.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.ly.wolailewang.ServerRule.loadMore;
import static com.ly.wolailewang.ServerRule.row;
import static com.ly.wolailewang.ServerRule.rows;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.utils.URLUtils;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Special offers, the flash sale and the exchange mall. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void specialOffersShowTheirBannerAndProductsToOpenAndAddToTheCart() {
		ServerRule.loggedIn();
		// Grid tile 4 is the special offers.
		Activity offers = tile(ServerRule.open(MainActivity.class, null), 4);
		ListView list = (ListView) offers.findViewById(R.id.xlistview);
		ServerRule.idleUntil(() -> rows(list) == 2 && banner(offers) == 1);
		ServerRule.click(offers, R.id.right_ckbox);
		View row = row(list, 0);
		assertEquals("乐事薯片原味", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// Position 1 is row 0, product 102.
		list.performItemClick(null, 1, 0);
		assertEquals("102", shadowOf(offers).getNextStartedActivity().getStringExtra("data"));
		row.findViewById(R.id.rt_bt).performClick();
		assertEquals("加入购物车", ShadowToast.getTextOfLatestToast());
	}

	/** A list load that fails leaves the banner to its own request. */
	@Test
	public void aFailedListLoadDoesNotRedrawTheBanner() throws InterruptedException {
		MainActivity home = ServerRule.open(MainActivity.class, null);
		Activity offers = tile(home, 4);
		// The first open must show one banner page, so the second open's 0 can only come from that
		// screen's own requests.
		ServerRule.idleUntil(() -> banner(offers) == 1);
		// Every later request in this test goes to a host where nothing answers, so the second
		// screen's loads fail.
		URLUtils.setHost("http://127.0.0.1:1");
		Activity again = tile(home, 4);
		// Sleeps 20 ms on each of 25 rounds, about half a second of real time, so background
		// requests can fail and post back; idle then runs what they posted.
		for (int i = 0; i < 25; i++, Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, banner(again));
	}

	@Test
	public void flashSaleLoadsMoreOpensAProductAndPanicBuysOnce() {
		for (int i = 0; i < 15; i++) {
			ServerRule.server.add("products", "{'id':'6" + i + "','part':'2528','name':'秒" + i + "','price':9,'originalPrice':10,'panicPrice':5}");
		}
		ServerRule.loggedIn();
		MainActivity home = ServerRule.open(MainActivity.class, null);
		// The flash-sale slot is tapped only once its listener is set.
		ServerRule.idleUntil(() -> home.findViewById(R.id.tj_rt_img1).hasOnClickListeners());
		ServerRule.click(home, R.id.tj_rt_img1);
		Activity sale = ServerRule.next(home);
		ListView list = (ListView) sale.findViewById(R.id.xlistview);
		ServerRule.idleUntil(() -> rows(list) == 16);
		loadMore(list);
		ServerRule.idleUntil(() -> rows(list) == 18);
		// Position 1 opens row 0's product, 103.
		list.performItemClick(null, 1, 0);
		assertEquals("103", shadowOf(sale).getNextStartedActivity().getStringExtra("data"));
		// The same button is tapped twice: the first buy succeeds, and the second gets the
		// per-person limit toast from the server.
		View buy = row(list, 0).findViewById(R.id.rt_bt);
		buy.performClick();
		ServerRule.idleUntil(() -> "抢购成功".equals(ShadowToast.getTextOfLatestToast()));
		buy.performClick();
		ServerRule.idleUntil(() -> "每人限抢一件".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** No first-commit screen starts the exchange mall. Each filter starts at page 1. */
	@Test
	public void exchangeMallFiltersByPointsCategoryAndOrder() {
		for (int i = 0; i < 17; i++) {
			ServerRule.server.add("products", "{'id':'7" + i + "','part':'2528','name':'兑" + i + "','price':1,'originalPrice':2,'integral':500,'jfPart':'1'}");
		}
		DuihuanShangcActivity mall = ServerRule.open(DuihuanShangcActivity.class, null);
		ListView list = (ListView) mall.findViewById(R.id.xlistview);
		// Eight rows, then ten after a load-more.
		ServerRule.idleUntil(() -> rows(list) == 8);
		loadMore(list);
		ServerRule.idleUntil(() -> rows(list) == 10);
		ServerRule.click(mall, R.id.plan5);
		pick(0);
		// A change after pick shows the filter reloaded the list.
		ServerRule.idleUntil(() -> rows(list) != 10);
		assertEquals("蓝月亮深层洁净洗衣液", ((TextView) row(list, 0).findViewById(R.id.name2)).getText().toString());
		// The second filter must also start from page 1, so row 0 becomes 金龙鱼东北大米 with its right
		// cell INVISIBLE.
		ServerRule.click(mall, R.id.plan3);
		pick(0);
		ServerRule.idleUntil(() -> ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString().equals("金龙鱼东北大米")
				&& row(list, 0).findViewById(R.id.right).getVisibility() == View.INVISIBLE);
	}

	private static <T extends Activity> T tile(MainActivity home, int i) {
		GridView grid = (GridView) home.findViewById(R.id.dcgridview);
		// The tile's child view is passed, and ServerRule.next returns the started activity typed
		// by the caller.
		grid.performItemClick(grid.getChildAt(i), i, 0);
		return ServerRule.next(home);
	}

	/** Taps item i of the drop-down list last shown. */
	private static void pick(int i) {
		// The drop-down is the latest PopupWindow the application shadow recorded.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((AdapterView<?>) content.findViewById(R.id.listview)).performItemClick(null, i, 0);
	}

	private static int banner(Activity a) {
		return ((ViewPager) a.findViewById(R.id.fragment_image_viewpager)).getAdapter().getCount();
	}



}
