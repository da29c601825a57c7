/*
 * Binds CompanyMansgerBxBean.Info records into list rows and routes a tap on a row's track label
 * to the hosting CompanyManagerActivity, which is asked to start LocusActivity with that record's
 * car id under the "ID" extra. Rows are recycled through a CompanyBxHolder stored in each view's
 * tag. The context must be a CompanyManagerActivity, since the track handler casts it.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.CompanyManagerActivity;
import com.norvelin.newenergycompany.activity.LocusActivity;
import com.norvelin.newenergycompany.bean.CompanyMansgerBxBean;

import java.util.ArrayList;

public class CompanyManagerBxAdapter extends BaseAdapter{
	private ArrayList<CompanyMansgerBxBean.Info> mData;
	private LayoutInflater infater = null;
	private Context mContext;
	private int mIndex=0;

	public CompanyManagerBxAdapter(Context context,ArrayList<CompanyMansgerBxBean.Info>mData) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyBxHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (CompanyBxHolder) convertView.getTag();
		} else {
			convertView = infater.inflate(R.layout.adapter_company_maa, null);
			holder = new CompanyBxHolder(convertView);
			convertView.setTag(holder);
		}
		final CompanyMansgerBxBean.Info bean =mData.get(position);
		holder.name_tv.setText(bean.getUserName());
		holder.reason_tv.setText("事由："+bean.getBxsy());
		// Start date and start time are joined by a single space after the label; a null part
		// prints as "null" through string concatenation.
		holder.time_tv.setText("时间："+bean.getStartDate()+" "+bean.getStartTime());
		holder.amount_tv.setText(bean.getBxfei()+"元");
		// Visibility is set on every bind, not only at inflation, so a recycled view always ends
		// up with the telephone icon hidden and the track and amount views shown.
		holder.tel_iv.setVisibility(View.GONE);
		holder.track_tv.setVisibility(View.VISIBLE);
		holder.amount_tv.setVisibility(View.VISIBLE);
		
		holder.refuse_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		holder.agree_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		holder.track_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CompanyManagerActivity)mContext).starActivity(LocusActivity.class, "ID", bean.getCar_id());
			}
		});
		
		return convertView;
	}

}
