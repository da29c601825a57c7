/*
 * Manages one group of map overlays as a unit. Subclasses build the options in getOverlayOptions.
 * addToMap adds them and keeps the returned Overlay objects in mOverlayList, removeFromMap removes
 * exactly those, and zoomToSpan fits the view to the markers among them.
 */
package com.norvelin.newenergycompany.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组覆盖物的管理：一起加到地图、一起移除、缩放到能看全它们
 */
public abstract class OverlayManager {

	protected BaiduMap mBaiduMap;
	/**
	 * Holds only what this manager added, so removing the overlays leaves other map content alone.
	 */
	private List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/**
	 * 要加到地图上的覆盖物
	 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/**
	 * 把覆盖物加到地图（先移除上一次加的）
	 */
	public final void addToMap() {
		if (mBaiduMap == null)
			return;
		// Removing first means calling addToMap again replaces the overlays instead of drawing
		// them twice.
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions option : options) {
				mOverlayList.add(mBaiduMap.addOverlay(option));
			}
		}
	}

	/**
	 * 从地图移除这些覆盖物
	 */
	public final void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		mOverlayList.clear();
	}

	/**
	 * 缩放地图，使所有标记点都在视野内
	 */
	public void zoomToSpan() {
		// Nothing to fit before addToMap has run, or when the list of options was empty.
		if (mBaiduMap == null || mOverlayList.size() == 0)
			return;
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Overlay overlay : mOverlayList) {
			// Only markers count toward the bounds. A polyline that reaches past its markers may
			// end up partly off screen.
			if (overlay instanceof Marker)
				builder.include(((Marker) overlay).getPosition());
		}
		LatLngBounds bounds = builder.build();
		// If no marker was found, the bounds come from an empty builder. The result of build() is
		// checked before it is used.
		if (bounds != null)
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
	}
}
