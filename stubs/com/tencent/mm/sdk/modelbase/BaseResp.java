// Stand-in for the WeChat SDK response base.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 done, -2 cancelled by the user, other values failed. */
	public int errCode;
	public String errStr;

	/** The command type; 5 is a payment. */
	public abstract int getType();
}
