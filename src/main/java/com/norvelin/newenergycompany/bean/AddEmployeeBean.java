/*
 * Holds a reply's state and msg strings, plus a nested Info type with a contact's name and phone.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

/**
 * 添加员工返回；Info为通讯录中要添加的联系人
 */
public class AddEmployeeBean implements Serializable {

	private String state;
	private String msg;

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

	/**
	 * This is a non-static inner class, so each Info needs an enclosing AddEmployeeBean, and
	 * serializing an Info also serializes that outer object.
	 */
	public class Info implements Serializable {
		private String userName;
		private String userPhone;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserPhone() {
			return userPhone;
		}

		public void setUserPhone(String userPhone) {
			this.userPhone = userPhone;
		}
	}
}
