/*
 * Shows a bottom-anchored dialog with year, month and day wheels that start on today's date and
 * returns the chosen parts through a listener. Years run from 1900 to the current year, so year
 * wheel index i means year 1900 + i, and month index 0 to 11 lines up with Calendar.MONTH.
 * Finishing a scroll on the year or month wheel recomputes the number of days in that month and
 * rebuilds the day wheel if the count changed, and each scroll end refreshes the stored labels.
 * The done button strips the 年, 月 and 日 suffixes before passing year, month and day on.
 */
package com.ly.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ly.wheel.widget.OnWheelScrollListener;
import com.ly.wheel.widget.WheelView;
import com.ly.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.ly.wolailewang.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateSelector implements View.OnClickListener {
	private boolean scrolling = false;
	private List<String> mYears;
	private List<String> mMonths;
	private List<String> mDays;
	/**
	 * Labels of the chosen year, month and day with their suffixes, as shown on the wheels, until
	 * onClick strips them.
	 */
	private String mCurYear;
	private String mCurMonth;
	private String mCurDay;
	private Button mDoneDateBtn;
	private Dialog mDateDialog;
	private Context context;
	private OkOnclickListener okOnclickListener;

	public DateSelector(Context context) {
		this.context = context;
		initDatePicker();
	}

	public void show(OkOnclickListener okOnclickListener) {
		this.okOnclickListener = okOnclickListener;
		mDateDialog.show();
	}

	private void initDatePicker() {
		View container = LayoutInflater.from(context).inflate(R.layout.dialog_date, null);
		mDoneDateBtn = (Button) container.findViewById(R.id.btn_done_date);
		mDoneDateBtn.setOnClickListener(this);
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		int curDay = c.get(Calendar.DAY_OF_MONTH);
		// Days in the current month, used to size the day wheel at start.
		int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);

		final WheelView year = (WheelView) container.findViewById(R.id.wheelview_year);
		LinearLayout.LayoutParams pcLp = new LinearLayout.LayoutParams(getWheelViewWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		year.setLayoutParams(pcLp);
		year.setVisibleItems(7);
		mYears = getYears(curYear);
		year.setViewAdapter(new AddressAdapter(context, mYears));
		// The last entry is the current year, because the year list ends there.
		year.setCurrentItem(mYears.size() - 1);
		mCurYear = curYear + "年";

		final WheelView month = (WheelView) container.findViewById(R.id.wheelview_month);
		month.setLayoutParams(pcLp);
		month.setVisibleItems(7);
		mMonths = getMonths();
		month.setCyclic(true);
		month.setViewAdapter(new AddressAdapter(context, mMonths));
		// Calendar.MONTH is zero-based like the wheel index while the label adds one; for March,
		// curMonth is 2 and mCurMonth is "3月".
		month.setCurrentItem(curMonth);
		mCurMonth = (curMonth + 1) + "月";

		final WheelView day = (WheelView) container.findViewById(R.id.wheelview_day);
		day.setLayoutParams(pcLp);
		day.setVisibleItems(7);
		mDays = getDays(maxDay);
		day.setCyclic(true);
		day.setViewAdapter(new AddressAdapter(context, mDays));
		// Days are one-based, so day 15 sits at index 14.
		day.setCurrentItem(curDay - 1);
		mCurDay = curDay + "日";

		year.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Both wheels are read so mCurMonth stays in step even though only the year moved.
				final int curYear = year.getCurrentItem();
				int curMonth = month.getCurrentItem();
				mCurYear = mYears.get(curYear);
				mCurMonth = mMonths.get(curMonth);
				Calendar c = Calendar.getInstance();
				// the year wheel starts at 1900; day 1 keeps the month from rolling over
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.YEAR, 1900 + curYear);
				c.set(Calendar.MONTH, curMonth);
				// For year index 124 and month index 1 this is February 2024, giving a maxDay of
				// 29.
				int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
				updateDay(day, maxDay);
			}

		});
		month.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Same recomputation as the year listener, here for a new month under the current
				// year.
				int curYear = year.getCurrentItem();
				int curMonth = month.getCurrentItem();
				mCurYear = mYears.get(curYear);
				mCurMonth = mMonths.get(curMonth);
				Calendar c = Calendar.getInstance();
				// the year wheel starts at 1900; day 1 keeps the month from rolling over
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.YEAR, 1900 + curYear);
				c.set(Calendar.MONTH, curMonth);
				int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
				updateDay(day, maxDay);
			}

		});
		day.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				int curDay = day.getCurrentItem();
				// Only the day label changes here; the day count depends on year and month alone.
				mCurDay = mDays.get(curDay);
			}
		});
		mDateDialog = new Dialog(context, R.style.Transparent_Dialog);
		mDateDialog.setContentView(container);
		mDateDialog.setCanceledOnTouchOutside(true);
		mDateDialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Rebuilds the day list only when maxDay differs from its size. The wheel keeps its index, and
	 * if the chosen day no longer exists it moves to the last day: going from day 31 (index 30) to
	 * a 29-day February sets index 28 and mCurDay to "29日". When the day still fits, mCurDay keeps
	 * its label, which is still right.
	 */
	private void updateDay(WheelView day, int maxDay) {
		int size = mDays.size();
		if (size != maxDay) {
			mDays = getDays(maxDay);
			// Read before the new adapter is set, as a one-based day number.
			int curOfDay = day.getCurrentItem() + 1;
			day.setViewAdapter(new AddressAdapter(context, mDays));
			if (curOfDay > maxDay) {
				day.setCurrentItem(maxDay - 1);
				mCurDay = mDays.get(maxDay - 1);
			}
		}

	}

	private int getWheelViewWidth() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels / 3;
		return width;
	}

	/**
	 * Returns labels from 1900 through curYear inclusive; for 2024 that is 125 entries.
	 */
	private List<String> getYears(int curYear) {
		List<String> list = new ArrayList<String>();
		for (int i = 1900; i < (curYear + 1); i++) {
			list.add(i + "年");
		}
		return list;
	}

	private List<String> getMonths() {
		List<String> list = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			list.add(i + "月");
		}
		return list;
	}

	/**
	 * Returns labels 1 through maxDay, for example 28 entries when maxDay is 28.
	 */
	private List<String> getDays(int maxDay) {
		List<String> list = new ArrayList<String>();
		for (int i = 1; i < (maxDay + 1); i++) {
			list.add(i + "日");
		}
		return list;
	}

	/**
	 * Converts a label date such as "2024年02月09日" into "2024-02-09"; returns null if the text does
	 * not parse.
	 */
	public static String transDateStr(String strDate) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
		String dateStr = null;
		try {
			Date date = sdf1.parse(strDate);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			dateStr = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done_date:
			mDateDialog.dismiss();
			if (okOnclickListener != null) {
				// The callback gets bare numbers without zero padding, for example "2024", "2" and
				// "9".
				mCurYear = mCurYear.replace("年", "");
				mCurMonth = mCurMonth.replace("月", "");
				mCurDay = mCurDay.replace("日", "");
				okOnclickListener.onClick(v, mCurYear, mCurMonth, mCurDay);
			}
			break;
		}
	}

	/**
	 * Wheel adapter showing each label string in tv_address_item of layout_item_address; it keeps
	 * the list it was given, which is why updateDay creates a new one after replacing mDays.
	 */
	private class AddressAdapter extends AbstractWheelTextAdapter {
		private List<String> addressList;

		protected AddressAdapter(Context context, List<String> addrList) {
			super(context, R.layout.layout_item_address, 0);
			this.setItemTextResource(R.id.tv_address_item);
			this.addressList = addrList;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return addressList != null ? addressList.size() : 0;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return addressList.get(index);
		}

	}

	/**
	 * Receives the done button view and the chosen year, month and day as plain numbers in text.
	 */
	public interface OkOnclickListener {
		void onClick(View v, String year, String month, String day);
	}
}
