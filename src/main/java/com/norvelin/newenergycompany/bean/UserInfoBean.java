/*
 * Holds one person's data: state, id and userId, name and userName, phone and mobile, an image,
 * sortLetters, gender and position, all strings. MemberAdapter reads name and sortLetters, and its
 * grouping takes the first character of sortLetters, using '#' when that field is null or empty.
 * The order of a list of these beans therefore decides the groups.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

/**
 * 员工/用户信息；sortLetters为拼音首字母
 */
public class UserInfoBean implements Serializable {

	private String state;
	private String id;
	private String userId;
	private String name;
	private String userName;
	private String phone;
	private String mobile;
	private String image;
	/**
	 * Nothing here computes sortLetters; it must be set before the bean is shown in MemberAdapter,
	 * or getSectionForPosition reports '#' for it.
	 */
	private String sortLetters;
	private String gender;// 性别（个人信息）
	private String position;// 职位（个人信息）

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
