// Stand-in for the Umeng update SDK's listener: 0 newer version, 1 up to date, 2 not on wifi,
// 3 timed out.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int statusCode, UpdateResponse updateInfo);
}
