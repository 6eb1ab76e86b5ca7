/*
 * Drives the channel screens behind the home tab's plan grid against the server that ServerRule
 * holds. Each test seeds categories or products through the static ServerRule.server, opens
 * MainActivity and taps a grid tile with tile. It then reads list rows with row and rows, and
 * filters with pick, which works through the pop-up grid. Seeding has to come before the tile is
 * tapped, because the first load of the channel screen happens when it opens. Item clicks check
 * the product id in the started intent's "data" extra, and the rt_bt button checks the add-to-cart
 * toast.
 */
package com.ly.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.ly.wolailewang.ServerRule.loadMore;
import static com.ly.wolailewang.ServerRule.row;
import static com.ly.wolailewang.ServerRule.rows;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The channel screens of the home tab's plan grid: 来超市, 来菜场, 来果园, 来优选, 来米会. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * The product sits in a category two levels down, so only the sub-category pick can show it;
	 * ids 3425 and 3426 chain the leaf to its parent 2527.
	 */
	@Test
	public void aSubCategoryFiltersTheChannelWhoseProductsOpenAndGoToTheCart() {
		ServerRule.loggedIn();
		ServerRule.server.add("categories", "{'id':'3425','parent':'2527','name':'酒水'}");
		ServerRule.server.add("categories", "{'id':'3426','parent':'3425','name':'矿泉水'}");
		ServerRule.server.add("products", "{'id':'201','part':'3426','name':'山泉水','price':2,'originalPrice':3}");
		Activity shop = tile(ServerRule.open(MainActivity.class, null), 0);
		ListView list = (ListView) shop.findViewById(R.id.xlistview);
		// Waits for both the list and the banner pager to fill, so that later clicks don't land on
		// screens still loading.
		ServerRule.idleUntil(() -> rows(list) == 4
				&& ((ViewPager) shop.findViewById(R.id.fragment_image_viewpager)).getAdapter().getCount() == 1);

		// Picks the first sub-category. The list shrinking from 4 rows to 2 shows that the screen
		// swapped its content for the filtered result rather than adding to it.
		pick(shop, R.id.ck1, 0);
		ServerRule.idleUntil(() -> rows(list) == 2);
		ServerRule.click(shop, R.id.right_ckbox);
		View row = row(list, 1);
		assertEquals("山泉水", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// Item positions run one ahead of row indexes in this list, so position 2 is the row read
		// above as row(list, 1).
		list.performItemClick(null, 2, 0);
		assertEquals("201", shadowOf(shop).getNextStartedActivity().getStringExtra("data"));
		row.findViewById(R.id.rt_bt).performClick();
		assertEquals("加入购物车", ShadowToast.getTextOfLatestToast());
	}

	/** 来菜场 and 来果园: a pick after a load-more starts at page 1; a tap on the top row opens nothing. */
	@Test
	public void aPickAfterLoadMoreShowsTheFirstPage() {
		// One home screen serves both channels; each pass of the loop taps a different tile on it.
		MainActivity home = ServerRule.open(MainActivity.class, null);
		String[] parts = { "12160", "12208" };
		for (int s = 0; s < 2; s++) {
			// Each parent gets a single sub-category whose id is the parent's id with "1"
			// appended, for example 121601 under 12160, so pick(shop, R.id.ck1, 0) reaches it.
			ServerRule.server.add("categories", "{'id':'" + parts[s] + "1','parent':'" + parts[s] + "','name':'小类'}");
			for (int i = 0; i < 17; i++) {
				// Ids join "3", the channel index and the product index: s = 1, i = 16 gives
				// "3116", so the two channels' products don't collide.
				ServerRule.server.add("products", "{'id':'3" + s + i + "','part':'" + parts[s] + "1','name':'货" + i + "','price':1,'originalPrice':2}");
			}
			Activity shop = tile(home, s + 1);
			ListView list = (ListView) shop.findViewById(R.id.xlistview);
			ServerRule.idleUntil(() -> rows(list) == 9);
			loadMore(list);
			ServerRule.idleUntil(() -> rows(list) == 11);
			pick(shop, R.id.ck1, 0);
			// Waits for any change, not for 9, so a wrong count fails at the assertion below with
			// the real number instead of timing out. 9 after the load-more's 11 means the pick
			// restarted at page 1.
			ServerRule.idleUntil(() -> rows(list) != 11);
			assertEquals(9, rows(list));
			ServerRule.click(shop, R.id.right_ckbox);
			list.performItemClick(null, 1, 0);
			// Row 0's item position is 1, and for these channels that tap must start no activity.
			assertNull(shadowOf(shop).getNextStartedActivity());
		}
	}

	/**
	 * Tiles 3 and 5 run the same checks, each with its own expected product.
	 */
	@Test
	public void youxuanAndMihuiListTheirProductsOnePerRow() {
		ServerRule.loggedIn();
		MainActivity home = ServerRule.open(MainActivity.class, null);
		// Each entry holds the tile index, the product id that row 0 opens, row 0's name and the
		// expected row count, in that order.
		String[][] first = { { "3", "112", "坚果大礼包", "1" }, { "5", "107", "本地西红柿", "2" } };
		for (String[] f : first) {
			Activity shop = tile(home, Integer.parseInt(f[0]));
			ListView list = (ListView) shop.findViewById(R.id.xlistview);
			// The loop variable f is effectively final, so the lambda can read it.
			ServerRule.idleUntil(() -> rows(list) == Integer.parseInt(f[3]));
			ServerRule.click(shop, R.id.right_ckbox);
			View row = row(list, 0);
			assertEquals(f[2], ((TextView) row.findViewById(R.id.name)).getText().toString());
			list.performItemClick(null, 1, 0);
			assertEquals(f[1], shadowOf(shop).getNextStartedActivity().getStringExtra("data"));
			row.findViewById(R.id.rt_bt).performClick();
			assertEquals("加入购物车", ShadowToast.getTextOfLatestToast());
		}
	}

	/** 来米会 one per row: the list takes in the rows a load-more brings. */
	@Test
	public void mihuiOnePerRowShowsWhatLoadMoreBrings() {
		// Seeds 31 products flagged mihui under part 2528, with ids "40" to "430", enough for a
		// load-more to bring more rows.
		for (int i = 0; i < 31; i++) {
			ServerRule.server.add("products", "{'id':'4" + i + "','part':'2528','name':'惠" + i + "','price':1,'originalPrice':2,'mihui':true}");
		}
		Activity shop = tile(ServerRule.open(MainActivity.class, null), 5);
		ListView list = (ListView) shop.findViewById(R.id.xlistview);
		ServerRule.idleUntil(() -> rows(list) == 8);
		ServerRule.click(shop, R.id.right_ckbox);
		loadMore(list);
		ServerRule.idleUntil(() -> rows(list) == 32);
		// The extra 100 ms lets work posted with a delay run before the adapter count is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// getCount comes out two above the row count here, so 32 rows give 34.
		assertEquals(2 + 32, list.getCount());
	}

	/** Opens the screen of the home tab's plan grid tile. */
	private static <T extends Activity> T tile(MainActivity home, int i) {
		GridView grid = (GridView) home.findViewById(R.id.dcgridview);
		// The tile's own child view is passed so the grid's listener gets a real view, not null.
		// ServerRule.next then hands back the activity that home started, typed by the caller.
		grid.performItemClick(grid.getChildAt(i), i, 0);
		return ServerRule.next(home);
	}

	/** Taps a category button and, once its sub-categories show, the one at position i. */
	private static void pick(Activity shop, int button, int i) {
		ServerRule.click(shop, button);
		// The sub-category grid lives in the latest PopupWindow that the application shadow
		// recorded, not in the activity's view tree.
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridview);
		// Waits until the adapter holds more than i items, so the click lands on a loaded entry.
		ServerRule.idleUntil(() -> grid.getAdapter().getCount() > i);
		grid.performItemClick(null, i, 0);
	}



}
