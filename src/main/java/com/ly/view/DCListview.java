/*
 * ListView that measures itself tall enough to hold all its rows rather than limiting itself to
 * the space offered.
 */
package com.ly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class DCListview extends ListView {
	public DCListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public DCListview(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public DCListview(Context context) {
		super(context);

	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// AT_MOST with a very large size lets the list take its whole content height; the
			// shift by two keeps the size clear of the two top bits a MeasureSpec uses for its
			// mode.
			final int expandSpec = View.MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
