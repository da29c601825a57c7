/*
 * Pairs an in-memory Bitmap with a path and a flag string. It does not implement Serializable and
 * holds a live Bitmap reference.
 */
package com.norvelin.newenergycompany.bean;

import android.graphics.Bitmap;

/**
 * 报修照片
 */
public class PhotoBean {

	private Bitmap bitmap;
	private String path;
	private String flag;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
