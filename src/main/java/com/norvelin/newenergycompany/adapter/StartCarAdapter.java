/*
 * Lists cars in adapter_rent rows with type, plate, charge, estimated range, distance and address,
 * and loads each car's photo through ImageCacheManager. Rows are reused through a StarCarHolder
 * kept in the view tag. Each row's choose icon is tagged with its CarBean and recorded by position
 * in map. The row's button starts TemporaryOrderActivity with that bean.
 */
package com.norvelin.newenergycompany.adapter;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.TemporaryOrderActivity;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.utils.ImageCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StartCarAdapter extends BaseAdapter {
	private ArrayList<CarBean> mData;// 要显示的数据
	private Context mContext;
	private int mIndex = 0;// 选择

	/**
	 * Public so callers can reach a position's choose icon and, through its tag, the CarBean shown
	 * there. The entry is replaced whenever that position is bound again.
	 */
	public Map<Integer, ImageView> map = new HashMap<Integer, ImageView>();

	public StartCarAdapter(Context context, ArrayList<CarBean> data) {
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

	public void setSelect(int i) {
		mIndex = i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StarCarHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_rent, null);
			holder = new StarCarHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StarCarHolder) convertView.getTag();
		}

		final CarBean bean = mData.get(position);

		holder.name_tv.setText(bean.getCarType());
		holder.carid_tv.setText(bean.getPlateNum());
		holder.dianl_tv.setText(String.valueOf(bean.getAvail_charge()) + "%");
		holder.lic_tv.setText("(预估" + bean.getTotal_m_cur() + "公里)");
		// The count text comes from the position alone: position 0 shows "10 单", and position 3
		// shows "13 单".
		holder.status_tv.setText((10 + position) + " 单");
		holder.note_tv.setText(" 车内整洁、服务态度好...");
		holder.distance_tv.setText(bean.getDistance() + "公里");
		holder.address_tv.setText(bean.getAddr());
		holder.price.setText("王小明");
		holder.choose_iv.setTag(bean);

		map.put(position, holder.choose_iv);

		// The default car icon is shown while the photo loads and if it fails. Any exception from
		// starting the load is dropped, so the row still shows its text.
		Drawable mDefaultImageDrawable = mContext.getResources().getDrawable(
				R.drawable.icon_car_default);
		try {
			ImageCacheManager.loadImage(
					Constant.SERVER + "/htoa/userImg/evcar/"
							+ bean.getImage(), ImageCacheManager
							.getImageListener(holder.car_iv,
									mDefaultImageDrawable,
									mDefaultImageDrawable));
		} catch (Exception e) {
		}

		holder.user_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bean is passed whole as the "BEAN" extra for the order screen to read.
				Intent intent = new Intent(mContext,
						TemporaryOrderActivity.class);
				intent.putExtra("BEAN", bean);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

}
