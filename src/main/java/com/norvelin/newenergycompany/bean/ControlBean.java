package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

/**
 * 远程控车返回
 */
public class ControlBean implements Serializable {

	private String state;
	private String msg;
	private String resultCode;
	private Data data;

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

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data implements Serializable {
		private String serviceType;
		private String resultFlag;

		public String getServiceType() {
			return serviceType;
		}

		public void setServiceType(String serviceType) {
			this.serviceType = serviceType;
		}

		public String getResultFlag() {
			return resultFlag;
		}

		public void setResultFlag(String resultFlag) {
			this.resultFlag = resultFlag;
		}
	}
}
