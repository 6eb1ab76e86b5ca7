/*
 * Handles one gesture at a time from the fields set on ACTION_DOWN: the row under the finger, its
 * position and the start point. Later moves can turn into a swipe that slides that row. ACTION_UP
 * then either measures the swipe or reports a tap or a scroll to the end.
 */
package com.ly.swipegesture;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Touch listener that drags a list's rows sideways and reports where they are let go.
 * SwipeType Double: past a third of the list's width is a half swipe (HalfSwipeListView), past two
 * thirds a full swipe (FullSwipeListView, with the row's first TextView). The row springs back;
 * the callbacks change the data. A tap on a row is OnClickListView, a scroll that ends
 * on the last row is LoadDataForScroll. Positions given are list positions; the first headerCount
 * rows (an XListView's header) and the footers do not swipe.
 */
public class ListViewSwipeGesture implements View.OnTouchListener {
	public static final int Double = 1;
	/**
	 * Must equal Double for release callbacks; any other value, the default 0 included, slides
	 * rows but reports no swipe.
	 */
	public int SwipeType;

	private ListView listView;
	private TouchCallbacks callbacks;
	private int headerCount;
	/**
	 * Platform distance in pixels a finger may drift before it counts as moving.
	 */
	private int touchSlop;
	private View downView;
	/**
	 * List position under the down point, INVALID_POSITION when it hits no row; downView stays
	 * null unless the position can swipe.
	 */
	private int downPosition;
	private float downX, downY;
	/**
	 * swiping means this listener owns the gesture; moved means the finger passed the slop in any
	 * direction.
	 */
	private boolean swiping, moved;

	public ListViewSwipeGesture(ListView listView, TouchCallbacks callbacks, Activity activity, int headerCount) {
		this.listView = listView;
		this.callbacks = callbacks;
		this.headerCount = headerCount;
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Measured from the last down, so on ACTION_DOWN itself they are stale and unused.
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			moved = false;
			downPosition = listView.pointToPosition((int) downX, (int) downY);
			downView = null;
			if (downPosition >= headerCount && downPosition < listView.getCount() - listView.getFooterViewsCount()) {
				// Children are indexed from the first visible position, hence the subtraction.
				downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
			}
			// Returning false lets the list see the down too, so it can still scroll or click.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				moved = true;
			}
			// For example, with slop 16, dx 30 and dy 10 starts a swipe; dx 30 and dy 40 does not,
			// and the list scrolls instead.
			if (!swiping && downView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				swiping = true;
				listView.requestDisallowInterceptTouchEvent(true);
				// the list lets go of the row, so it neither scrolls nor clicks
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				downView.setTranslationX(dx);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				downView.setTranslationX(0);
				// Either direction counts. On a 720 px list, 300 px gives 0.42, a half swipe; 500
				// px gives 0.69, a full swipe; under 240 px nothing is reported.
				float part = Math.abs(dx) / listView.getWidth();
				if (SwipeType == Double) {
					if (part >= 2 / 3f) {
						// The TextView is null when the row holds none.
						callbacks.FullSwipeListView(downPosition, firstTextView(downView));
					} else if (part >= 1 / 3f) {
						callbacks.HalfSwipeListView(downPosition);
					}
				}
				return true;
			}
			// A tap also fires for header and footer positions, and the position counts the
			// headers.
			if (!moved && downPosition != ListView.INVALID_POSITION) {
				callbacks.OnClickListView(downPosition);
			} else if (moved && listView.getLastVisiblePosition() == listView.getCount() - 1) {
				// The count includes headers and footers.
				callbacks.LoadDataForScroll(listView.getCount());
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				// A cancelled swipe only springs back; no callback runs.
				downView.setTranslationX(0);
			}
			return false;
		}
		return false;
	}

	/**
	 * Searches depth-first with children in order; the first TextView met wins, and null comes
	 * back if there is none.
	 */
	private static TextView firstTextView(View v) {
		if (v instanceof TextView) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView tv = firstTextView(group.getChildAt(i));
				if (tv != null) {
					return tv;
				}
			}
		}
		return null;
	}

	public interface TouchCallbacks {
		void FullSwipeListView(int position, TextView v);

		void HalfSwipeListView(int position);

		void OnClickListView(int position);

		void LoadDataForScroll(int count);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}
}
