/*
 * Drives a WheelView of twelve month labels, five visible at a time, with simulated slow drags. It
 * checks that a cyclic wheel wraps around and that a plain wheel stops at its last item. setUp
 * measures the wheel at 300 px wide with unbounded height, so itemHeight is one fifth of its
 * natural height. Each test counts onScrollingFinished calls to see that one drag ends in exactly
 * one settle.
 */
package com.ly.wheel.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ly.wheel.widget.adapters.AbstractWheelTextAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
	private WheelView wheel;
	private int itemHeight;
	/**
	 * Incremented by the scrolling listener. JUnit makes a new instance for each test, so the
	 * count starts at 0.
	 */
	private int finished;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		wheel = new WheelView(activity);
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(new AbstractWheelTextAdapter(activity, 0, 0) {
			@Override
			public int getItemsCount() {
				return 12;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return (index + 1) + "月";
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView w) {
			}

			@Override
			public void onScrollingFinished(WheelView w) {
				finished++;
			}
		});
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The five visible items share the measured height equally, and drags are sized in these
		// units.
		itemHeight = wheel.getMeasuredHeight() / 5;
	}

	/** A slow drag by dy px (negative is up), then the wheel settles. */
	private void drag(float dy) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 400 + dy, 0));
		// A second move at the same point, a second later, leaves the release with no speed, so
		// the wheel only settles.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 50, 400 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 50, 400 + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void cyclicWheelRunsOnFromLastItemToFirst() {
		wheel.setCyclic(true);
		wheel.setCurrentItem(11);
		// With cycling on, a drag of one and a quarter items up from index 11 passes the end. The
		// wheel settles at index 0, the nearer whole item.
		drag(-itemHeight * 5 / 4f);
		assertEquals(0, wheel.getCurrentItem());
		assertEquals(1, finished);
	}

	@Test
	public void wheelStopsAtItsLastItem() {
		wheel.setCurrentItem(11);
		// With cycling off, three items up from the last item cannot go past 11, so the wheel
		// settles back on it.
		drag(-itemHeight * 3);
		assertEquals(11, wheel.getCurrentItem());
		assertEquals(1, finished);
	}
}
