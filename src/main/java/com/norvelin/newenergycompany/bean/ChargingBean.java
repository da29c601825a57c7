/*
 * Holds a list of charging stations together with the response status and message. Each Info entry
 * carries a station's id, name, address, phone, coordinates, fees, available AC and DC counts,
 * distance and flags, all as Strings with plain accessors.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChargingBean implements Serializable{
	/**
	 * Stays null until setInfoList is called.
	 */
	private ArrayList<Info> infoList;
	private String msg;
	private String state;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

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
	 * Info is an inner class, not a static one. Creating one needs an enclosing ChargingBean, and
	 * serializing it also writes that outer bean.
	 */
	public class Info implements Serializable{
		/**
		 * These fields have package access, so other classes in this package can read and write
		 * them directly without the accessors.
		 */
		String parkingFee;
		String serviceFee;
		String chargeAddr;
		String chargeId;
		String chargeName;
		String chargeXnode;
		String chargeYnode;
		/**
		 * The capitalised fields are assigned without "this.", because the setter parameters use a
		 * lower-case name and so do not hide them.
		 */
		String AvailAcNum;
		String AvailDcNum;
		String paid;
		String distance;
		String typeFlg;
		String chargePhone;
		public String getChargePhone() {
			return chargePhone;
		}

		public void setChargePhone(String chargePhone) {
			this.chargePhone = chargePhone;
		}

		public String getTypeFlg() {
			return typeFlg;
		}

		public void setTypeFlg(String typeFlg) {
			this.typeFlg = typeFlg;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getParkingFee() {
			return parkingFee;
		}

		public void setParkingFee(String parkingFee) {
			this.parkingFee = parkingFee;
		}

		public String getServiceFee() {
			return serviceFee;
		}

		public void setServiceFee(String serviceFee) {
			this.serviceFee = serviceFee;
		}

		public String getAvailAcNum() {
			return AvailAcNum;
		}

		public void setAvailAcNum(String availAcNum) {
			AvailAcNum = availAcNum;
		}

		public String getAvailDcNum() {
			return AvailDcNum;
		}

		public void setAvailDcNum(String availDcNum) {
			AvailDcNum = availDcNum;
		}

		public String getPaid() {
			return paid;
		}

		public void setPaid(String paid) {
			this.paid = paid;
		}

		public String getChargeYnode() {
			return chargeYnode;
		}

		public void setChargeYnode(String chargeYnode) {
			this.chargeYnode = chargeYnode;
		}

		public String getChargeAddr() {
			return chargeAddr;
		}

		public void setChargeAddr(String chargeAddr) {
			this.chargeAddr = chargeAddr;
		}

		public String getChargeId() {
			return chargeId;
		}

		public void setChargeId(String chargeId) {
			this.chargeId = chargeId;
		}

		public String getChargeName() {
			return chargeName;
		}

		public void setChargeName(String chargeName) {
			this.chargeName = chargeName;
		}

		public String getChargeXnode() {
			return chargeXnode;
		}

		public void setChargeXnode(String chargeXnode) {
			this.chargeXnode = chargeXnode;
		}

	}
}
