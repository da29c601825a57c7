// Stand-in for the Baidu Map SDK marker: keeps position, icon, title and anchor.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final LatLng position;
	private BitmapDescriptor icon;
	private String title;
	float anchorX = 0.5f, anchorY = 1f;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Draws this marker above the others: it moves to the end of its map's overlay list. */
	public void setToTop() {
		if (map != null) {
			map.bringToTop(this);
		}
	}

	public void setAnchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
	}
}
