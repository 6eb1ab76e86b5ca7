/*
 * Checks two XListView behaviours the screens depend on, using a three-row ArrayAdapter in a plain
 * activity. First, item positions count the header row. Second, the footer calls onLoadMore only
 * while pull-load is enabled and no load is pending.
 */
package com.ly.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ly.wolailewang.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private XListView list;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		activity.setContentView(list);
		// Layout runs on the main looper, and without idling the list has no children to tap.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screens take position - 1 as the adapter row. */
	@Test
	public void tapOnAdapterRowIGivesPositionIPlusOne() {
		final int[] clicked = { -1 };
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		// Position 2 counts the header at 0, so it is adapter row 1, "b". Subtracting the first
		// visible position turns that position into a child index.
		View row = list.getChildAt(2 - list.getFirstVisiblePosition());
		assertEquals("b", ((TextView) row).getText().toString());

		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A real down and up in the row's centre, 50 ms apart, goes through the list's own tap
		// handling instead of performItemClick.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The list posts the click rather than calling it at once, so idling lets the listener
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(2, clicked[0]);
	}

	@Test
	public void footerLoadsMoreOnlyWhileEnabled() {
		final int[] loads = { 0 };
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loads[0]++;
			}
		});
		View footer = list.findViewById(R.id.xlistview_footer_content);

		// Pull-load starts disabled, so this tap loads nothing.
		footer.performClick();
		assertEquals(0, loads[0]);

		list.setPullLoadEnable(true);
		footer.performClick();
		// The second tap comes while the first load is still pending, so it is ignored.
		footer.performClick();
		assertEquals("once until stopLoadMore", 1, loads[0]);

		// stopLoadMore ends the pending load, and disabling pull-load then makes taps do nothing
		// again.
		list.stopLoadMore();
		list.setPullLoadEnable(false);
		footer.performClick();
		assertEquals(1, loads[0]);
	}
}
