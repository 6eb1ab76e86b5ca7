/*
 * Drives a sideways scroll of one list row from touch events that the owning list passes in before
 * its own dispatch. ACTION_DOWN records the start point and the row under it. ACTION_MOVE decides
 * once whether the gesture is a leftward swipe, then follows the finger. ACTION_UP or
 * ACTION_CANCEL snaps the row open or shut. openRow lasts across gestures, while the other gesture
 * state resets on each ACTION_DOWN.
 */
package com.ly.SwipeListView;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * The right-menu swipe that SwipeListView and XwipeListView share. A row is a LinearLayout whose
 * item_left fills the list's width and whose item_right, rightViewWidth wide, lies past its right
 * edge; a leftward swipe scrolls the row so item_right shows. One row is open at a time: a touch
 * anywhere but on the open row's right view closes it, and that touch does nothing else.
 */
class RightMenuSwipe {
	private final ListView list;
	private final int touchSlop;
	int rightViewWidth;
	private View openRow;
	private View downRow;
	private float downX, downY;
	private boolean swiping;
	private boolean closing;

	RightMenuSwipe(ListView list) {
		this.list = list;
		touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
		rightViewWidth = list.getResources().getDisplayMetrics().widthPixels / 3;
	}

	void hiddenRight() {
		if (openRow != null) {
			openRow.scrollTo(0, 0);
			openRow = null;
		}
	}

	/**
	 * Called first from the list's dispatchTouchEvent; true means the event is the swipe's and the
	 * list must not handle it.
	 */
	boolean onTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			swiping = false;
			closing = false;
			downX = ev.getX();
			downY = ev.getY();
			downRow = rowAt((int) downX, (int) downY);
			if (openRow == null) {
				return false;
			}
			if (downRow == openRow && downX >= list.getWidth() - rightViewWidth) {
				// the open right view's own buttons take this touch
				downRow = null;
				return false;
			}
			hiddenRight();
			closing = true;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (closing) {
				return true;
			}
			if (downRow == null) {
				return false;
			}
			float dx = ev.getX() - downX;
			float dy = Math.abs(ev.getY() - downY);
			if (!swiping) {
				// The gesture stays undecided until the finger has moved left by at least
				// touchSlop, and further left than up or down. With a slop of 16, dx -20 and dy 10
				// starts a swipe, but dx -20 and dy 25 does not.
				if (dx > -touchSlop || -dx < dy) {
					if (dy > touchSlop) {
						// a vertical scroll: no swipe in this gesture
						downRow = null;
					}
					return false;
				}
				// the list and the row's views let go of this gesture
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				list.dispatchTouchEvent(cancel);
				cancel.recycle();
				// Set only after the cancel has been dispatched. The cancel re-enters onTouch,
				// which returns false while swiping is false, so the list's own dispatch receives
				// it.
				swiping = true;
				if (list.getParent() != null) {
					list.getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			downRow.scrollTo(Math.max(0, Math.min(rightViewWidth, (int) -dx)), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (closing) {
				return true;
			}
			if (!swiping) {
				return false;
			}
			swiping = false;
			// The row opens past half the menu width: with a 360 px menu, scrollX 181 opens and
			// 180 closes.
			if (downRow.getScrollX() > rightViewWidth / 2) {
				downRow.scrollTo(rightViewWidth, 0);
				openRow = downRow;
			} else {
				downRow.scrollTo(0, 0);
			}
			return true;
		}
		return false;
	}

	/**
	 * The adapter row under a point; null on a header, footer or no row.
	 */
	private View rowAt(int x, int y) {
		int position = list.pointToPosition(x, y);
		if (position == ListView.INVALID_POSITION || position < list.getHeaderViewsCount()
				|| position >= list.getCount() - list.getFooterViewsCount()) {
			return null;
		}
		// getChildAt indexes the attached children, so the adapter position is offset by the first
		// visible one.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
