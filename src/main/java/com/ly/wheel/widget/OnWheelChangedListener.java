/*
 * Callback a WheelView calls with the old and new current item.
 */
package com.ly.wheel.widget;

/**
 * Told each time a wheel's current item changes, while scrolling too.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
