/*
 * Shows CarBean names in a list and exposes, through the public map, the selection ImageView last
 * bound at each position, with the row's bean stored in that view's tag. Code outside the adapter
 * can walk the map to change the icons or read back which bean each icon belongs to.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CarBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompanyTypeAdapter extends BaseAdapter {
	private ArrayList<CarBean> mData;
	private LayoutInflater infater = null;
	private Context mContext;
	private int mIndex = 0;
	public Map<Integer, ImageView> map = new HashMap<Integer, ImageView>();

	public CompanyTypeAdapter(Context context, ArrayList<CarBean> mData) {
		this.mData = mData;
		this.mContext = context;
		infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	public void setSelect(int i) {
		mIndex = i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyTypeHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (CompanyTypeHolder) convertView.getTag();
		} else {
			convertView = infater
					.inflate(R.layout.adapter_company_type, null);
			holder = new CompanyTypeHolder(convertView);
			convertView.setTag(holder);
		}
		final CarBean bean = mData.get(position);
		holder.name_tv.setText(bean.getName());
		holder.choose_iv.setTag(bean);

		// Because rows are recycled, one ImageView may be stored under several positions; its tag,
		// set just above, tells which bean it currently shows.
		map.put(position, holder.choose_iv);

		return convertView;
	}

}
