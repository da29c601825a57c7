/*
 * Holds a state, a msg and an untyped data object; callers must check data and cast it to whatever
 * type they expect.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

/**
 * 图片上传返回
 */
public class ImageBean implements Serializable {

	private String state;
	private String msg;
	private Object data;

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

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
