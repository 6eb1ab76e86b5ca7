package com.ly.laction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers for the AMap screens.
 */
public class AMapUtil {

	/**
	 * A fix time in milliseconds as yyyy-MM-dd HH:mm:ss, in this device's time zone.
	 */
	public static String convertToTime(long time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// For example, time 0 on a device set to UTC+8 gives 1970-01-01 08:00:00.
		return df.format(new Date(time));
	}
}
