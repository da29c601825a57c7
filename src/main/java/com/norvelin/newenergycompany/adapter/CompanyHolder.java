/*
 * Caches a row's views, including a check button and a selection icon, so an adapter can rebind
 * the row through these fields instead of searching the view tree each time.
 */
package com.norvelin.newenergycompany.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

class CompanyHolder {
	TextView name_tv;
	TextView carid_tv;
	TextView dianl_tv;
	TextView lic_tv;
	TextView status_tv;
	TextView num_tv;
	ImageView car_iv;
	ImageView choose_iv;
	RelativeLayout background_rl;
	Button check_btn;

	/**
	 * Looks up each view by id once per inflated row; a field stays null if the layout passed in
	 * has no view with that id, and callers then get a NullPointerException on use.
	 */
	public CompanyHolder(View view) {
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		carid_tv = (TextView) view.findViewById(R.id.carid_tv);
		dianl_tv = (TextView) view.findViewById(R.id.dianl_tv);
		lic_tv = (TextView) view.findViewById(R.id.lic_tv);
		status_tv = (TextView) view.findViewById(R.id.status_tv);
		num_tv = (TextView) view.findViewById(R.id.num_tv);
		car_iv = (ImageView) view.findViewById(R.id.car_iv);
		choose_iv = (ImageView) view.findViewById(R.id.choose_iv);
		check_btn = (Button) view.findViewById(R.id.check_btn);
	}
}
