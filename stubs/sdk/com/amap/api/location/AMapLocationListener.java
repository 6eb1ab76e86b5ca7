// Stand-in for the AMap location SDK's listener (the device's position source).
// Extends Android's LocationListener, whose callbacks LocationOper also overrides.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation amapLocation);
}
