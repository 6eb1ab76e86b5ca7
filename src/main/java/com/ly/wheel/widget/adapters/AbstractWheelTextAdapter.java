/*
 * Subclasses supply the count and the text for each index; getItem builds a view or reuses the one
 * given and sets that text. WheelView calls getItem both for measuring and for drawing.
 */
package com.ly.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a WheelView: one view per index, from the item layout (or a plain TextView when the
 * layout is 0), with getItemText put into the TextView whose id is the text resource (or into
 * the item view itself when that is 0).
 */
public abstract class AbstractWheelTextAdapter {
	protected Context context;
	protected int itemResourceId;
	/**
	 * Zero means the item view itself takes the text; setItemTextResource changes it from the next
	 * getItem on.
	 */
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * The view of item index, reusing cachedView when given; null for an index out of range.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView;
		if (view == null) {
			// Default item: centered 18 sp text with 12 px above and below, which sets the row
			// height WheelView measures.
			if (itemResourceId == 0) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(18);
				tv.setPadding(0, 12, 0, 12);
				view = tv;
			} else {
				// Inflated against parent for its layout params but not attached to it.
				view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
			}
		}
		// When no TextView is found, the view comes back with whatever text it already had.
		View text = itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId);
		if (text instanceof TextView) {
			((TextView) text).setText(getItemText(index));
		}
		return view;
	}
}
