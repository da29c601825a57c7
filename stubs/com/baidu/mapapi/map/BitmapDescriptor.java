// Stand-in for the Baidu Map SDK marker image: keeps the resource id or view it was made from.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	private final int resourceId;
	private final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	/** The drawable resource id, or 0 when made from a view. */
	public int getResourceId() {
		return resourceId;
	}

	/** The view it was made from, or null. */
	public View getView() {
		return view;
	}
}
