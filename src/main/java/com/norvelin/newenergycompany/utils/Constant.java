package com.norvelin.newenergycompany.utils;

/**
 * 常量
 */
public class Constant {

	/** 服务器地址：默认指向本机的后台（系统属性 newenergy.server 可改） */
	public static String SERVER = System.getProperty("newenergy.server", "http://127.0.0.1:8088");

	/** 微信 AppID */
	public static final String WEIXINappID = "wx0000000000000000";
}
