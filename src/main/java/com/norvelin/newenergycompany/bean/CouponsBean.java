/*
 * Holds a state, a msg and a list of Coupons. Each coupon has id, name, val, titlesm, remark and
 * validityDate strings with getters and setters.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠券
 */
public class CouponsBean implements Serializable {

	private String state;
	private String msg;
	/**
	 * The accessors are getqList and setqList, which keep the field's lowercase q.
	 */
	private ArrayList<Coupons> qList;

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

	public ArrayList<Coupons> getqList() {
		return qList;
	}

	public void setqList(ArrayList<Coupons> qList) {
		this.qList = qList;
	}

	public class Coupons implements Serializable {
		private String id;
		private String name;
		/**
		 * val is text, so convert it before any numeric use.
		 */
		private String val;
		private String titlesm;
		private String remark;
		/**
		 * validityDate is stored as given, with no date parsing or expiry check.
		 */
		private String validityDate;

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

		public String getVal() {
			return val;
		}

		public void setVal(String val) {
			this.val = val;
		}

		public String getTitlesm() {
			return titlesm;
		}

		public void setTitlesm(String titlesm) {
			this.titlesm = titlesm;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getValidityDate() {
			return validityDate;
		}

		public void setValidityDate(String validityDate) {
			this.validityDate = validityDate;
		}
	}
}
