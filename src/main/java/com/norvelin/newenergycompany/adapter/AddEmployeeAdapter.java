/*
 * Lists contacts by name and phone, each row with an add button that passes the contact's name and
 * a cleaned-up number to AddEmployeesActivity.addUser.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.AddEmployeesActivity;
import com.norvelin.newenergycompany.bean.AddEmployeeBean;

import java.util.ArrayList;

/**
 * 通讯录联系人列表，点击添加为员工
 */
public class AddEmployeeAdapter extends BaseAdapter {
	private ArrayList<AddEmployeeBean.Info> mData;
	private Context mContext;
	private LayoutInflater infater = null;

	/**
	 * The context must be an AddEmployeesActivity, because the add button casts it to one.
	 */
	public AddEmployeeAdapter(Context context, ArrayList<AddEmployeeBean.Info> data) {
		this.mData = data;
		this.mContext = context;
		infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// Rows are recycled, so the texts and the click listener are set again on every call
			// to match the current position.
			convertView = infater.inflate(R.layout.adapter_add_employee, null);
		}
		final AddEmployeeBean.Info bean = mData.get(position);
		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
		Button add_btn = (Button) convertView.findViewById(R.id.add_btn);

		name_tv.setText(bean.getUserName());
		phone_tv.setText(bean.getUserPhone());
		add_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 号码去掉空格和横线后添加
				((AddEmployeesActivity) mContext).addUser(bean.getUserName(),
						bean.getUserPhone().replace(" ", "").replace("-", ""));
			}
		});
		return convertView;
	}

}
