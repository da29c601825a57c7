/*
 * Holds the text, button and image views of one row so an adapter looks each one up once, when the
 * row is inflated, and then reads the fields directly on every later bind.
 */
package com.norvelin.newenergycompany.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

class CompanyBxHolder {
	TextView name_tv;
	TextView phone_tv;
	TextView reason_tv;
	TextView time_tv;
	TextView track_tv;
	TextView amount_tv;
	Button refuse_btn;
	Button agree_btn;
	ImageView car_iv;
	ImageView tel_iv;

	/**
	 * Each field is null when the layout passed in has no view with that id, so an adapter using
	 * this holder must only touch the fields its layout provides.
	 */
	public CompanyBxHolder(View view) {
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		phone_tv = (TextView) view.findViewById(R.id.phone_tv);
		reason_tv = (TextView) view.findViewById(R.id.reason_tv);
		time_tv = (TextView) view.findViewById(R.id.time_tv);
		track_tv = (TextView) view.findViewById(R.id.track_tv);
		amount_tv = (TextView) view.findViewById(R.id.amount_tv);
		refuse_btn = (Button) view.findViewById(R.id.refuse_btn);
		agree_btn = (Button) view.findViewById(R.id.agree_btn);
		car_iv = (ImageView) view.findViewById(R.id.car_iv);
		tel_iv = (ImageView) view.findViewById(R.id.tel_iv);
	}
}
