/*
 * Caches a row's name text view and selection image view, found by id once per inflated row.
 */
package com.norvelin.newenergycompany.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

class CompanyTypeHolder {
	TextView name_tv;
	ImageView choose_iv;

	public CompanyTypeHolder(View view) {
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		choose_iv = (ImageView) view.findViewById(R.id.choose_iv);
	}
}
