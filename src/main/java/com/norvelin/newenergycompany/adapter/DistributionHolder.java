/*
 * Caches the views of one car row, including the status, price and note labels and the action
 * button, so DistributionAdapter finds them by id once per inflated row and rebinds them on later
 * calls through these fields.
 */
package com.norvelin.newenergycompany.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

class DistributionHolder {
	TextView name_tv;
	TextView carid_tv;
	TextView dianl_tv;
	TextView lic_tv;
	TextView status_tv;
	TextView price;
	TextView note;
	ImageView car_iv;
	Button user_btn;

	public DistributionHolder(View view) {
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		carid_tv = (TextView) view.findViewById(R.id.carid_tv);
		dianl_tv = (TextView) view.findViewById(R.id.dianl_tv);
		lic_tv = (TextView) view.findViewById(R.id.lic_tv);
		status_tv = (TextView) view.findViewById(R.id.status_tv);
		price = (TextView) view.findViewById(R.id.price);
		note = (TextView) view.findViewById(R.id.note);
		car_iv = (ImageView) view.findViewById(R.id.car_iv);
		user_btn = (Button) view.findViewById(R.id.user_btn);
	}
}
