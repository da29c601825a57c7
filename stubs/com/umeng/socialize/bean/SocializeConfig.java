// Stand-in for the Umeng share configuration (the stand-in keeps no share listeners, so there is nothing to clean).
package com.umeng.socialize.bean;

public class SocializeConfig {

	public void cleanListeners() {
	}
}
