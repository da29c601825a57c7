/*
 * Holds one vehicle or location entry: car details, position, charge level, pricing, a user list,
 * and the response status and message. Every value is a String passed through unchanged by its
 * getter and setter. The one exception is the coordinate getters, which replace null with "0".
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarBean implements Serializable {

	/**
	 * All of these are Strings. Distances, counts, prices and coordinates must be parsed by
	 * whatever code reads them. Any field never set stays null.
	 */
	private String id,
			carImage,// 车型图
			carType,
			carId,// 车牌Id
			carName,// 车名
			carSta,
			charge,// 是否充电站
			carNum,// 剩余个数
			mac,// 车载的mac
			poi_id,// 当前位置的Id
			poi_name,// 点位名称
			poi_addr,// 点位地址
			distance, k_unit, total_m_cur, avail_total_m,
			sta,
			t_unit,
			order,// 搜索的排序
			name,
			image,
			xnode,
			ynode,
			rules,
			status,
			avail_charge,
			plateNum, price,
			state, msg, step, addr, step_mark,
			poiId, poiName,
			accountVal,
			vin,ig,rentalDate, carAddr;
	public String getCarAddr() {
		return carAddr;
	}
	public void setCarAddr(String carAddr) {
		this.carAddr = carAddr;
	}
	public String getAccountVal() {
		return accountVal;
	}
	public void setAccountVal(String accountVal) {
		this.accountVal = accountVal;
	}
	public String getStep_mark() {
		return step_mark;
	}
	public void setStep_mark(String step_mark) {
		this.step_mark = step_mark;
	}
	public String getPoiName() {
		return poiName;
	}
	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}
	public String getPoiId() {
		return poiId;
	}
	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getK_unit() {
		return k_unit;
	}
	public void setK_unit(String k_unit) {
		this.k_unit = k_unit;
	}
	public String getTotal_m_cur() {
		return total_m_cur;
	}
	public void setTotal_m_cur(String total_m_cur) {
		this.total_m_cur = total_m_cur;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getStep() {
		return step;
	}
	public void setStep(String step) {
		this.step = step;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getT_unit() {
		return t_unit;
	}
	public void setT_unit(String t_unit) {
		this.t_unit = t_unit;
	}
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public String getRentalDate() {
		return rentalDate;
	}
	public void setRentalDate(String rentalDate) {
		this.rentalDate = rentalDate;
	}
	public String getIg() {
		return ig;
	}
	public void setIg(String ig) {
		this.ig = ig;
	}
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
	/**
	 * The user info list for this entry. Its getter returns the stored list itself, or null if it
	 * was never set.
	 */
	private ArrayList<UserInfoBean> userInfo;

	public String getCarImage() {
		return carImage;
	}

	public void setCarImage(String carImage) {
		this.carImage = carImage;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getCarSta() {
		return carSta;
	}

	public void setCarSta(String carSta) {
		this.carSta = carSta;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	/**
	 * Reads the totalm field, which is declared further down alongside its comment.
	 */
	public String getTotalm() {
		return totalm;
	}

	public void setTotalm(String totalm) {
		this.totalm = totalm;
	}

	private String totalm;// 当前里程

	/**
	 * @return the carType
	 */
	public String getCarType() {
		return carType;
	}

	/**
	 * @param carType
	 *            the carType to set
	 */
	public void setCarType(String carType) {
		this.carType = carType;
	}

	/**
	 * @return the poi_id
	 */
	public String getPoi_id() {
		return poi_id;
	}

	/**
	 * @param poi_id
	 *            the poi_id to set
	 */
	public void setPoi_id(String poi_id) {
		this.poi_id = poi_id;
	}

	/**
	 * @return the carNum
	 */
	public String getCarNum() {
		return carNum;
	}

	/**
	 * @param carNum
	 *            the carNum to set
	 */
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the poi_name
	 */
	public String getPoi_name() {
		return poi_name;
	}

	/**
	 * @param poi_name
	 *            the poi_name to set
	 */
	public void setPoi_name(String poi_name) {
		this.poi_name = poi_name;
	}

	/**
	 * @return the poi_addr
	 */
	public String getPoi_addr() {
		return poi_addr;
	}

	/**
	 * @param poi_addr
	 *            the poi_addr to set
	 */
	public void setPoi_addr(String poi_addr) {
		this.poi_addr = poi_addr;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<UserInfoBean> getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(ArrayList<UserInfoBean> userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * On the first call with no value, "0" is written into ynode itself. After that, the field and
	 * every later get return "0" rather than null, until setYnode changes it.
	 */
	public String getYnode() {
		if (ynode == null) {
			ynode = "0";
		}
		return ynode;
	}

	public void setYnode(String ynode) {
		this.ynode = ynode;
	}

	/**
	 * Same lazy default as getYnode: a null xnode becomes "0" and is stored, so code that parses
	 * it as a number gets 0 instead of a null.
	 */
	public String getXnode() {
		if (xnode == null) {
			xnode = "0";
		}
		return xnode;
	}

	public void setXnode(String xnode) {
		this.xnode = xnode;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getAvail_charge() {
		return avail_charge;
	}

	public void setAvail_charge(String avail_charge) {
		this.avail_charge = avail_charge;
	}

	public String getAvail_total_m() {
		return avail_total_m;
	}

	public void setAvail_total_m(String avail_total_m) {
		this.avail_total_m = avail_total_m;
	}

	public String getSta() {
		return sta;
	}

	public void setSta(String sta) {
		this.sta = sta;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
