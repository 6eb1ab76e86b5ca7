/*
 * Extends ScrollView with a check of whether the content can still scroll up or down, plus a jump
 * to the bottom, both computed from the vertical scroll offset, range and visible extent.
 */
package com.ly.goonscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可判断垂直滚动状态的自定义ScrollView
 *
 */
public class TopScrollView extends ScrollView {

	public TopScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 判断能否在指定方向上垂直滚动
	 */
	public boolean canMyScrollVertically(int direction) {
		final int offset = computeVerticalScrollOffset();
		final int range = computeVerticalScrollRange()
				- computeVerticalScrollExtent();
		if (range == 0)
			return false;
		if (direction < 0) {
			return offset > 0;
		} else {
			// The 1-pixel margin counts near-bottom as bottom; for example, with range 500, an
			// offset of 499 returns false.
			return offset < range - 1;
		}
	}

	// 滚动到底部
	public void scrollToMax() { 
		int max = computeVerticalScrollRange() - computeVerticalScrollExtent();  
        scrollTo(0, max);
	}
}
