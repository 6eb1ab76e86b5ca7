/*
 * Attaches RightMenuSwipe to a plain ListView. Every touch goes to the swipe first, and the list's
 * own dispatch runs only for events the swipe does not consume.
 */
package com.ly.SwipeListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView, without a header, whose rows show their item_right view on a leftward swipe (see
 * RightMenuSwipe). The right view is a third of the screen wide until setRightViewWidth.
 */
public class SwipeListView extends ListView {
	private RightMenuSwipe swipe;

	public SwipeListView(Context context) {
		super(context);
		swipe = new RightMenuSwipe(this);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		swipe = new RightMenuSwipe(this);
	}

	public void setRightViewWidth(int width) {
		// The width is read again at every later event, so it also moves the menu's hit area on a
		// row that is already open, whose scroll is not adjusted.
		swipe.rightViewWidth = width;
	}

	public int getRightViewWidth() {
		return swipe.rightViewWidth;
	}

	/**
	 * Closes the open row's right view.
	 */
	public void hiddenRight() {
		swipe.hiddenRight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Short-circuits, so consumed events never reach ListView's handling.
		return swipe.onTouch(ev) || super.dispatchTouchEvent(ev);
	}
}
