/*
 * Caches the five text views and the background layout of one coupon row view, each looked up once
 * by ID in the constructor so later code can fill them directly.
 */
package com.norvelin.newenergycompany.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

class CoupontHolder {
	TextView name_tv;
	TextView amount_tv;
	TextView time_tv;
	TextView timed_tv;
	TextView note_tv;
	RelativeLayout background_rl;
	TextView tv;
	/**
	 * The given view must contain every one of these IDs; any missing ID leaves its field null
	 * instead of failing here.
	 */
	public CoupontHolder(View view) {
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		amount_tv = (TextView) view.findViewById(R.id.amount_tv);
		time_tv = (TextView) view.findViewById(R.id.time_tv);
		timed_tv = (TextView) view.findViewById(R.id.timed_tv);
		note_tv = (TextView) view.findViewById(R.id.note_tv);
		tv =(TextView) view.findViewById(R.id.tv);
		background_rl = (RelativeLayout) view.findViewById(R.id.background_rl);
	}
}
