/*
 * Holds a result, a message and an ordered list of TrackList points, each with latitude and
 * longitude strings.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车辆轨迹
 */
public class TrackBean implements Serializable {

	private String result;
	private String message;
	private ArrayList<TrackList> trackList;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<TrackList> getTrackList() {
		return trackList;
	}

	public void setTrackList(ArrayList<TrackList> trackList) {
		this.trackList = trackList;
	}

	public class TrackList implements Serializable {
		/**
		 * Coordinates are strings; callers must parse them to numbers before numeric use, and a
		 * null or malformed value fails at that step.
		 */
		private String latitude;
		private String longitude;

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}
	}
}
