/*
 * Only measuring changes; the width spec passes through untouched.
 */
package com.ly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures to the full height of all its rows, so it can sit inside a list row or
 * a ScrollView without scrolling on its own.
 */
public class DCGridView extends GridView {

	public DCGridView(Context context) {
		super(context);
	}

	public DCGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits;
		// MAX_VALUE >> 2 is the largest such size, and AT_MOST lets GridView add up all rows
		// within it.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
