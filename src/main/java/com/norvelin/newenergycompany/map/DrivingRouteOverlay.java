/*
 * Builds the map overlays for one driving route: a polyline through the start, every step's way
 * points and the terminal, then a marker at each end. Set the route with setData, then let
 * OverlayManager.addToMap call getOverlayOptions. Subclasses can replace the end icons by
 * overriding getStartMarker and getTerminalMarker.
 */
package com.norvelin.newenergycompany.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.norvelin.newenergycompany.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画驾车路线：路线折线与起点、终点标记
 */
public class DrivingRouteOverlay extends OverlayManager {

	/**
	 * Stays null until setData is called, and then getOverlayOptions returns an empty list.
	 */
	private DrivingRouteLine mRouteLine = null;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/**
	 * 设置路线数据
	 */
	public void setData(DrivingRouteLine routeLine) {
		this.mRouteLine = routeLine;
	}

	@Override
	public final List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> overlayOptionses = new ArrayList<OverlayOptions>();
		if (mRouteLine == null)
			return overlayOptionses;

		// 路线折线
		List<LatLng> points = new ArrayList<LatLng>();
		// Start and terminal are added to the line even when the steps leave them out, so the line
		// meets both markers.
		if (mRouteLine.getStarting() != null)
			points.add(mRouteLine.getStarting().getLocation());
		if (mRouteLine.getAllStep() != null) {
			for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
				if (step.getWayPoints() != null) {
					for (LatLng ll : step.getWayPoints()) {
						// Skips a point equal to the one just added. For steps [A,B] and [B,C]
						// after start A, the list becomes A, B, C instead of A, A, B, B, C.
						if (points.size() == 0 || !points.get(points.size() - 1).equals(ll))
							points.add(ll);
					}
				}
			}
		}
		// The terminal is added only if it differs from the last point, which stops the final
		// point being doubled.
		if (mRouteLine.getTerminal() != null
				&& (points.size() == 0 || !points.get(points.size() - 1).equals(mRouteLine.getTerminal().getLocation())))
			points.add(mRouteLine.getTerminal().getLocation());
		// A polyline needs at least two points, so a route of a single point gets markers but no
		// line.
		if (points.size() >= 2)
			overlayOptionses.add(new PolylineOptions().width(10).color(0xAA21D328).points(points));

		// 起点、终点
		if (mRouteLine.getStarting() != null) {
			// These hooks return null here, so the bundled icon_start and icon_end drawables are
			// used.
			BitmapDescriptor start = getStartMarker();
			// A zIndex of 10 puts the markers above overlays that have a lower zIndex, such as a
			// line left at its default.
			overlayOptionses.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
					.icon(start != null ? start : BitmapDescriptorFactory.fromResource(R.drawable.icon_start)).zIndex(10));
		}
		if (mRouteLine.getTerminal() != null) {
			BitmapDescriptor end = getTerminalMarker();
			overlayOptionses.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
					.icon(end != null ? end : BitmapDescriptorFactory.fromResource(R.drawable.icon_end)).zIndex(10));
		}
		return overlayOptionses;
	}

	/**
	 * 起点图标，返回 null 时用默认图标
	 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/**
	 * 终点图标，返回 null 时用默认图标
	 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
