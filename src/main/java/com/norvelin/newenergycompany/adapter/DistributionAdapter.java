/*
 * Lists CarBean cars with image, name, plate, charge, estimated range and status, plus a button
 * that opens LocationActivity with the car's id under the "CARID" extra. Each bind first sets the
 * texts, then colours the status by whether it equals "占用", and finally lets a car type of "cz"
 * override the row: button disabled, range hidden, status forced to "占用" and charge shown as "--".
 * The car image is requested by URL through ImageCacheManager, with icon_car_default passed as
 * both fallback drawables.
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

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.LocationActivity;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.utils.ImageCacheManager;

import java.util.ArrayList;

public class DistributionAdapter extends BaseAdapter {
	private ArrayList<CarBean> mData;
	private Context mContext;

	public DistributionAdapter(Context context, ArrayList<CarBean> mData) {
		this.mData = mData;
		this.mContext = context;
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
		DistributionHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (DistributionHolder) convertView.getTag();
		} else {
			LayoutInflater infater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infater.inflate(R.layout.adapter_temporary, null);
			holder = new DistributionHolder(convertView);
			convertView.setTag(holder);
		}
		final CarBean bean = mData.get(position);
		holder.name_tv.setText(bean.getCarName());
		holder.carid_tv.setText(bean.getPlateNum());
		// Charge is shown as a percentage, e.g. 80 becomes "80%", and the range text wraps
		// getTotalm() in a fixed phrase ending in the kilometre unit.
		holder.dianl_tv.setText(bean.getCharge() + "%");
		holder.lic_tv.setText("(预计可行驶" + bean.getTotalm() + "公里)");
		holder.status_tv.setText(bean.getCarSta());
		holder.user_btn.setText("位置");
		holder.price.setText("状态:");
		holder.note.setVisibility(View.GONE);
		Drawable mDefaultImageDrawable = mContext.getResources().getDrawable(R.drawable.icon_car_default);
		String url = Constant.SERVER + "/htoa/userImg/evcar/" + bean.getImage();
		// Any exception from the image load is swallowed so the row still binds its texts and
		// click listener.
		try {
			ImageCacheManager.loadImage(url, ImageCacheManager.getImageListener(holder.car_iv, mDefaultImageDrawable, mDefaultImageDrawable));
		} catch (Exception e) {

		}
		holder.user_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LocationActivity.class);
				intent.putExtra("CARID", bean.getCarId());
				mContext.startActivity(intent);
			}
		});

		// getCarSta() and getCarType() must not be null, since equals is called on them.
		if (bean.getCarSta().equals("占用")) {
			holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.red));
		} else {
			holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.green));
		}

		// Both branches set the button's enabled state, range visibility and charge colour, so a
		// recycled row never keeps the values of the car it showed before.
		if (bean.getCarType().equals("cz")) {
			holder.user_btn.setEnabled(false);
			holder.lic_tv.setVisibility(View.GONE);
			holder.status_tv.setText("占用");
			holder.dianl_tv.setText("--");
			holder.dianl_tv.setTextColor(mContext.getResources().getColor(R.color.grayo));
			holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.red));
		} else {
			holder.user_btn.setEnabled(true);
			holder.lic_tv.setVisibility(View.VISIBLE);
			holder.dianl_tv.setTextColor(mContext.getResources().getColor(R.color.green));
		}

		return convertView;
	}

}
