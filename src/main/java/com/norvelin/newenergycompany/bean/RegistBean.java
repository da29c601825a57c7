/*
 * Holds a reply's state and msg plus the user's id, name, phone, qiyeCode, userSta and
 * appApplyFlg. Being Serializable lets the whole object be written out and read back as one unit;
 * every field is a plain string, null until set, with no validation.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

/**
 * 登录返回，也是本地保存的登录用户
 */
public class RegistBean implements Serializable {

	private String state;
	private String msg;
	private String id;
	private String name;
	private String phone;
	private String qiyeCode;
	private String userSta;
	/**
	 * appApplyFlg stays uninterpreted text, so callers compare it themselves.
	 */
	private String appApplyFlg;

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQiyeCode() {
		return qiyeCode;
	}

	public void setQiyeCode(String qiyeCode) {
		this.qiyeCode = qiyeCode;
	}

	public String getUserSta() {
		return userSta;
	}

	public void setUserSta(String userSta) {
		this.userSta = userSta;
	}

	public String getAppApplyFlg() {
		return appApplyFlg;
	}

	public void setAppApplyFlg(String appApplyFlg) {
		this.appApplyFlg = appApplyFlg;
	}
}
