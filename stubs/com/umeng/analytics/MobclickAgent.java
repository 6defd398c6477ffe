/*
 * Stand-in for the analytics SDK (not in the repository; it would report page views and sessions
 * to an outside service). The calls do nothing; the app reads nothing back.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void openActivityDurationTrack(boolean enabled) {
	}
}
