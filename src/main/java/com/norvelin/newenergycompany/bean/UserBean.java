/*
 * Wraps a single userId string; unlike most beans here, it is not Serializable.
 */
package com.norvelin.newenergycompany.bean;


/**
 * 绑定/解绑车辆的员工
 */
public class UserBean {

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
