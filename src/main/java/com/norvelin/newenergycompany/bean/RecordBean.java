/*
 * Holds a state, a msg and a list of Info records, each describing one use of a car: order and car
 * ids, vin, model, plateNum, user, fei, useReason, and start and end dates and times. All values
 * are strings set from outside with no checks or parsing, so callers must work out any durations
 * or totals. RecordDateBean reuses this Info type for its per-period lists.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用车记录
 */
public class RecordBean implements Serializable {

	private String state;
	private String msg;
	private ArrayList<Info> infoList;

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

	public ArrayList<Info> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<Info> infoList) {
		this.infoList = infoList;
	}

	/**
	 * Non-static inner class: creating an Info needs an enclosing RecordBean, and RecordDateBean
	 * refers to it as RecordBean.Info.
	 */
	public class Info implements Serializable {
		private String orderId;
		private String car_id;
		private String vin;
		private String model;
		private String plateNum;
		private String user;
		private String fei;
		private String useReason;
		/**
		 * Date and time are kept in separate fields, so a start moment needs orderStartDate and
		 * orderStartTime joined before parsing.
		 */
		private String orderStartDate;
		private String orderStartTime;
		/**
		 * The field is named orderSEndDate, with an extra S, while its partner is orderEndTime;
		 * the accessors follow the field names exactly.
		 */
		private String orderSEndDate;
		private String orderEndTime;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getCar_id() {
			return car_id;
		}

		public void setCar_id(String car_id) {
			this.car_id = car_id;
		}

		public String getVin() {
			return vin;
		}

		public void setVin(String vin) {
			this.vin = vin;
		}

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public String getPlateNum() {
			return plateNum;
		}

		public void setPlateNum(String plateNum) {
			this.plateNum = plateNum;
		}

		public String getUser() {
			return user;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public String getFei() {
			return fei;
		}

		public void setFei(String fei) {
			this.fei = fei;
		}

		public String getUseReason() {
			return useReason;
		}

		public void setUseReason(String useReason) {
			this.useReason = useReason;
		}

		public String getOrderStartDate() {
			return orderStartDate;
		}

		public void setOrderStartDate(String orderStartDate) {
			this.orderStartDate = orderStartDate;
		}

		public String getOrderStartTime() {
			return orderStartTime;
		}

		public void setOrderStartTime(String orderStartTime) {
			this.orderStartTime = orderStartTime;
		}

		public String getOrderSEndDate() {
			return orderSEndDate;
		}

		public void setOrderSEndDate(String orderSEndDate) {
			this.orderSEndDate = orderSEndDate;
		}

		public String getOrderEndTime() {
			return orderEndTime;
		}

		public void setOrderEndTime(String orderEndTime) {
			this.orderEndTime = orderEndTime;
		}
	}
}
