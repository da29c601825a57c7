/*
 * Carries a state string and a data string; data stays a String, so callers parse any number it
 * holds themselves.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

/**
 * 用车申请数量
 */
public class ApplyNumBean implements Serializable {

	private String state;
	private String data;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
