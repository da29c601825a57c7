/*
 * Writes log lines under one tag through a single, lazily created instance.
 */
package com.norvelin.newenergycompany.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class Logger {

	private static final String TAG = "newenergy";

	private static Logger logger;

	public static synchronized Logger getLogger() {
		if (logger == null) {
			logger = new Logger();
		}
		return logger;
	}

	public void i(String msg) {
		// String.valueOf turns a null message into "null" instead of failing.
		Log.i(TAG, String.valueOf(msg));
	}

	public void e(Exception e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
