// Stand-in for the AMap map SDK's map view (a renderer): a plain View that draws its AMap's
// routes and markers on a pale ground, and reports the map loaded once the view is up.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private static final int GROUND = 0xFFE6EDD8;
	private AMap aMap;

	private Runnable loaded = new Runnable() {
		@Override
		public void run() {
			aMap.load();
		}
	};

	public MapView(Context context) {
		super(context);
		aMap = new AMap(this);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		aMap = new AMap(this);
	}

	public AMap getMap() {
		return aMap;
	}

	/**
	 * Posted, so the caller can set its listeners first; a post before attach runs once the view
	 * is attached.
	 */
	public void onCreate(Bundle savedInstanceState) {
		post(loaded);
	}

	/**
	 * Empty here, like onPause and onSaveInstanceState; AMap's MapView needs these lifecycle calls
	 * to run its renderer.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		removeCallbacks(loaded);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(GROUND);
		aMap.draw(canvas);
	}
}
