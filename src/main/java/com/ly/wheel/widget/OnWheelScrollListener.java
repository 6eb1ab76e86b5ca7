/*
 * Callbacks a WheelView calls once as a gesture starts and once as it settles.
 */
package com.ly.wheel.widget;

/**
 * Told when a wheel starts moving under the finger and when it has settled on an item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
