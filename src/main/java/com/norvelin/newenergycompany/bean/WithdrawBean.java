/*
 * Holds a state, a msg and a list of InfoList entries, each with name, account and paid strings.
 * The list field starts null, and its getter hands out the stored list itself.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提现账户
 */
public class WithdrawBean implements Serializable {

	private String state;
	private String msg;
	private ArrayList<InfoList> infoList;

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

	public ArrayList<InfoList> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<InfoList> infoList) {
		this.infoList = infoList;
	}

	/**
	 * Inner, not static, so each InfoList belongs to an enclosing WithdrawBean.
	 */
	public class InfoList implements Serializable {
		private String name;
		private String account;
		/**
		 * paid is text, not a number or a flag.
		 */
		private String paid;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getPaid() {
			return paid;
		}

		public void setPaid(String paid) {
			this.paid = paid;
		}
	}
}
