// Stand-in for the Baidu geocoder (no address database): a point's address is its coordinates as text, and an address written that way is read back to its point.
package com.baidu.mapapi.search.geocode;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	/** "北纬30.899325 东经121.019251" (南纬/西经 for negative values), anywhere in the text. */
	private static final Pattern ADDRESS = Pattern.compile("([北南])纬\\s*(\\d+(?:\\.\\d+)?)\\D*?([东西])经\\s*(\\d+(?:\\.\\d+)?)");

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Address to point. Text with no coordinates in the form above is not found. */
	public boolean geocode(GeoCodeOption option) {
		if (destroyed) {
			return false;
		}
		final GeoCodeResult result = new GeoCodeResult();
		Matcher m = ADDRESS.matcher(option.address == null ? "" : option.address);
		if (m.find()) {
			double lat = Double.parseDouble(m.group(2)) * ("南".equals(m.group(1)) ? -1 : 1);
			double lng = Double.parseDouble(m.group(4)) * ("西".equals(m.group(3)) ? -1 : 1);
			if (Math.abs(lat) <= 90 && Math.abs(lng) <= 180) {
				result.location = new LatLng(lat, lng);
				result.address = addressOf(result.location);
			}
		}
		if (result.location == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Point to address; the one nearby place is named by the rounded coordinates. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed) {
			return false;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		LatLng ll = option.location;
		if (ll == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.location = ll;
			result.address = addressOf(ll);
			PoiInfo poi = new PoiInfo();
			poi.name = String.format(Locale.US, "%.4f,%.4f附近", ll.latitude, ll.longitude);
			result.poiList = new ArrayList<PoiInfo>();
			result.poiList.add(poi);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** No more callbacks after this, not even for searches already sent. */
	public void destroy() {
		destroyed = true;
	}

	static String addressOf(LatLng ll) {
		return String.format(Locale.US, "%s%.6f %s%.6f", ll.latitude < 0 ? "南纬" : "北纬", Math.abs(ll.latitude),
				ll.longitude < 0 ? "西经" : "东经", Math.abs(ll.longitude));
	}
}
