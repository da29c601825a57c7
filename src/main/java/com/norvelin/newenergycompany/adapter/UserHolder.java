/*
 * Caches the name, phone and cancel views found in the given row view, so the code binding the row
 * avoids repeated findViewById calls.
 */
package com.norvelin.newenergycompany.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

class UserHolder {
	TextView name_tv;
	TextView phone_tv;
	LinearLayout cancel_ll;

	public UserHolder(View view) {
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		phone_tv = (TextView) view.findViewById(R.id.phone_tv);
		cancel_ll = (LinearLayout) view.findViewById(R.id.cancel_ll);
	}
}
