// Stand-in for DialogPlus's content holder: the layout the dialog shows.
package com.orhanobut.dialogplus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewHolder {

	private final int layoutId;

	public ViewHolder(int layoutId) {
		this.layoutId = layoutId;
	}

	View inflate(Context context) {
		return LayoutInflater.from(context).inflate(layoutId, null, false);
	}
}
