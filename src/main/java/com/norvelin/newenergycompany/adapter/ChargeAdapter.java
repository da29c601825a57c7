/*
 * Lists charging stations with name, address, distance, free fast and slow charger counts,
 * electricity and service fees, and an icon chosen from the station type. Rows are recycled, and
 * every field is set on each call so that no value from another station is left behind.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.ChargingBean;

import java.util.ArrayList;

/**
 * 充电站列表
 */
public class ChargeAdapter extends BaseAdapter {
	private ArrayList<ChargingBean.Info> mData;
	private LayoutInflater infater = null;

	public ChargeAdapter(Context context, ArrayList<ChargingBean.Info> data) {
		this.mData = data;
		infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			convertView = infater.inflate(R.layout.adapter_guide, null);
		}
		ChargingBean.Info bean = mData.get(position);
		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView address_tv = (TextView) convertView.findViewById(R.id.address_tv);
		TextView distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
		TextView kcnum_tv = (TextView) convertView.findViewById(R.id.kcnum_tv);
		TextView mcnum_tv = (TextView) convertView.findViewById(R.id.mcnum_tv);
		TextView fee_tv = (TextView) convertView.findViewById(R.id.fee_tv);
		ImageView type_iv = (ImageView) convertView.findViewById(R.id.type_iv);

		name_tv.setText(bean.getChargeName());
		address_tv.setText(bean.getChargeAddr());
		// Distance is shown as it arrives, followed by the kilometre unit.
		distance_tv.setText(bean.getDistance() + "公里");
		kcnum_tv.setText("快充" + bean.getAvailDcNum() + "个");
		mcnum_tv.setText("慢充" + bean.getAvailAcNum() + "个");
		fee_tv.setText("电费：" + bean.getPaid() + "元/度   服务费：" + bean.getServiceFee() + "元/度");
		// Only typeFlg "0" selects the first icon; any other value, null included, selects the
		// second.
		if (bean.getTypeFlg() != null && bean.getTypeFlg().equals("0")) {
			type_iv.setImageResource(R.drawable.icon_dot_nei);
		} else {
			type_iv.setImageResource(R.drawable.icon_dot_san);
		}
		return convertView;
	}

}
