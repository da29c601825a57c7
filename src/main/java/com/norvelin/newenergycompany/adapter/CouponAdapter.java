/*
 * Binds CouponsBean.Coupons items into coupon rows whose colour scheme is fixed for the whole
 * adapter by the type string given at construction. Each row shows name, validity, value, title
 * and remark; the type then picks the background drawable and the colour of the value and label
 * texts. Rows are recycled through a CoupontHolder kept in the view's tag.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CouponsBean;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {
	private ArrayList<CouponsBean.Coupons> mData;
	private LayoutInflater infater = null;
	private Context mContext;
	/**
	 * Compared with equals in getView, so a null type passed to the constructor makes getView
	 * throw.
	 */
	private String TYPE = "";

	public CouponAdapter(Context context, ArrayList<CouponsBean.Coupons> mData, String type) {
		this.mData = mData;
		this.mContext = context;
		infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TYPE = type;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoupontHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (CoupontHolder) convertView.getTag();
		} else {
			convertView = infater.inflate(R.layout.adapter_coupon, null);
			holder = new CoupontHolder(convertView);
			convertView.setTag(holder);
		}
		final CouponsBean.Coupons bean = mData.get(position);
		holder.name_tv.setText(bean.getName());
		holder.time_tv.setText(bean.getValidityDate() + " 前有效");
		holder.amount_tv.setText(bean.getVal());
		holder.note_tv.setText(bean.getTitlesm());
		holder.timed_tv.setText(bean.getRemark());

		// Only "tcq" and "zkq" restyle the row; any other type leaves the background and colours
		// the inflated layout defines, which stays consistent across recycled rows because TYPE
		// does not change after construction.
		if (TYPE.equals("tcq")) {
			holder.background_rl.setBackgroundResource(R.drawable.bg_taocan);
			holder.tv.setTextColor(mContext.getResources().getColor(
					R.color.blueth));
			holder.amount_tv.setTextColor(mContext.getResources().getColor(
					R.color.blueth));
		} else if (TYPE.equals("zkq")) {
			holder.background_rl.setBackgroundResource(R.drawable.bg_zhekou);
			holder.tv.setTextColor(mContext.getResources().getColor(
					R.color.yellowt));
			holder.amount_tv.setTextColor(mContext.getResources().getColor(
					R.color.yellowt));
		}

		return convertView;
	}

}
