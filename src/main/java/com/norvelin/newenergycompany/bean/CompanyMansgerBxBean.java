/*
 * Holds a state string and a list of Info entries. Each Info carries an id, userName, bxsy, bxfei,
 * startDate, startTime, car_id and image, all strings. The list field is null until set, and its
 * getter shares the list by reference.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 企业报销申请
 */
public class CompanyMansgerBxBean implements Serializable {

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

	/**
	 * Non-static inner class tied to an enclosing CompanyMansgerBxBean, so serializing an Info
	 * also writes out its outer bean.
	 */
	public class Info implements Serializable {
		private String id;
		private String userName;
		private String bxsy;
		/**
		 * bxfei is a String, so any arithmetic needs parsing first.
		 */
		private String bxfei;
		private String startDate;
		private String startTime;
		private String car_id;
		private String image;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getBxsy() {
			return bxsy;
		}

		public void setBxsy(String bxsy) {
			this.bxsy = bxsy;
		}

		public String getBxfei() {
			return bxfei;
		}

		public void setBxfei(String bxfei) {
			this.bxfei = bxfei;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getCar_id() {
			return car_id;
		}

		public void setCar_id(String car_id) {
			this.car_id = car_id;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}
}
