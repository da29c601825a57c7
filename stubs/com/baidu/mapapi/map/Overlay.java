// Stand-in for the Baidu Map SDK overlay: an item held in its BaiduMap's overlay list.
package com.baidu.mapapi.map;

public class Overlay {

	BaiduMap map;

	Overlay() {
	}

	/** Takes this overlay off its map. */
	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
