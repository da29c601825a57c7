// Stand-in for the Baidu Search SDK place of interest.
package com.baidu.mapapi.search.core;

public class PoiInfo {

	public String name;
}
