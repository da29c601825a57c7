/*
 * Lists notification messages, each with content, date and a clickable state label. The label
 * starts as 充值 for type "push13" and as 未读 for every other type. A tap on 未读 changes it to 已读, and
 * text containing 确认 changes to 已确认. A tap on 充值 opens FundingActivity through the host
 * BaseActivity. Every tap then turns the label grey. These changes live only on the view and are
 * not written to the bean, so binding the row again resets the label text.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.BaseActivity;
import com.norvelin.newenergycompany.activity.FundingActivity;
import com.norvelin.newenergycompany.bean.NewsBean;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	private ArrayList<NewsBean.Info> mData;
	/**
	 * The inflater is fetched once in the constructor and reused for every row.
	 */
	private LayoutInflater infater = null;
	private Context mContext;

	public NewsAdapter(Context context, ArrayList<NewsBean.Info> mData) {
		this.mData = mData;
		this.infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		if (convertView == null || convertView.getTag() == null) {
			convertView = infater.inflate(R.layout.adapter_news, null);
		}
		NewsBean.Info bean = mData.get(position);
		TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
		TextView content_tv = (TextView) convertView
				.findViewById(R.id.content_tv);
		final TextView state_tv = (TextView) convertView
				.findViewById(R.id.state_tv);
		content_tv.setText(bean.getContent());
		time_tv.setText(bean.getDate());

		// A null type throws here.
		if (bean.getType().equals("push13")) {
			state_tv.setText("充值");
		} else {
			state_tv.setText("未读");
		}

		// A new listener replaces the old one on each bind, so a reused label always acts on its
		// current text.
		state_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state_tv.getText().toString().equals("未读")) {
					state_tv.setText("已读");
				} else if (state_tv.getText().toString().contains("确认")) {
					state_tv.setText("已确认");
				} else if(state_tv.getText().toString().equals("充值")) {
					((BaseActivity) mContext).intent(FundingActivity.class);
				}
				// Greying happens after every branch, including the 充值 navigation and a tap on an
				// already-read label.
				state_tv.setTextColor(mContext.getResources().getColor(
						R.color.grayo));
			}
		});
		return convertView;
	}
}
