/*
 * Checks the lottery web page and the prize list, the three message tabs and their long-press
 * delete, and screens opened directly by intent. The lottery URL is checked as
 * URLUtils.getURL(URLUtils.LUCK) plus LUCK_PAGE. Server-side effects are confirmed through
 * messages, which reads user 1's messages back from the server.
 */
package com.ly.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.ly.wolailewang.ServerRule.call;
import static com.ly.wolailewang.ServerRule.rows;
import static com.ly.wolailewang.ServerRule.tab;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowDialog;


/** The lottery, my prizes, my messages, and the home screens no first-commit screen starts. */
@RunWith(RobolectricTestRunner.class)
public class LotteryAndMessagesTest {
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * The query appended to the lottery URL for the user that loggedIn sets up; both lottery
	 * checks expect it exactly.
	 */
	private static final String LUCK_PAGE = "?userid=1&name=13800000000";

	@Test
	public void theLotteryPageComesFromTheServerAndMyPrizesLoadMore() {
		// Seeds 16 prizes for user 1, so the first page is followed by a load-more.
		for (int i = 0; i < 16; i++) {
			ServerRule.server.add("prizes", "{'uid':'1','time':'2024-03-0" + (i % 9 + 1) + "','lv':1}");
		}
		ServerRule.loggedIn();
		MainActivity home = ServerRule.open(MainActivity.class, null);
		GridView grid = (GridView) home.findViewById(R.id.dcgridview);
		// Grid tile 6 is the lottery.
		grid.performItemClick(grid.getChildAt(6), 6, 0);
		Activity lottery = ServerRule.next(home);
		assertEquals(URLUtils.getURL(URLUtils.LUCK) + LUCK_PAGE, shadowOf((WebView) lottery.findViewById(R.id.wb_details)).getLastLoadedUrl());
		assertEquals("来抽奖", ((TextView) lottery.findViewById(R.id.title)).getText().toString());
		lottery.findViewById(R.id.right_img).performClick();
		Activity prizes = ServerRule.next(lottery);
		ListView list = (ListView) prizes.findViewById(R.id.xlistview);
		ServerRule.idleUntil(() -> rows(list) == 15);
		// Scrolling to the last position makes the list lay out its footer, which is awaited
		// before it is tapped.
		list.setSelection(list.getCount() - 1);
		ServerRule.idleUntil(() -> list.findViewById(R.id.xlistview_footer_content) != null);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Waits for any change, so the exact count of 18 is reported by the assertion if it
		// differs.
		ServerRule.idleUntil(() -> rows(list) != 15);
		assertEquals(18, rows(list));
	}

	/** 全部, 买家, 闪兔; a long press on a row and the dialog's confirm delete it. */
	@Test
	public void messagesComeInThreeTabsAndALongPressDeletesOne() {
		ServerRule.loggedIn();
		MainActivity home = ServerRule.open(MainActivity.class, null);
		ServerRule.click(home, R.id.top_rt_imgbt);
		Activity msgs = ServerRule.next(home);
		// The second title is tapped first, yet all three tabs are checked after, at 3, 1 and 2
		// rows.
		ServerRule.click(msgs, R.id.base_viewpager_title2_layout);
		int[] counts = { 3, 1, 2 };
		for (int i = 0; i < 3; i++) {
			ListView list = tab(msgs, i);
			int n = counts[i];
			// The count is copied to n because the lambda needs an effectively final value.
			ServerRule.idleUntil(() -> rows(list) == n);
		}
		ListView all = tab(msgs, 0);
		// Calls the long-click listener directly at position 1, the first message row.
		all.getOnItemLongClickListener().onItemLongClick(all, null, 1, 0);
		assertEquals("是否删除该数据?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info)).getText().toString());
		// Tapping dialog_cancle is what removes the row in this test: the list drops from 3 rows
		// to 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
		assertEquals(2, rows(all));
		// Polls the server until its message data reports "numb":2.
		ServerRule.idleUntil(() -> messages().contains("\"numb\":2"));
	}

	/** LaiChoujiang, Mashanggou, Xihuan and ScanningHistory (no starter), and the web page ShopDetail opens. */
	@Test
	public void unstartedScreensOpenByIntent() {
		ServerRule.loggedIn();
		// LaiChoujiangActivity's item at position 1 must pass the same lottery URL as the "data"
		// extra.
		Activity lottery = ServerRule.open(LaiChoujiangActivity.class, null);
		((ListView) lottery.findViewById(R.id.xlistview)).performItemClick(null, 1, 0);
		assertEquals(URLUtils.getURL(URLUtils.LUCK) + LUCK_PAGE, shadowOf(lottery).getNextStartedActivity().getStringExtra("data"));
		ServerRule.open(MashanggouActivity.class, null);
		ServerRule.open(XihuanActivity.class, null);
		ServerRule.open(ScanningHistoryActivity.class, null);
		// WeblDeailActivity takes the page URL in "data" and shows the "title" extra as its title.
		Activity web = ServerRule.open(WeblDeailActivity.class, new Intent().putExtra("data", "http://127.0.0.1:1/info.html?id=101").putExtra("title", "商品详情"));
		assertEquals("商品详情", ((TextView) web.findViewById(R.id.title)).getText().toString());
	}


	/** User 1's messages as the server holds them. */
	private static String messages() {
		// Calls GetListByPage on the message service for Uid 1 and returns the reply as a string.
		return call(URLUtils.MY_MSG, "GetListByPage", "{'Uid':'1','strWhere':'1'}").toString();
	}

}
