/*
 * Shows DateSelector's dialog and sets the day wheel to the 31st. It then drags the month wheel
 * from January to February and checks that confirming reports February with that month's last day.
 * The callback copies the picked year, month and day into an array, which the test reads after
 * tapping the done button.
 */
package com.ly.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ly.wheel.widget.WheelView;
import com.ly.wolailewang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DateSelectorTest {
	@Test
	public void dayWheelFollowsTheMonth() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] picked = new String[3];
		new DateSelector(activity).show(new DateSelector.OkOnclickListener() {
			@Override
			public void onClick(View v, String y, String m, String d) {
				picked[0] = y;
				picked[1] = m;
				picked[2] = d;
			}
		});
		// The dialog is shown through the main looper. Idling lets it appear, so getLatestDialog
		// finds it.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) dialog.findViewById(R.id.wheelview_year);
		WheelView month = (WheelView) dialog.findViewById(R.id.wheelview_month);
		WheelView day = (WheelView) dialog.findViewById(R.id.wheelview_day);
		month.setCurrentItem(0);
		// Index 30 is day 31, which February lacks.
		day.setCurrentItem(30);

		// one item up: January to February
		float dy = -month.getHeight() / 7f * 5 / 4;
		// The move takes a second and the release comes a second later, so the drag is slow. Two
		// seconds of idling let the wheel settle and the day wheel follow before the button is
		// tapped.
		long t = SystemClock.uptimeMillis();
		month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		dialog.findViewById(R.id.btn_done_date).performClick();
		// day 31 does not exist in February: the day wheel now ends at its last day
		int february = new GregorianCalendar().isLeapYear(1900 + year.getCurrentItem()) ? 29 : 28;
		// The year wheel's index is read as an offset from 1900 for the leap-year check. The day
		// wheel's index is one below the day it shows.
		assertEquals("2", picked[1]);
		assertEquals(String.valueOf(february), picked[2]);
		assertEquals(february - 1, day.getCurrentItem());
	}
}
