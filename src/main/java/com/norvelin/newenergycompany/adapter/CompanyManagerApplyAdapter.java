/*
 * Supplies CompanyMansgerApplyBean rows to a list widget: getView inflates or recycles a row,
 * binds the name, phone and reason, and wires the two buttons to call back into the hosting
 * CompanyManagerActivity. The holder is kept in the row's tag, so a recycled row skips the view
 * lookups. The context passed in must be that activity, because both click handlers cast it to
 * CompanyManagerActivity.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.CompanyManagerActivity;
import com.norvelin.newenergycompany.bean.CompanyMansgerApplyBean;

import java.util.ArrayList;

public class CompanyManagerApplyAdapter extends BaseAdapter{
	private ArrayList<CompanyMansgerApplyBean> mData;
	private LayoutInflater infater = null;
	private Context mContext;
	private int mIndex=0;

	public CompanyManagerApplyAdapter(Context context,ArrayList<CompanyMansgerApplyBean>mData) {
		this.mData = mData;
		this.mContext = context;
		infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	/**
	 * position and bean are final so the click listeners created here capture this row's values;
	 * the listeners are replaced on every call, so a recycled row acts on the bean it shows now,
	 * not the one it showed before.
	 */
	@Override
	public View getView(final int  position, View convertView, ViewGroup parent) {
		CompanyMaaHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (CompanyMaaHolder) convertView.getTag();
		} else {
			convertView = infater.inflate(R.layout.adapter_company_maa, null);
			holder = new CompanyMaaHolder(convertView);
			convertView.setTag(holder);
		}
		final CompanyMansgerApplyBean bean =mData.get(position);
		holder.name_tv.setText(bean.getName());
		holder.phone_tv.setText(bean.getPhne());
		holder.reason_tv.setText("事由 "+bean.getContent());
		
		holder.refuse_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CompanyManagerActivity)mContext).cancel(position,bean.getId(),bean.getUserId());
			}
		});
		
		holder.agree_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CompanyManagerActivity)mContext).choose(bean.getUserId());
			}
		});
		
		return convertView;
	}

}
