/*
 * Lists records grouped by month. Each row shows a "year年month月(count)" header over a nested
 * ListView. That ListView gets a new RecordItemAdapter for the month's car list, with the same
 * type string. Tool.setListViewHeight runs on the nested list after its adapter is set. Tapping
 * the header hides or shows the nested list and swaps the arrow icon to match.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.RecordDateBean;
import com.norvelin.newenergycompany.utils.Tool;

import java.util.ArrayList;

public class RecordAdapter extends BaseAdapter {

	private ArrayList<RecordDateBean.Info> mData;
	private Context mContext;
	/**
	 * Passed unchanged to every nested RecordItemAdapter, where it chooses how usage text is
	 * shown.
	 */
	private String type;

	public RecordAdapter(Context context, ArrayList<RecordDateBean.Info> mData,
			String type) {
		this.mData = mData;
		this.mContext = context;
		this.type = type;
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
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_record, null);
		}
		final RecordDateBean.Info bean = mData.get(position);
		RelativeLayout title_rl = (RelativeLayout) convertView.findViewById(R.id.title_rl);
		TextView date_tv = (TextView) convertView.findViewById(R.id.date_tv);
		final ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		final ListView car_lv = (ListView) convertView.findViewById(R.id.car_lv);
		// A month "5" with count "3" ends the header as "5月(3)". The count is shown as given and
		// not computed from the list.
		date_tv.setText(bean.getCurYear() + "年" + bean.getCurMonth() + "月("
				+ bean.getCurNum() + ")");
		// A new nested adapter is built on every bind, so a reused row always shows the current
		// month's cars.
		car_lv.setAdapter(new RecordItemAdapter(mContext, bean.getUserCarList(), type));
		// This runs after setAdapter, so it is given the list with the month's items already
		// attached.
		Tool.setListViewHeight(car_lv);
		title_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShown also requires every ancestor to be visible and attached, which holds
				// while the tapped header's row is on screen.
				if (car_lv.isShown()) {
					car_lv.setVisibility(View.GONE);
					iv.setImageResource(R.drawable.icon_sanjiao_down);
				} else {
					car_lv.setVisibility(View.VISIBLE);
					iv.setImageResource(R.drawable.icon_sanjiao_up);
				}
			}
		});
		return convertView;
	}
}
