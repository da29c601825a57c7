/*
 * Holds one WeChat recharge order reply: the merchant order number and the payment parameters the
 * server has already signed, carried as plain strings with getters and setters. The object is
 * Serializable, so it can be passed between components as a whole.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

/**
 * 微信支付下单（充值）返回：商户订单号与服务端签好的支付参数
 */
public class WxPayBean implements Serializable {

	/**
	 * Reply status and the message that goes with it, as sent by the server.
	 */
	private String state;
	private String msg;
	private String orderId;// 商户订单号（out_trade_no）
	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * The field is called packageValue because package is a reserved word in Java and can't be a
	 * field name.
	 */
	private String packageValue;
	private String noncestr;
	/**
	 * Kept as a String and not a number, so it is passed on exactly as the server sent it.
	 */
	private String timestamp;
	private String sign;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
