/*
 * Holds a reply's state, msg and resultCode, plus a Data part with serviceType and resultFlag.
 * getResultText turns that Data into a message for the user.
 */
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

	/**
	 * 车辆控制指令（锁门、开门、寻车等）结果的提示语
	 */
	public String getResultText() {
		// Missing Data or a missing serviceType gives the fixed "指令已发送..." text, and resultFlag is
		// not read.
		if (data == null || data.getServiceType() == null) {
			return "指令已发送...";
		}
		String flag = data.getResultFlag();
		// Service types 206 and 204 only tell flag "00" apart from the rest; for example, type 206
		// with flag "01" returns msg, not the unlock text.
		if (data.getServiceType().equals("206") || data.getServiceType().equals("204")) {
			return flag.equals("00") ? "指令发送成功！" : msg;
		} else if (flag.equals("00")) {
			return "车门已落锁！";
		} else if (flag.equals("01")) {
			return "车门已解锁！";
		} else if (flag.equals("02")) {
			return "车门上锁失败,请重试！";
		} else if (flag.equals("03")) {
			return "车门解锁失败,请重试！";
		} else if (flag.equals("05")) {
			return "寻车成功,请注意车笛声！";
		}
		return msg;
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
