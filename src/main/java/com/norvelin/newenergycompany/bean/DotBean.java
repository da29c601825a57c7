/*
 * Holds one map point: its name, id, address and coordinates, plus the list of cars at that point.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DotBean implements Serializable{

	private String poiName, poiId, poiXnode , poiYnode , poiAddr;// 点位信息
	private ArrayList<CarBean> carList;// 车列表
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
	public String getPoiId() {
		return poiId;
	}
	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}
	public ArrayList<CarBean> getCarList() {
		return carList;
	}
	public void setCarList(ArrayList<CarBean> carList) {
		this.carList = carList;
	}
	/**
	 * getYnode and getXnode read the poiYnode and poiXnode fields. Unlike the coordinate getters
	 * in CarBean, they return null when no value was set.
	 */
	public String getYnode() {
		return poiYnode;
	}
	public void setYnode(String ynode) {
		this.poiYnode = ynode;
	}
	public String getXnode() {
		return poiXnode;
	}
	public void setXnode(String xnode) {
		this.poiXnode = xnode;
	}
	
}
