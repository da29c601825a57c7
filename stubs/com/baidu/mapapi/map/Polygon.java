// Stand-in for the Baidu Map SDK polygon overlay: keeps its corner points.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class Polygon extends Overlay {

	private final List<LatLng> points;

	Polygon(List<LatLng> points) {
		this.points = points == null ? new ArrayList<LatLng>() : new ArrayList<LatLng>(points);
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
