/*
 * Generic result carrier: state, msg and code describe the outcome, data and infoList hold
 * payloads of the same type T, and the remaining strings cover order, car, user, place and invoice
 * fields. The fields share no logic, and each getter returns what was last set, or null. Because
 * data and infoList share T, a caller picks one T for both; for example, CommonBean<List<X>> makes
 * both fields lists.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

/**
 * 通用返回
 */
public class CommonBean<T> implements Serializable {

	private String state;
	private String msg;
	private String code;
	/**
	 * T is erased at run time, so code that fills this field by reflection must be given the full
	 * generic type to build the right payload class.
	 */
	private T data;
	private T infoList;
	private String orderId;
	private String carId;
	private String userId;
	private String poiName;
	private String poiAddr;
	private String poiTel;
	private String useTime;
	private String plateNum;
	private String carType;
	private String invoiceFee;
	/**
	 * carxnode and carynode are plain strings, so any numeric use needs parsing by the caller.
	 */
	private String carxnode;
	private String carynode;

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public T getInfoList() {
		return infoList;
	}

	public void setInfoList(T infoList) {
		this.infoList = infoList;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getPoiAddr() {
		return poiAddr;
	}

	public void setPoiAddr(String poiAddr) {
		this.poiAddr = poiAddr;
	}

	public String getPoiTel() {
		return poiTel;
	}

	public void setPoiTel(String poiTel) {
		this.poiTel = poiTel;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getInvoiceFee() {
		return invoiceFee;
	}

	public void setInvoiceFee(String invoiceFee) {
		this.invoiceFee = invoiceFee;
	}

	public String getCarxnode() {
		return carxnode;
	}

	public void setCarxnode(String carxnode) {
		this.carxnode = carxnode;
	}

	public String getCarynode() {
		return carynode;
	}

	public void setCarynode(String carynode) {
		this.carynode = carynode;
	}
}
