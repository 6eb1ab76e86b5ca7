/*
 * Follows the home tab into its hot-products screen and along the hot-brands chain to a shop's
 * all-products screen. Both screens use titled pager pages, and ServerRule.tab fetches the list of
 * page i. Each list is awaited at 6 rows before it is checked.
 */
package com.ly.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.ly.wolailewang.ServerRule.row;
import static com.ly.wolailewang.ServerRule.rows;
import static com.ly.wolailewang.ServerRule.tab;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's hot products (热销商品) and hot brands (热门品牌). */
@RunWith(RobolectricTestRunner.class)
public class HotTest {
	@Rule
	public ServerRule rule = new ServerRule();

	/** 综合, 销量, 价格, 好评率, 上市时间: each tab's first product, whose cell opens its detail. */
	@Test
	public void hotProductsComeInFiveOrdersAndEachCellOpensItsProduct() {
		MainActivity home = ServerRule.open(MainActivity.class, null);
		ServerRule.click(home, R.id.rexiao_layout);
		Activity hot = ServerRule.next(home);
		// The expected first product of each order, matched to titles by index: order 0 (综合)
		// starts with 101 and order 2 (价格) with 106.
		String[] first = { "101", "103", "106", "101", "110" };
		int[] titles = { R.id.base_viewpager_title1_layout, R.id.base_viewpager_title2_layout, R.id.base_viewpager_title3_layout,
				R.id.base_viewpager_title4_layout, R.id.base_viewpager_title5_layout };
		for (int i = 0; i < 5; i++) {
			// The title is tapped before tab fetches the page's list, so that page is selected and
			// loading.
			ServerRule.click(hot, titles[i]);
			ListView list = tab(hot, i);
			ServerRule.idleUntil(() -> rows(list) == 6);
			row(list, 0).findViewById(R.id.left).performClick();
			assertEquals(first[i], shadowOf(hot).getNextStartedActivity().getStringExtra("data"));
		}
	}

	/**
	 * The brand list's position 1 opens a shop, and that shop's plan_layout3 opens its
	 * all-products screen.
	 */
	@Test
	public void hotBrandsLeadToAShopAndItsProducts() {
		MainActivity home = ServerRule.open(MainActivity.class, null);
		ServerRule.click(home, R.id.rm_more);
		Activity brands = ServerRule.next(home);
		((ListView) brands.findViewById(R.id.pblistview)).performItemClick(null, 1, 0);
		Activity shop = ServerRule.next(brands);
		ServerRule.click(shop, R.id.plan_layout3);
		Activity all = ServerRule.next(shop);
		// That screen opens already on page index 2, not on the first page.
		assertEquals(2, ((ViewPager) all.findViewById(R.id.base_viewpager)).getCurrentItem());
		ListView list = tab(all, 2);
		ServerRule.idleUntil(() -> rows(list) == 6);
	}



}
