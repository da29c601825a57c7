// Stand-in for the WeChat SDK's IWXAPI: a payment is answered the way WeChat does, by starting the app's wxapi.WXPayEntryActivity with the result.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class StandInWXAPI implements IWXAPI {

	private static final String EXTRA_TYPE = "wxstandin.type";
	private static final String EXTRA_ERR_CODE = "wxstandin.errCode";
	private static final String EXTRA_PREPAY_ID = "wxstandin.prepayId";
	private static final String EXTRA_EXT_DATA = "wxstandin.extData";

	private final Context context;
	private String appId;

	StandInWXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		// Only payments are answered. Any other request, such as SendAuth.Req, returns false and
		// sends nothing, whereas the SDK passes requests on to WeChat.
		if (!(req instanceof PayReq)) {
			return false;
		}
		PayReq pay = (PayReq) req;
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
		intent.putExtra(EXTRA_TYPE, pay.getType());
		intent.putExtra(EXTRA_ERR_CODE, WXAPIFactory.paidForTests ? 0 : -2);
		intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
		intent.putExtra(EXTRA_EXT_DATA, pay.extData);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayReq.TYPE) {
			return false;
		}
		PayResp resp = new PayResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
		resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
		resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
		// This stub only ever calls onResp, never onReq.
		handler.onResp(resp);
		return true;
	}
}
