/*
 * Shows short or long toasts with the application context, so callers don't need an Activity.
 */
package com.norvelin.newenergycompany.utils;

import android.widget.Toast;

import com.norvelin.newenergycompany.MyApplication;

/**
 * Toast提示
 */
public class ToastUtils {

	public static void showShort(String msg) {
		Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(int resId) {
		Toast.makeText(MyApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(String msg) {
		Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_LONG).show();
	}
}
