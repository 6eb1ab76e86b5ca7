/*
 * Robolectric tests that open MainActivity with the ServerRule's data, switch to the category tab
 * and drive its lists as a user would. After each step that loads data they wait with idleUntil.
 * names turns a list's rows into their R.id.name texts, which the assertions compare with the
 * expected categories, entries and products.
 */
package com.ly.activity.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ly.activity.search.SearchResultActivity;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The category tab: top categories, a category's entries, an entry's products. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Unwraps a header or footer wrapper so only data rows count; each row is built with getView
	 * to read its name.
	 */
	private static List<String> names(ListView list) {
		ListAdapter rows = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			names.add(((TextView) rows.getView(i, null, list).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	/** The category tab, its titles loaded; taps title i and waits for n entries. */
	private static ListView category(MainActivity main, int i, int n) {
		// The entry list exists only once the tab's view has been created.
		ServerRule.idleUntil(() -> main.findViewById(R.id.pblistview) != null);
		((ListView) main.findViewById(R.id.listview)).performItemClick(null, i, 0);
		ServerRule.idleUntil(() -> names((ListView) main.findViewById(R.id.pblistview)).size() == n);
		return (ListView) main.findViewById(R.id.pblistview);
	}

	/** The product grid of the search screen's first sort tab, once shown. */
	private static ListView products(SearchResultActivity result) {
		// FragmentPagerAdapter tags page 0 as android:switcher:<pager id>:0; its view is null
		// until the page is created, so callers retry.
		View page = result.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.base_viewpager + ":0").getView();
		return page == null ? null : (ListView) page.findViewById(R.id.xlistview);
	}

	private static MainActivity categoryTab() {
		MainActivity main = ServerRule.open(MainActivity.class, null);
		((RadioButton) main.findViewById(R.id.tab_second)).setChecked(true);
		return main;
	}

	@Test
	public void aCategorysEntryListsItsProducts() {
		MainActivity main = categoryTab();
		ListView entries = category(main, 0, 2);
		ListView titles = (ListView) main.findViewById(R.id.listview);
		assertEquals(Arrays.asList("来超市", "来菜仓", "来果园", "来优选"), names(titles));
		assertEquals(Arrays.asList("零食饮料", "粮油日用"), names(entries));
		ServerRule.idleUntil(() -> main.findViewById(R.id.topimg).hasOnClickListeners());
		ServerRule.click(main, R.id.topimg);
		// getNextStartedActivity takes the intent off the queue, so later checks see only newer
		// starts.
		assertEquals("104", shadowOf(main).getNextStartedActivity().getStringExtra("data"));

		entries = category(main, 1, 2);
		assertEquals(View.VISIBLE, titles.getAdapter().getView(1, null, titles).findViewById(R.id.ckview).getVisibility());
		assertEquals(Arrays.asList("新鲜蔬菜", "肉禽蛋品"), names(entries));
		entries.performItemClick(null, 1, 0);
		// peek, unlike the call above, leaves the intent queued for ServerRule.next below.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		assertEquals("12160", intent.getStringExtra("data2"));
		assertEquals(123, intent.getIntExtra("type", 0));
		SearchResultActivity result = ServerRule.next(main);
		ServerRule.idleUntil(() -> products(result) != null && names(products(result)).size() == 1);
		assertEquals(Arrays.asList("有机小白菜"), names(products(result)));
		// A grid row carries two products; the second product's name is in name2.
		View row = ((HeaderViewListAdapter) products(result).getAdapter()).getWrappedAdapter().getView(0, null, products(result));
		assertEquals("本地西红柿", ((TextView) row.findViewById(R.id.name2)).getText().toString());
	}

	/** Load-more asks for the next page of entries, not the first again. */
	@Test
	public void loadMoreAddsTheNextEntries() {
		for (int n = 1; n <= 9; n++) {
			// Nine more entries under category 12235, so the list runs longer than the 8 loaded
			// first.
			ServerRule.server.add("categories", "{id: '" + (12300 + n) + "', parent: '12235', name: '优选" + n + "', img: 'c12236'}");
		}
		MainActivity main = categoryTab();
		ListView entries = category(main, 3, 8);
		HeaderViewListAdapter all = (HeaderViewListAdapter) entries.getAdapter();
		((ViewGroup) all.getView(all.getCount() - 1, null, entries)).getChildAt(0).performClick();
		ServerRule.idleUntil(() -> names(entries).size() >= 10);
		// Ten distinct names among ten rows: a repeated first page would have left duplicates.
		assertEquals(10, new HashSet<String>(names(entries)).size());
		assertEquals(10, names(entries).size());
	}
}
