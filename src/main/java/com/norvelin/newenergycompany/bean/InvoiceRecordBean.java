/*
 * Holds a state and a list of Info records, each carrying name, title, invoiceFee, timestamp and
 * flg strings. The list is null until set and is handed out by reference.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 开票记录
 */
public class InvoiceRecordBean implements Serializable {

	private String state;
	private ArrayList<Info> infoList;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public ArrayList<Info> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<Info> infoList) {
		this.infoList = infoList;
	}

	public class Info implements Serializable {
		private String name;
		private String title;
		private String invoiceFee;
		/**
		 * timestamp is text, so any ordering or formatting needs the caller to parse it first.
		 */
		private String timestamp;
		/**
		 * flg is kept as an uninterpreted string.
		 */
		private String flg;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getInvoiceFee() {
			return invoiceFee;
		}

		public void setInvoiceFee(String invoiceFee) {
			this.invoiceFee = invoiceFee;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public String getFlg() {
			return flg;
		}

		public void setFlg(String flg) {
			this.flg = flg;
		}
	}
}
