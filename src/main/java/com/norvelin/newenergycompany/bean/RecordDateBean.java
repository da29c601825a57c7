/*
 * Groups RecordBean.Info entries into buckets: a state plus a list of Info buckets, each with
 * curYear, curMonth, curNum and its own userCarList. Year and month are strings, so sorting the
 * buckets needs parsing.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 按月分组的用车记录
 */
public class RecordDateBean implements Serializable {

	private String state;
	private ArrayList<Info> infoList;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public ArrayList<Info> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<Info> infoList) {
		this.infoList = infoList;
	}

	public class Info implements Serializable {
		private String curYear;
		private String curMonth;
		/**
		 * curNum is a separate string and is not computed from userCarList, so the two values can
		 * differ.
		 */
		private String curNum;
		private ArrayList<RecordBean.Info> userCarList;

		public String getCurYear() {
			return curYear;
		}

		public void setCurYear(String curYear) {
			this.curYear = curYear;
		}

		public String getCurMonth() {
			return curMonth;
		}

		public void setCurMonth(String curMonth) {
			this.curMonth = curMonth;
		}

		public String getCurNum() {
			return curNum;
		}

		public void setCurNum(String curNum) {
			this.curNum = curNum;
		}

		public ArrayList<RecordBean.Info> getUserCarList() {
			return userCarList;
		}

		public void setUserCarList(ArrayList<RecordBean.Info> userCarList) {
			this.userCarList = userCarList;
		}
	}
}
