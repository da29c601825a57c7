/*
 * Caches the views of one adapter_rent row for TemporaryAdapter, so each inflated row is searched
 * only once; the row keeps this holder in its tag.
 */
package com.norvelin.newenergycompany.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

class TemporaryHolder {
	TextView distance_tv;// 距离
	TextView address_tv;// 地址
	TextView note_tv;// 配置
	TextView name_tv;// 名字
	TextView carid_tv;// 车牌号
	TextView dianl_tv;// 电量
	TextView lic_tv; // 预估里程
	TextView status_tv;// 服务状态

	/**
	 * TemporaryAdapter stores the row's CarBean in choose_iv's tag.
	 */
	ImageView car_iv;
	ImageView choose_iv;
	RelativeLayout background_rl;
	Button user_btn;

	/**
	 * Unlike StarCarHolder this has no price field, and background_rl is never looked up, so it
	 * remains null.
	 */
	public TemporaryHolder(View view) {
		distance_tv = (TextView) view.findViewById(R.id.distance_tv);
		address_tv = (TextView) view.findViewById(R.id.address_tv);
		note_tv = (TextView) view.findViewById(R.id.note_tv);
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		carid_tv = (TextView) view.findViewById(R.id.carid_tv);
		dianl_tv = (TextView) view.findViewById(R.id.dianl_tv);
		lic_tv = (TextView) view.findViewById(R.id.lic_tv);
		status_tv = (TextView) view.findViewById(R.id.status_tv);
		car_iv = (ImageView) view.findViewById(R.id.car_iv);
		choose_iv = (ImageView) view.findViewById(R.id.choose_iv);
		user_btn = (Button) view.findViewById(R.id.user_btn);
	}
}
