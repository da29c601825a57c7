/*
 * Holds a state string and a list of ImageList entries, each with image, imageSta, title and rules
 * strings. The list field starts null and its getter returns the stored list itself, so callers
 * must check for null, and edits made through getImageList change this bean.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页轮播图
 */
public class BannerBean implements Serializable {

	private String state;
	private ArrayList<ImageList> imageList;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public ArrayList<ImageList> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<ImageList> imageList) {
		this.imageList = imageList;
	}

	/**
	 * Inner, not static: an ImageList exists only with an enclosing BannerBean instance.
	 */
	public class ImageList implements Serializable {
		private String image;
		private String imageSta;
		private String title;
		private String rules;

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getImageSta() {
			return imageSta;
		}

		public void setImageSta(String imageSta) {
			this.imageSta = imageSta;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getRules() {
			return rules;
		}

		public void setRules(String rules) {
			this.rules = rules;
		}
	}
}
