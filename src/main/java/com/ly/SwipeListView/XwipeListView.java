/*
 * Attaches RightMenuSwipe to XListView in the same way as SwipeListView. There is no width setter,
 * so the menu keeps the swipe's default width of a third of the screen.
 */
package com.ly.SwipeListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ly.view.XListView;

/**
 * XListView (one header row, pull-to-refresh, load-more, and its IXListViewListener) whose rows
 * show their item_right view on a leftward swipe (see RightMenuSwipe). The right view is a third
 * of the screen wide.
 */
public class XwipeListView extends XListView {
	private RightMenuSwipe swipe;

	public XwipeListView(Context context) {
		super(context);
		swipe = new RightMenuSwipe(this);
	}

	public XwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		swipe = new RightMenuSwipe(this);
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
		// Events the swipe consumes never reach XListView's own touch handling.
		return swipe.onTouch(ev) || super.dispatchTouchEvent(ev);
	}
}
