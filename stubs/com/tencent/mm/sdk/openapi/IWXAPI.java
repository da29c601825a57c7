// Stand-in for the WeChat SDK entry point.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Sends a request to WeChat; a payment's answer comes back to the app's wxapi.WXPayEntryActivity. */
	boolean sendReq(BaseReq req);

	/** Reads a WeChat answer from the intent and hands it to the handler; false when the intent holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
