/*
 * Holds an order response, with fields grouped by the stage they describe. These are the response
 * status, the placing and payment status, the pickup point, the car and usage figures, the fees
 * and a sign string. Every value is a String stored and returned unchanged; nothing is parsed or
 * checked.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

public class OrderBean implements Serializable{
	
	/**
	 * state and msg are the general response status and message, separate from the order-specific
	 * status pairs below.
	 */
	private String state, msg;
	private String orderSta, orderMsg;// 下单状态和信息
	private String orderPaySta, orderPayMsg;// 支付状态和信息
	private String poiAddr, poiName , poiTel;// 点位信息
	/**
	 * Usage and car details, such as elapsed time, current fee, remaining range and charge, plate,
	 * user, model, VIN and image, all held as plain Strings.
	 */
	private String orderId, sumTime, curFei, avail_m, avail_charge, plate_num,
			user_id, model, vin, image, signStr;
	private String paid;

	/**
	 * Further order details: date, car id, point, current address, unit price, fee and
	 * coordinates.
	 */
	private String qcDate, car_id, point, curAddr, unit_price, fei, xnode, ynode;

	public String getSignStr() {
		return signStr;
	}

	public void setSignStr(String signStr) {
		this.signStr = signStr;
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getOrderPayMsg() {
		return orderPayMsg;
	}

	public void setOrderPayMsg(String orderPayMsg) {
		this.orderPayMsg = orderPayMsg;
	}

	public String getOrderPaySta() {
		return orderPaySta;
	}

	public void setOrderPaySta(String orderPaySta) {
		this.orderPaySta = orderPaySta;
	}

	public String getPoiAddr() {
		return poiAddr;
	}

	public void setPoiAddr(String poiAddr) {
		this.poiAddr = poiAddr;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getPoiTel() {
		return poiTel;
	}

	public void setPoiTel(String poiTel) {
		this.poiTel = poiTel;
	}

	public String getOrderSta() {
		return orderSta;
	}

	public void setOrderSta(String orderSta) {
		this.orderSta = orderSta;
	}

	public String getOrderMsg() {
		return orderMsg;
	}

	public void setOrderMsg(String orderMsg) {
		this.orderMsg = orderMsg;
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

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSumTime() {
		return sumTime;
	}

	public void setSumTime(String sumTime) {
		this.sumTime = sumTime;
	}

	public String getCurFei() {
		return curFei;
	}

	public void setCurFei(String curFei) {
		this.curFei = curFei;
	}

	public String getAvail_m() {
		return avail_m;
	}

	public void setAvail_m(String avail_m) {
		this.avail_m = avail_m;
	}

	public String getAvail_charge() {
		return avail_charge;
	}

	public void setAvail_charge(String avail_charge) {
		this.avail_charge = avail_charge;
	}

	public String getPlate_num() {
		return plate_num;
	}

	public void setPlate_num(String plate_num) {
		this.plate_num = plate_num;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getPaid() {
		return paid;
	}

	public void setPaid(String paid) {
		this.paid = paid;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getCurAddr() {
		return curAddr;
	}

	public void setCurAddr(String curAddr) {
		this.curAddr = curAddr;
	}

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public String getQcDate() {
		return qcDate;
	}

	public void setQcDate(String qcDate) {
		this.qcDate = qcDate;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public String getFei() {
		return fei;
	}

	public void setFei(String fei) {
		this.fei = fei;
	}

	/**
	 * Coordinates here have no default, so getYnode and getXnode return null until they are set.
	 */
	public String getYnode() {
		return ynode;
	}

	public void setYnode(String ynode) {
		this.ynode = ynode;
	}

	public String getXnode() {
		return xnode;
	}

	public void setXnode(String xnode) {
		this.xnode = xnode;
	}

}
