/*
 * Lists rental points with distance, free spaces and car count, and a radio button checked only on
 * the row whose id equals payment. The adapter never sets payment itself, so callers write it and
 * refresh the list to move the check mark.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.RentalBean;

import java.util.ArrayList;

/**
 * 网点单选列表（选中网点的 id 与名称）
 */
public class ChooseDotAdapter extends BaseAdapter {
	private ArrayList<RentalBean> mData;
	private Context mContext;

	public String payName = "";
	/**
	 * payment holds the selected point's id and payName its name; both start empty, so no row is
	 * checked at first.
	 */
	public String payment = "";

	public String getPayName() {
		return payName;
	}

	public String getPayment() {
		return payment;
	}

	public ChooseDotAdapter(Context context, ArrayList<RentalBean> data) {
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
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_choose_dot, null);
		}
		RentalBean bean = mData.get(position);

		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView address_tv = (TextView) convertView.findViewById(R.id.address_tv);
		TextView distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
		TextView num1_tv = (TextView) convertView.findViewById(R.id.num1_tv);
		TextView num2_tv = (TextView) convertView.findViewById(R.id.num2_tv);
		RadioButton res_rb = (RadioButton) convertView.findViewById(R.id.res_rb);

		name_tv.setText(bean.getName());
		address_tv.setText(bean.getAddress());
		distance_tv.setText(bean.getDistance() + "公里");
		// poiCarNumInfo is split at "/": "3/5" shows 3 free spaces and 5 cars, "3" shows 3 and 0,
		// and null or "" shows an empty count and 0.
		String[] num = (bean.getPoiCarNumInfo() == null ? "" : bean.getPoiCarNumInfo()).split("/");
		num1_tv.setText(num[0] + "空位");
		num2_tv.setText((num.length > 1 ? num[1] : "0") + "辆车");

		// 选中由列表的 OnItemClickListener（ChooseDotActivity）设置 payment
		res_rb.setChecked(bean.getId() != null && bean.getId().equals(payment));
		// A row whose id is null is never shown as checked.
		return convertView;
	}

}
