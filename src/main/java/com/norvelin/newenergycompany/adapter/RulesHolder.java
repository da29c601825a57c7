/*
 * Holds the text views of one adapter_rules row, found once when the row is inflated, so
 * RulesAdapter can rebind it without repeating findViewById.
 */
package com.norvelin.newenergycompany.adapter;

import android.view.View;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

class RulesHolder {
	TextView unit_tv;// 单位
	TextView total_tv;// 总价格
	TextView mark_tv;// 时间备注
	TextView kilo_tv;

	public RulesHolder(View view) {
		unit_tv = (TextView) view.findViewById(R.id.unit_tv);
		total_tv = (TextView) view.findViewById(R.id.total_tv);
		mark_tv = (TextView) view.findViewById(R.id.mark_tv);
		kilo_tv = (TextView) view.findViewById(R.id.kilo_tv);
	}

}
