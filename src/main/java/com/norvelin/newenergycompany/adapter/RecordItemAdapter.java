/*
 * Shows one order record per row: model, plate number, user and fee in yuan. Each row has a 明细
 * button that opens OrderDetailsActivity with the order id, car id, VIN, start and end. The type
 * string chosen at construction decides where the usage text goes. "p" hides dianl_tv and shows
 * 个人用车 in use_tv. "q" puts the use reason in dianl_tv. Any other value hides dianl_tv and puts the
 * reason in use_tv.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.OrderDetailsActivity;
import com.norvelin.newenergycompany.bean.RecordBean;

import java.util.ArrayList;

public class RecordItemAdapter extends BaseAdapter {

	private ArrayList<RecordBean.Info> mData;
	private Context mContext;
	private String type;

	public RecordItemAdapter(Context context, ArrayList<RecordBean.Info> mData,
			String type) {
		this.mData = mData;
		this.mContext = context;
		this.type = type;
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
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_record_item, null);
		}
		final RecordBean.Info bean = mData.get(position);
		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView carid_tv = (TextView) convertView.findViewById(R.id.carid_tv);
		TextView status_tv = (TextView) convertView
				.findViewById(R.id.status_tv);
		TextView dianl_tv = (TextView) convertView.findViewById(R.id.dianl_tv);
		TextView use_tv = (TextView) convertView.findViewById(R.id.use_tv);
		TextView price_tv = (TextView) convertView.findViewById(R.id.price_tv);
		Button user_btn = (Button) convertView.findViewById(R.id.user_btn);
		// The button label is set in code on every bind, so it does not depend on the layout's
		// text.
		user_btn.setText("明细");
		name_tv.setText(bean.getModel());
		carid_tv.setText(bean.getPlateNum());
		status_tv.setText(bean.getUser());
		price_tv.setText(bean.getFei() + "元");
		// type is compared with equals, so a null type passed to the constructor throws here on
		// the first bind.
		if (type.equals("p")) {
			dianl_tv.setVisibility(View.GONE);
			use_tv.setText("个人用车");
		} else if (type.equals("q")) {
			dianl_tv.setText(bean.getUseReason());
		} else {
			dianl_tv.setVisibility(View.GONE);
			use_tv.setText(bean.getUseReason());
		}

		// The listener captures this bind's bean, so the details screen opens for the record shown
		// in the row.
		user_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderDetailsActivity.class);
				intent.putExtra("ORDERID", bean.getOrderId());
				intent.putExtra("ID", bean.getCar_id());
				intent.putExtra("VIN", bean.getVin());
				// Start is the date and time joined by "#" with seconds appended, so a date "d"
				// and a time "09:30" give "d#09:30:00".
				intent.putExtra(
						"START",
						bean.getOrderStartDate() + "#"
								+ bean.getOrderStartTime() + ":00");
				// End is built the same way from the order's end date and end time.
				intent.putExtra("END", bean.getOrderSEndDate() + "#"
						+ bean.getOrderEndTime() + ":00");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
