// Stand-in for the WeChat SDK request base.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** The command type; 5 is a payment. */
	public abstract int getType();
}
