// Stand-in for the Baidu Map SDK map controller: keeps overlays, info window, camera and my-location state, and calls the listeners set on it.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private InfoWindow infoWindow;
	/** The SDK opens on Beijing at level 12 until the code moves the camera. */
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;
	boolean destroyed;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		overlay.map = null;
	}

	void bringToTop(Overlay overlay) {
		overlays.remove(overlay);
		overlays.add(overlay);
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
	}

	/** The overlays now on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	/** The info window now shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/** Moves the camera now; the status-change listener hears start, change and finish on the main looper. */
	public void setMapStatus(MapStatusUpdate update) {
		moveCamera(update);
	}

	/** As setMapStatus: the animation is not drawn, so it ends at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		moveCamera(update);
	}

	private void moveCamera(MapStatusUpdate update) {
		final MapStatus moved = update.applyTo(status);
		status = moved;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener listener = statusChangeListener;
				if (destroyed || listener == null) {
					return;
				}
				listener.onMapStatusChangeStart(moved);
				listener.onMapStatusChange(moved);
				listener.onMapStatusChangeFinish(moved);
			}
		});
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	/** What a tap on a marker does: hands it to the marker-click listener. False when nothing handled it. */
	public boolean performMarkerClick(Marker marker) {
		if (marker == null || marker.map != this || markerClickListener == null) {
			return false;
		}
		return markerClickListener.onMarkerClick(marker);
	}

	/** What a tap on the shown info window does. False when none is shown or it has no listener. */
	public boolean performInfoWindowClick() {
		if (infoWindow == null || infoWindow.listener == null) {
			return false;
		}
		infoWindow.listener.onInfoWindowClick();
		return true;
	}
}
