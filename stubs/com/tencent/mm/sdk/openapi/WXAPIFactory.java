// Stand-in for the WeChat SDK factory (no WeChat app: payments answer cancelled unless a test says paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	static volatile boolean paidForTests;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context, appId);
	}

	/** For test code only: makes every later payment answer paid (errCode 0) instead of cancelled (-2). */
	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}
}
