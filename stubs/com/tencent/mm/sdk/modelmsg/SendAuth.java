// Stand-in for the WeChat SDK sign-in request (no WeChat app here: the stand-in IWXAPI does not send it).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {

	public static class Req extends BaseReq {

		public static final int TYPE = 1;

		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
