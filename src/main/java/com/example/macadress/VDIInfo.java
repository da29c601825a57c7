package com.example.macadress;

/**
 * 按 MAC 地址查询的云桌面（VDI）信息
 */
public class VDIInfo {
	private String mac;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
