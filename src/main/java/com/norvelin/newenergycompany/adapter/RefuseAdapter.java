/*
 * Binds a list of CarBean items to adapter_payment rows, each showing a name beside a radio
 * button, and keeps a single choice across the list. Each button carries an "id@name" tag and is
 * recorded by position in map. Tapping a row or its button runs setRadioCheck. It unchecks every
 * recorded button, checks the matching one, and splits its tag into payment and payName. When the
 * chosen name lacks 付, that choice is also written to the hosting activity's application object.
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
import com.norvelin.newenergycompany.activity.BaseActivity;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RefuseAdapter extends BaseAdapter {
	private ArrayList<CarBean> mData;// 要显示的数据
	private Context mContext;
	private int mIndex = 0;// 选择

	/**
	 * Holds the radio button last bound at each position; setRadioCheck walks these to keep only
	 * one checked.
	 */
	private Map<Integer, RadioButton> map = new HashMap<Integer, RadioButton>();

	/**
	 * Name and id of the last selected row, parsed from its tag; both stay empty until a selection
	 * is made.
	 */
	public String payName = "";
	public String payment = "";

	public String getPayName() {
		return payName;
	}

	public String getPayment() {
		return payment;
	}

	public RefuseAdapter(Context context, ArrayList<CarBean> data) {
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
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_payment, null);
		}
		final CarBean bean = mData.get(position);

		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView type_tv = (TextView) convertView.findViewById(R.id.type_tv);
		final RadioButton res_rb = (RadioButton) convertView
				.findViewById(R.id.res_rb);

		name_tv.setText(bean.getName());
		// 标签格式: id@名称
		res_rb.setTag(bean.getId() + "@" + bean.getName());

		map.put(position, res_rb);

		res_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setRadioCheck(buttonView.getTag().toString(), isChecked);
			}
		});
		// A tap anywhere on the row selects it the same way as tapping its radio button.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				res_rb.setChecked(true);
				setRadioCheck(res_rb.getTag().toString(), true);
			}
		});

		return convertView;
	}

	/**
	 * Example: tag "7@Cash" with flag true leaves only that button checked and sets payment "7"
	 * and payName "Cash". With flag false every button ends unchecked, yet the two fields are
	 * still set from the tag.
	 */
	private void setRadioCheck(String tag, boolean flag) {
		Logger.getLogger().i("tag=" + tag + "-flag=" + flag);
		for (RadioButton c : map.values()) {
			c.setChecked(false);
		}
		for (RadioButton c : map.values()) {
			if (!c.getTag().equals(tag)) {
				continue;
			} else {
				c.setChecked(flag);
				payName = c.getTag().toString().split("@")[1];
				payment = c.getTag().toString().split("@")[0];
				// Whenever a name without 付 is chosen, this cast requires the adapter's context to
				// be a BaseActivity.
				if (!payName.contains("付")) {
					((BaseActivity) mContext).application.cxlyId = payment;
					((BaseActivity) mContext).application.cxlyContent = payName;
				}
				break;
			}
		}
	}

}
