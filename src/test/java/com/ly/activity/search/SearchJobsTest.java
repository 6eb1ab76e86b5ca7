/*
 * Exercises the search tab and the two result screens, SearchResultActivity and
 * RemenResultActivity, whose five sort tabs each own a pager page with its own product list.
 * Helpers find a page by the tag FragmentPagerAdapter gives it. They wait on a tab until its list
 * holds an expected number of names, and they read names from row views built straight from the
 * adapter. A search types into the top bar, then waits until the count of search#Products requests
 * stops growing. Opening a product is checked through the data extra of the next started intent.
 */
package com.ly.activity.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search tab, keyword search with its five sort tabs, and the hot-sell results. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	/**
	 * Sort tab headers in pager order, so TABS[i] shows page i of base_viewpager.
	 */
	private static final int[] TABS = { R.id.base_viewpager_title1_layout, R.id.base_viewpager_title2_layout,
			R.id.base_viewpager_title3_layout, R.id.base_viewpager_title4_layout, R.id.base_viewpager_title5_layout };
	/** For the keyword 果, the id of the second product each sort tab shows. */
	private static final String[] SECOND = { "110", "110", "109", "111", "112" };

	@Rule
	public ServerRule rule = new ServerRule();

	/** The view of page i of the activity's pager (FragmentPagerAdapter's tag). */
	private static View page(FragmentActivity a, int i) {
		// The tag has the form android:switcher:<pager id>:<i>. getView stays null until the
		// fragment has built its view, which is why callers test the result for null.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.base_viewpager + ":" + i).getView();
	}

	/** Shows sort tab i and waits until its list holds n products; returns the list. */
	private static ListView tab(FragmentActivity a, int i, int n) {
		a.findViewById(TABS[i]).performClick();
		// The list is looked up again on every poll because the page may be rebuilt. n counts
		// names, not rows, so a grid row showing two products counts twice.
		ServerRule.idleUntil(() -> page(a, i) != null && names((ListView) page(a, i).findViewById(R.id.xlistview)).size() == n);
		return (ListView) page(a, i).findViewById(R.id.xlistview);
	}

	private static ListAdapter rows(AdapterView<?> list) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		// Lists with header or footer views, such as the load-more footer, wrap their adapter.
		// Unwrapping leaves only the product rows, so counts and row indexes leave the footer out.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The names a list shows, row by row (a result grid row holds two). */
	private static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		// Every row view is built fresh from the adapter rather than taken from the screen, so
		// rows that are not laid out are counted too.
		for (int i = 0; i < rows(list).getCount(); i++) {
			View row = rows(list).getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
			View right = row.findViewById(R.id.right);
			// A row's second name counts only while its right cell is visible, so a row with a
			// hidden right cell adds one name.
			if (right != null && right.getVisibility() == View.VISIBLE) {
				names.add(((TextView) row.findViewById(R.id.name2)).getText().toString());
			}
		}
		return names;
	}

	/** From the app's start: the search tab, whose top bar opens the search screen. */
	private static SearchResultActivity searchScreen() {
		MainActivity main = ServerRule.open(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.tab_three)).setChecked(true);
		// The search tab's view, with top_layout, exists only once the tab change has been
		// processed, so the test waits for it before tapping.
		ServerRule.idleUntil(() -> main.findViewById(R.id.top_layout) != null);
		ServerRule.click(main, R.id.top_layout);
		return ServerRule.next(main);
	}

	private static void search(SearchResultActivity search, String key) {
		((EditText) search.findViewById(R.id.top_edt)).setText(key);
		ServerRule.click(search, R.id.top_sq_imgbt);
		// each sort tab asks at once; let every answer land (as it does long before a user turns to
		// a tab) before a tab's page is rebuilt and asks again
		final int[] asked = { -1, 0 };
		// asked[0] is the last count seen, and asked[1] is how many polls in a row it stayed
		// unchanged; starting at -1 means the first poll never counts as unchanged. Example:
		// counts 3, 5, 5, 5, ... keep the run at 0 for 3 and the first 5, then add one for each
		// unchanged poll, and the wait ends after ten in a row.
		ServerRule.idleUntil(() -> {
			int n = ServerRule.server.received("search#Products").size();
			asked[1] = n == asked[0] ? asked[1] + 1 : 0;
			asked[0] = n;
			return asked[1] == 10;
		});
	}

	private static String nextData(Activity a) {
		// Takes, and so removes, the next started intent; its data extra holds the product id or
		// the keyword passed on.
		return shadowOf(a).getNextStartedActivity().getStringExtra("data");
	}

	@Test
	public void hotWordsAndHistory() {
		final MainActivity main = ServerRule.open(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.tab_three)).setChecked(true);
		// Hot words fill page 0's grid only once the server answers, so the wait checks that the
		// adapter has items.
		ServerRule.idleUntil(() -> page(main, 0) != null && ((GridView) page(main, 0).findViewById(R.id.gridview)).getAdapter().getCount() > 0);
		GridView hot = (GridView) page(main, 0).findViewById(R.id.gridview);
		assertEquals(Arrays.asList("牛奶", "脐橙", "西瓜"), names(hot).subList(0, 3));

		// Tapping hot word 1 opens a search for it. The history page then holds exactly that word,
		// and tapping it passes the word itself on as data.
		hot.performItemClick(null, 1, 0);
		SearchResultActivity search = ServerRule.next(main);
		assertEquals(Arrays.asList("赣南脐橙"), names(tab(search, 0, 1)));
		search.finish();
		ServerRule.click(main, R.id.base_viewpager_title2_layout);
		GridView history = (GridView) page(main, 1).findViewById(R.id.gridview);
		assertEquals(Arrays.asList("脐橙"), names(history));
		history.performItemClick(null, 0, 0);
		assertEquals("脐橙", nextData(main));
	}

	@Test
	public void leavingTheAppAfterTheSearchTab() {
		// Built with Robolectric directly so the whole lifecycle can run down to destroy once the
		// search tab's page exists; the test passes if nothing throws.
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		((RadioButton) app.get().findViewById(R.id.tab_three)).setChecked(true);
		ServerRule.idleUntil(() -> page(app.get(), 0) != null);
		app.pause().stop().destroy();
	}

	@Test
	public void keywordSearchFromTheTopBar() {
		SearchResultActivity search = searchScreen();
		// A blank keyword is refused with a toast. The helper's wait still ends, because the
		// request count then stays unchanged for ten polls.
		search(search, " ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		search(search, "果");
		// 综合, 销量, 价格 (cheapest first), 好评率, 上市时间 (newest first); a grid cell opens its product
		String[][] orders = { { "赣南脐橙", "麒麟西瓜", "智利车厘子", "坚果大礼包" }, { "赣南脐橙", "麒麟西瓜", "坚果大礼包", "智利车厘子" },
				{ "麒麟西瓜", "赣南脐橙", "坚果大礼包", "智利车厘子" }, { "麒麟西瓜", "智利车厘子", "坚果大礼包", "赣南脐橙" },
				{ "麒麟西瓜", "坚果大礼包", "智利车厘子", "赣南脐橙" } };
		for (int i = 0; i < 5; i++) {
			ListView list = tab(search, i, 4);
			assertEquals(Arrays.asList(orders[i]), names(list));
			// The right cell of the first grid row is the second product, so its id is compared
			// with SECOND[i].
			rows(list).getView(0, null, list).findViewById(R.id.right).performClick();
			assertEquals(SECOND[i], nextData(search));
		}

		((CheckBox) search.findViewById(R.id.right_ckbox)).setChecked(true);
		ListView list = (ListView) page(search, 4).findViewById(R.id.xlistview);
		assertEquals(4, rows(list).getCount());
		list.performItemClick(null, 2, 0);
		assertEquals("112", nextData(search));

		// A keyword with no match shows empty_img on tab 4 and leaves no rows; list still refers
		// to that tab's ListView taken earlier.
		search(search, "榴莲");
		ServerRule.idleUntil(() -> page(search, 4).findViewById(R.id.empty_img).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list).getCount());
	}

	/** After a load-more in each tab, a new keyword starts again from its first page. */
	@Test
	public void loadMoreThenANewKeyword() {
		// Fourteen extra products, ids 2001 to 2014, bring the keyword's results to 18. Each of
		// the first four tabs shows 16 names on its first page and 18 after one load-more.
		for (int n = 1; n <= 14; n++) {
			ServerRule.server.add("products", "{id: '" + (2000 + n) + "', part: '12207', shop: '3', name: '沃柑" + n
					+ "', name2: '2.5kg', price: 30, originalPrice: 36, saleNum: 10, addTime: '2024-01-01', transPortY: 1}");
		}
		SearchResultActivity search = searchScreen();
		search(search, "果");
		for (int i = 0; i < 4; i++) {
			ListView list = tab(search, i, 16);
			HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
			// The footer is the last view of the wrapping adapter; tapping its content asks for
			// the next page.
			all.getView(all.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
			ServerRule.idleUntil(() -> names(list).size() == 18);
		}
		// The new keyword must drop the pages already loaded: each of the first four tabs shows
		// only the one matching product, with no page appended from before.
		search(search, "牛奶");
		for (int i = 0; i < 4; i++) {
			assertEquals(Arrays.asList("伊利纯牛奶"), names(tab(search, i, 1)));
		}
	}

	@Test
	public void hotSellResultsByIntent() {
		// Opened straight with the keyword as its data extra; its five tabs must give the same
		// second products as the keyword search.
		RemenResultActivity remen = ServerRule.open(RemenResultActivity.class, new Intent().putExtra("data", "果"));
		assertEquals("热门品牌", ((TextView) remen.findViewById(R.id.title)).getText().toString());
		for (int i = 0; i < 5; i++) {
			ListView list = tab(remen, i, 4);
			rows(list).getView(0, null, list).findViewById(R.id.right).performClick();
			assertEquals(SECOND[i], nextData(remen));
		}
	}
}
