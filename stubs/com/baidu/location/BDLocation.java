// Stand-in for the Baidu Location SDK fix: position, accuracy and (when asked for) an address made from the coordinates
// and the building name the fixed position carries.
package com.baidu.location;

import java.util.Locale;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String city;
	private final String building;
	private final boolean withAddress;

	BDLocation(double latitude, double longitude, float radius, String city, String building,
			boolean withAddress) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
		this.building = building;
		this.withAddress = withAddress;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	/** City name, then the coordinates as text, e.g. "上海市北纬30.899325 东经121.019251"; null unless the option asked for an address. */
	public String getAddrStr() {
		if (!withAddress) {
			return null;
		}
		return (city == null ? "" : city) + String.format(Locale.US, "%s%.6f %s%.6f",
				latitude < 0 ? "南纬" : "北纬", Math.abs(latitude), longitude < 0 ? "西经" : "东经", Math.abs(longitude));
	}

	public String getCity() {
		return withAddress ? city : null;
	}

	/** No district map is held: the place is named by its rounded coordinates, e.g. "30.8993,121.0193附近". */
	public String getDistrict() {
		return withAddress ? String.format(Locale.US, "%.4f,%.4f附近", latitude, longitude) : null;
	}

	/** The building named with the fixed position; null unless the option asked for an address. */
	public String getBuildingName() {
		return withAddress ? building : null;
	}
}
