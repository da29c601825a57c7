/*
 * Holds one request record: ids for the record and the user, a name, a phne string, content, a
 * date and a time as separate strings, and an image string. All values stay unparsed strings with
 * no checks, so callers must join and parse date and time themselves.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

/**
 * 企业员工用车申请
 */
public class CompanyMansgerApplyBean implements Serializable {

	private String id;
	private String userId;
	private String name;
	/**
	 * The field is spelled phne, and its accessors follow that spelling as getPhne and setPhne.
	 */
	private String phne;
	private String content;
	private String applyDate;
	private String applyTime;
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhne() {
		return phne;
	}

	public void setPhne(String phne) {
		this.phne = phne;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
