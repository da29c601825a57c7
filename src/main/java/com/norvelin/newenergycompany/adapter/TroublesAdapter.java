/*
 * Lists CarBean entries in adapter_troubles rows, each with a name and a phone icon. Tapping the
 * icon first calls callz on the hosting activity with the bean's rules, then touch with its id.
 * The adapter's context must therefore be castable to both BaseActivity and
 * TroubleshootingActivity, or the tap throws ClassCastException.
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
import com.norvelin.newenergycompany.activity.BaseActivity;
import com.norvelin.newenergycompany.activity.TroubleshootingActivity;
import com.norvelin.newenergycompany.bean.CarBean;

import java.util.ArrayList;

public class TroublesAdapter extends BaseAdapter {
	private ArrayList<CarBean> mData;// 要显示的数据
	private Context mContext;
	/**
	 * Fetched once in the constructor and reused for every row inflation.
	 */
	private LayoutInflater infater = null;

	public TroublesAdapter(Context context, ArrayList<CarBean> data) {
		this.mData = data;
		mContext = context;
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

	public void setSelect(int i) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getTag() == null) {
			convertView = infater.inflate(R.layout.adapter_troubles, null);
		}

		final CarBean bean = mData.get(position);

		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		ImageView tel_iv = (ImageView) convertView.findViewById(R.id.tel_iv);

		name_tv.setText(bean.getName());

		// The listener is reset on each bind, so the icon acts on the bean currently shown in the
		// row.
		tel_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((BaseActivity) mContext).callz(bean.getRules());
				((TroubleshootingActivity) mContext).touch(bean.getId());
			}
		});

		return convertView;
	}

}
