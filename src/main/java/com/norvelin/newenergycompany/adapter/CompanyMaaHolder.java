/*
 * Caches the name, phone and reason text views, the two action buttons and the image view of one
 * row, found by id once when the row is inflated and reused each time the row is rebound.
 */
package com.norvelin.newenergycompany.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

class CompanyMaaHolder {
	TextView name_tv;
	TextView phone_tv;
	TextView reason_tv;
	Button refuse_btn;
	Button agree_btn;
	ImageView car_iv;

	public CompanyMaaHolder(View view) {
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		phone_tv = (TextView) view.findViewById(R.id.phone_tv);
		reason_tv = (TextView) view.findViewById(R.id.reason_tv);
		refuse_btn = (Button) view.findViewById(R.id.refuse_btn);
		agree_btn = (Button) view.findViewById(R.id.agree_btn);
		car_iv = (ImageView) view.findViewById(R.id.car_iv);
	}
}
