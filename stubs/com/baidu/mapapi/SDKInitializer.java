// Stand-in for the Baidu Map SDK initializer (the native map engine is not rebuilt; nothing to start).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
