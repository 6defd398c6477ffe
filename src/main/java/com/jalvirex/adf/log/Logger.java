package com.jalvirex.adf.log;

import android.util.Log;

/**
 * Writes info lines to the Android log, tagged with the class's simple name.
 */
public class Logger {

	public static void info(Class<?> c, String msg) {
		Log.i(c.getSimpleName(), String.valueOf(msg));
	}

	public static void info(Class<?> c, String msg, Throwable t) {
		Log.i(c.getSimpleName(), String.valueOf(msg), t);
	}
}
