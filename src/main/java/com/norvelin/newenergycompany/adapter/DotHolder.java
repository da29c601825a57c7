/*
 * Looks up the four child views of a station row once, in the constructor. DotAdapter stores the
 * holder as the row's tag and reuses it, clearing and refilling car_ll on each bind.
 */
package com.norvelin.newenergycompany.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

class DotHolder {
	TextView dot_name_tv;
	TextView dot_address_tv;
	TextView dot_diatance_tv;
	LinearLayout car_ll;

	public DotHolder(View view) {
		dot_name_tv = (TextView) view.findViewById(R.id.dot_name_tv);
		dot_address_tv = (TextView) view.findViewById(R.id.dot_address_tv);
		dot_diatance_tv = (TextView) view.findViewById(R.id.dot_diatance_tv);
		car_ll = (LinearLayout) view.findViewById(R.id.car_ll);
	}
}
