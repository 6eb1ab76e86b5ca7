// Stand-in for the AMap map SDK's location source: the map asks it to start and stop locating.
package com.amap.api.maps;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	/** What the map hands to activate; the app never calls it. */
	interface OnLocationChangedListener {
	}
}
