/*
 * Groups an apply string, a status string and a list of CarBean. The list is stored and returned
 * by reference and is null until set.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 企业用车状态
 */
public class CompanyTypeBean implements Serializable {

	private String apply;
	private String status;
	private ArrayList<CarBean> evcarList;

	public String getApply() {
		return apply;
	}

	public void setApply(String apply) {
		this.apply = apply;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<CarBean> getEvcarList() {
		return evcarList;
	}

	public void setEvcarList(ArrayList<CarBean> evcarList) {
		this.evcarList = evcarList;
	}
}
