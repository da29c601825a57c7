/*
 * Single-choice list of rental points in which each row's radio button carries a tag of the form
 * id@name@address@xnode@ynode. The choice is kept in payment and payName rather than in the views,
 * so a recycled row is re-checked by comparing its tag. Choosing a row unchecks the other known
 * buttons and the "my location" option on SearchActivity; setRadioFalse clears everything.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.SearchActivity;
import com.norvelin.newenergycompany.bean.RentalBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 地址（网点）单选列表
 * 选中项格式：名称@地址@经度@纬度
 */
public class AddressAdapter extends BaseAdapter {
	private ArrayList<RentalBean> mData;
	private Context mContext;

	/**
	 * Buttons of rows bound so far, keyed by position, so that a new choice can uncheck the rest.
	 */
	private Map<Integer, RadioButton> map = new HashMap<Integer, RadioButton>();

	/**
	 * payment holds the id, which is the text before the first @ of the chosen tag, and payName
	 * holds the rest of that tag.
	 */
	public String payName = "";
	public String payment = "";

	public String getPayName() {
		return payName;
	}

	public String getPayment() {
		return payment;
	}

	public AddressAdapter(Context context, ArrayList<RentalBean> data) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_payment, null);
		}
		final RentalBean bean = mData.get(position);

		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView type_tv = (TextView) convertView.findViewById(R.id.type_tv);
		final RadioButton res_rb = (RadioButton) convertView.findViewById(R.id.res_rb);

		name_tv.setText(bean.getName());
		type_tv.setText(bean.getAddress());
		// The listener is removed first so that restoring the checked state of a recycled row does
		// not fire the selection logic.
		res_rb.setOnCheckedChangeListener(null);
		res_rb.setTag(bean.getId() + "@" + bean.getName() + "@" + bean.getAddress() + "@"
				+ bean.getXnode() + "@" + bean.getYnode());
		// Joining payment and payName rebuilds the chosen tag: tag "7@A@B@x@y" gives payment "7"
		// and payName "A@B@x@y", so only the chosen point's row matches.
		res_rb.setChecked(res_rb.getTag().equals(payment + "@" + payName));

		map.put(position, res_rb);

		res_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					setRadioCheck(buttonView.getTag().toString());
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping anywhere on the row checks its button, which runs the listener above.
				res_rb.setChecked(true);
			}
		});

		return convertView;
	}

	/**
	 * The context must be a SearchActivity, since its mylocation_rb is unchecked here.
	 */
	private void setRadioCheck(String tag) {
		for (RadioButton c : map.values()) {
			if (!c.getTag().equals(tag))
				c.setChecked(false);
		}
		// The tag is split at the first @ only, so @ signs inside the name or address stay in
		// payName.
		int i = tag.indexOf("@");
		payment = tag.substring(0, i);
		payName = tag.substring(i + 1);
		// 选了网点就不再是“我的位置”
		((SearchActivity) mContext).mylocation_rb.setChecked(false);
	}

	/**
	 * 取消列表中的选择
	 */
	public void setRadioFalse() {
		payName = "";
		payment = "";
		for (RadioButton c : map.values()) {
			c.setChecked(false);
		}
	}

}
