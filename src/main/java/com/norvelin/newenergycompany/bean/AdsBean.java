/*
 * Plain holder for an image, a name and a rules string, each with a getter and setter and no
 * checks. Every field starts null.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

/**
 * 启动广告
 */
public class AdsBean implements Serializable {

	private String image;
	private String name;
	private String rules;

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

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}
}
