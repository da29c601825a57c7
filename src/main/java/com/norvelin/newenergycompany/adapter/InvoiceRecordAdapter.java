/*
 * Shows invoice records one per row: title, issuer name, amount in yuan, timestamp, and a status
 * label. The label's text and colour follow the record's flag. Each bind looks up the child views
 * again rather than caching them.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.InvoiceRecordBean;

import java.util.ArrayList;

public class InvoiceRecordAdapter extends BaseAdapter {

	private ArrayList<InvoiceRecordBean.Info> mData;
	private Context mContext;

	public InvoiceRecordAdapter(Context context,
			ArrayList<InvoiceRecordBean.Info> mData) {
		this.mData = mData;
		this.mContext = context;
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
		// A new row is inflated when no view is given or the view carries no tag. Otherwise the
		// given view's children are overwritten.
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.adapter_invoice_record, null);
		}
		InvoiceRecordBean.Info bean = mData.get(position);
		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView state_tv = (TextView) convertView.findViewById(R.id.state_tv);
		TextView money_tv = (TextView) convertView.findViewById(R.id.money_tv);
		TextView contact_tv = (TextView) convertView
				.findViewById(R.id.contact_tv);
		TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		// Labels are prefixed in code, so a name "A" shows as "开票人：A" and a fee "50" as "金额：50元".
		contact_tv.setText("开票人：" + bean.getName());
		money_tv.setText("金额：" + bean.getInvoiceFee() + "元");
		name_tv.setText(bean.getTitle());
		time_tv.setText(bean.getTimestamp());
		// Flag "1" gives 已寄出 in grayo. Any other value, such as "0", gives 已申请 in yellowt. A null
		// flag throws.
		if (bean.getFlg().equals("1")) {
			state_tv.setText("已寄出");
			state_tv.setTextColor(mContext.getResources().getColor(R.color.grayo));
		} else {
			state_tv.setText("已申请");
			// The colour is set in both branches, so a reused row never keeps the other state's
			// colour.
			state_tv.setTextColor(mContext.getResources().getColor(R.color.yellowt));
		}
		return convertView;
	}
}
