/*
 * Shows a list of fee rules in adapter_rules rows: a capped price in yuan, its start-to-end time
 * span and the kilometres it includes. Each inflated row keeps a RulesHolder in its tag, so later
 * binds reuse the views already looked up.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.RulesBean;

import java.util.List;

public class RulesAdapter extends BaseAdapter {
	private List<RulesBean.Data.Fee> mData;// 要显示的数据
	private Context mContext;

	public RulesAdapter(Context context, List<RulesBean.Data.Fee> data) {
		this.mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RulesHolder holder;
		// A row with no holder tag is inflated fresh and given one; any other row reuses its
		// stored holder.
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_rules, null);
			holder = new RulesHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RulesHolder) convertView.getTag();
		}
		final RulesBean.Data.Fee bean = mData.get(position);

		// Example: a ceiling of 30 shows as "30元".
		holder.total_tv.setText(bean.getCeil_fei() + "元");

		holder.mark_tv.setText(bean.getFei_start_time() + " 至  "
				+ bean.getFei_end_time());
		holder.kilo_tv.setText("包含" + bean.getCycle_kilometers() + "公里");

		return convertView;
	}
}
