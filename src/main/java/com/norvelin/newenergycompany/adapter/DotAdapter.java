/*
 * Binds a list of DotBean stations to list rows and nests each station's cars inside its row. Each
 * row shows the station name, its address, and its distance from the host activity's ll location.
 * The row's car_ll container is then filled with one inflated entry per CarBean in the station's
 * car list. Tapping a car entry passes the car and station fields to the host's intentToRes. The
 * Context must be a DotCarActivity, because getView casts it to read ll, to get its inflater and
 * to handle clicks.
 */
package com.norvelin.newenergycompany.adapter;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.DotCarActivity;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.DotBean;
import com.norvelin.newenergycompany.utils.ImageCacheManager;

import java.util.ArrayList;

public class DotAdapter extends BaseAdapter {

	private ArrayList<DotBean> mData;
	private Context mContext;
	private int mIndex = 0;
	private Drawable mDefaultImageDrawable;

	public DotAdapter(Context context, ArrayList<DotBean> mData) {
		this.mData = mData;
		this.mContext = context;
		// One drawable serves as both the loading placeholder and the error image for every car
		// picture.
		mDefaultImageDrawable = mContext.getResources().getDrawable(
				R.drawable.camera_default);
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

	public void setSelect(int index) {
		mIndex = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DotHolder holder;
		// A missing view or one without a tag gets a fresh row and DotHolder, stored as the tag.
		// Otherwise the holder from the tag is reused, so findViewById runs once per inflated row.
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_dot, null);
			holder = new DotHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DotHolder) convertView.getTag();
		}
		final DotBean dotBean = mData.get(position);
		// Baidu's LatLng takes latitude first, so Ynode is used as latitude and Xnode as
		// longitude. A non-numeric string makes Double.valueOf throw NumberFormatException.
		LatLng ll = new LatLng(Double.valueOf(dotBean.getYnode()),
				Double.valueOf(dotBean.getXnode()));
		holder.dot_name_tv.setText(dotBean.getPoiName());
		holder.dot_address_tv.setText(dotBean.getPoiAddr());
		// The distance in metres is truncated by the int cast, so 152.8 shows as "距152m".
		holder.dot_diatance_tv.setText("距" + (int) DistanceUtil.getDistance(ll,((DotCarActivity) mContext).ll) + "m");
		// This local shadows the mData field and holds only this station's cars.
		ArrayList<CarBean> mData = dotBean.getCarList();
		LayoutInflater layoutInflater = ((DotCarActivity) mContext)
				.getLayoutInflater();
		// a recycled row still holds the previous dot's car views
		holder.car_ll.removeAllViews();
		for (int i = 0; i < mData.size(); i++) {
			final CarBean bean = mData.get(i);
			View vi = layoutInflater.inflate(R.layout.adapter_company, null);
			TextView name_tv = (TextView) vi.findViewById(R.id.name_tv);
			TextView carid_tv = (TextView) vi.findViewById(R.id.carid_tv);
			TextView dianl_tv = (TextView) vi.findViewById(R.id.dianl_tv);
			TextView lic_tv = (TextView) vi.findViewById(R.id.lic_tv);
			TextView status_tv = (TextView) vi.findViewById(R.id.status_tv);
			ImageView car_iv = (ImageView) vi.findViewById(R.id.car_iv);
			name_tv.setText(bean.getName());
			carid_tv.setText(bean.getPlateNum());
			dianl_tv.setText(bean.getAvail_charge());
			lic_tv.setText("(预计可行驶" + bean.getAvail_total_m() + "公里)");
			// Status codes "0", "1" and "2" map to labels. Any other code leaves the freshly
			// inflated status view with its layout text, and a null code throws.
			if (bean.getSta().equals("0")) {
				status_tv.setText("待运");
			} else if (bean.getSta().equals("1")) {
				status_tv.setText("运行");
			} else if (bean.getSta().equals("2")) {
				status_tv.setText("备用");
			}

			// Exceptions from building or starting the image load are swallowed, so one bad car
			// does not stop the rest of the row from being built.
			try {
				ImageCacheManager
						.loadImage(
								Constant.SERVER + "/htoa/userImg/evcar/"
										+ bean.getImage(),
								ImageCacheManager.getImageListener(car_iv,
										mDefaultImageDrawable,
										mDefaultImageDrawable));
			} catch (Exception e) {
			}
			
			// Each listener captures its own car and station, so a tap always opens the entry it
			// was built for, even after the row is rebound.
			vi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((DotCarActivity) mContext).intentToRes(bean.getId(),
							bean.getName(), bean.getRules(),
							bean.getPlateNum(), dotBean.getPoiName(),
							dotBean.getPoiAddr(), "", "");
				}
			});
			// Entries are added in car-list order, below whatever the layout already placed in
			// car_ll after clearing.
			holder.car_ll.addView(vi);
		}
		return convertView;
	}
}
