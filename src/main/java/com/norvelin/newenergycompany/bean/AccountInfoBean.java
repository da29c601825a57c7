/*
 * Holds one account response: a status code and message, the balance, the total recharged, the
 * account status, the user name, and a list of recharge records. Every value is kept as a String
 * exactly as set, with no parsing or checks.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountInfoBean implements Serializable{
	
	private String msg;
	private String state;// 状态码
	private String accountVal;// 账户余额
	private String totalVal;// 累计充值
	private String accountSta;// 账户状态
	private String userName;// 用户名
	/**
	 * The list of recharge records. It stays null until setRechargeList is called.
	 */
	private ArrayList<Recharge> rechargeList;
	
	public String getTotalVal() {
		return totalVal;
	}
	public void setTotalVal(String totalVal) {
		this.totalVal = totalVal;
	}
	public String getAccountSta() {
		return accountSta;
	}
	public void setAccountSta(String accountSta) {
		this.accountSta = accountSta;
	}

	public ArrayList<Recharge> getRechargeList() {
		return rechargeList;
	}
	public void setRechargeList(ArrayList<Recharge> rechargeList) {
		this.rechargeList = rechargeList;
	}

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
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getAccountVal() {
		return accountVal;
	}
	public void setAccountVal(String accountVal) {
		this.accountVal = accountVal;
	}

	/**
	 * Recharge is an inner class, not a static one. Each record keeps a reference to its enclosing
	 * AccountInfoBean, so serializing a record also serializes that outer bean.
	 */
	public class Recharge implements Serializable{
		private String paid;
		private String feiSta ;
		private String rechargeTime ;
		private String rechargeVal ;
		private String rechargeUser ;
		public String getPaid() {
			return paid;
		}
		public void setPaid(String paid) {
			this.paid = paid;
		}
		public String getFeiSta() {
			return feiSta;
		}
		public void setFeiSta(String feiSta) {
			this.feiSta = feiSta;
		}
		public String getRechargeTime() {
			return rechargeTime;
		}
		public void setRechargeTime(String rechargeTime) {
			this.rechargeTime = rechargeTime;
		}
		public String getRechargeVal() {
			return rechargeVal;
		}
		public void setRechargeVal(String rechargeVal) {
			this.rechargeVal = rechargeVal;
		}
		public String getRechargeUser() {
			return rechargeUser;
		}
		public void setRechargeUser(String rechargeUser) {
			this.rechargeUser = rechargeUser;
		}
	}
}
