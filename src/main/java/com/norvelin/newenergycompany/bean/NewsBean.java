/*
 * Holds a state, a msg and a list of Info messages, each with content, date and type strings.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息
 */
public class NewsBean implements Serializable {

	private String state;
	private String msg;
	private ArrayList<Info> infoList;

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

	public ArrayList<Info> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<Info> infoList) {
		this.infoList = infoList;
	}

	/**
	 * Inner class bound to a NewsBean instance, so creating an Info needs an outer bean.
	 */
	public class Info implements Serializable {
		private String content;
		private String date;
		/**
		 * type is left as raw text, and no values are checked here.
		 */
		private String type;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
