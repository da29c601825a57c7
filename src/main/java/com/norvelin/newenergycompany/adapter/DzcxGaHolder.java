/*
 * Finds a row's name text, type text and image view once in the constructor and keeps them in
 * package-visible fields for later binds.
 */
package com.norvelin.newenergycompany.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

class DzcxGaHolder {

	TextView name_tv;
	ImageView img_iv;
	TextView type_tv;

	public DzcxGaHolder(View view) {
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		type_tv = (TextView) view.findViewById(R.id.type_tv);
		img_iv = (ImageView) view.findViewById(R.id.img_iv);
	}
}
