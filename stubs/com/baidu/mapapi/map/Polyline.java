// Stand-in for the Baidu Map SDK polyline overlay: keeps its points and colour.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class Polyline extends Overlay {

	private final List<LatLng> points;
	private final int color;

	Polyline(List<LatLng> points, int color) {
		this.points = points == null ? new ArrayList<LatLng>() : new ArrayList<LatLng>(points);
		this.color = color;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}
}
