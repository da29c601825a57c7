/*
 * Colors the status bar on API 21 and newer. setStatusBarTintEnabled prepares the window, and
 * setStatusBarTintResource then applies a color resource. Both do nothing on older versions.
 */
package com.norvelin.newenergycompany.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class SystemBarTintManager {

	private Activity mActivity;
	private boolean mStatusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
		// Clearing the translucent flag and letting the window draw the bar background are both
		// needed before setStatusBarColor has any effect.
		if (enabled && Build.VERSION.SDK_INT >= 21) {
			Window window = mActivity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
	}

	public void setStatusBarTintResource(int res) {
		// Does nothing unless tinting was turned on earlier with setStatusBarTintEnabled(true).
		if (mStatusBarTintEnabled && Build.VERSION.SDK_INT >= 21) {
			mActivity.getWindow().setStatusBarColor(
					mActivity.getResources().getColor(res));
		}
	}
}
