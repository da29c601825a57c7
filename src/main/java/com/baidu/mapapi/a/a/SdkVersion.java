/*
 * Holds a fixed SDK version and builds the util name as name, "_v", then version.
 */
package com.baidu.mapapi.a.a;

public class SdkVersion
{
	private static String UTIL_NAME = "BaiduMapSDK_util";
	private static String VERSION = "3_7_1";

	public static String getVersion()
	{
		return VERSION;
	}
	
	public static String getUtilName()
	{
		return UTIL_NAME + "_v" + VERSION;
	}
}
