/*
 * Holds a state string and a cash_fee string; the fee is not parsed, so any numeric use needs
 * conversion by the caller.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

/**
 * 支付结果
 */
public class PaySuccessBean implements Serializable {

	private String state;
	private String cash_fee;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCash_fee() {
		return cash_fee;
	}

	public void setCash_fee(String cash_fee) {
		this.cash_fee = cash_fee;
	}
}
