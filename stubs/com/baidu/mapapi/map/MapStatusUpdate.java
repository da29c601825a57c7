// Stand-in for the Baidu Map SDK camera change: a new centre and/or zoom, or a box to fit.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

	/** Baidu's zoom range. */
	static final float MIN_ZOOM = 3f, MAX_ZOOM = 21f;

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	MapStatus applyTo(MapStatus current) {
		LatLng newTarget = current.target;
		float newZoom = current.zoom;
		if (bounds != null) {
			newTarget = bounds.getCenter();
			double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
					bounds.northeast.longitude - bounds.southwest.longitude);
			// The whole world (360 degrees) fits in the view at level 1; each level halves the span.
			newZoom = span <= 0 ? MAX_ZOOM : (float) (Math.log(360 / span) / Math.log(2)) + 1;
		}
		if (target != null) {
			newTarget = target;
		}
		if (!Float.isNaN(zoom)) {
			newZoom = zoom;
		}
		return new MapStatus(newTarget, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom)));
	}
}
