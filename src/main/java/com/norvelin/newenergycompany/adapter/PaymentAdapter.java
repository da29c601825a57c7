/*
 * Shows payment options, one RadioButton per CarBean, and keeps a single choice across rows
 * itself, since each button sits in a different row view. Each button's tag packs the bean's rules
 * and name as "rules@name". map keeps the button last bound at each position. setRadioCheck
 * unchecks every button in map, then checks the one whose tag matches and splits that tag into
 * payment and payName. If the chosen name does not contain 付, both parts are also copied to the
 * host BaseActivity's application as cxlyId and cxlyContent. The option 账号支付 is checked
 * automatically while payName is still empty.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.BaseActivity;
import com.norvelin.newenergycompany.bean.CarBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaymentAdapter extends BaseAdapter {

	private ArrayList<CarBean> mData;
	private Context mContext;
	private int mIndex = 0;
	/**
	 * Maps a position to the RadioButton last bound there. A recycled row's button can end up
	 * under more than one position.
	 */
	private Map<Integer, RadioButton> map = new HashMap<Integer, RadioButton>();
	/**
	 * Holds the name part of the chosen tag; empty means nothing has been chosen yet. payment
	 * holds the rules part.
	 */
	public String payName = "";
	public String payment = "";

	public PaymentAdapter(Context context, ArrayList<CarBean> mData) {
		this.mData = mData;
		this.mContext = context;
	}

	public String getPayName() {
		return payName;
	}

	public String getPayment() {
		return payment;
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
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_payment, null);
		}
		final CarBean bean = mData.get(position);
		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		final RadioButton res_rb = (RadioButton) convertView
				.findViewById(R.id.res_rb);
		name_tv.setText(bean.getName());
		// Rules "3" and name "账号支付" give the tag "3@账号支付". setRadioCheck splits this back into
		// payment "3" and payName "账号支付".
		res_rb.setTag(bean.getRules() + "@" + bean.getName());
		map.put(position, res_rb);
		// The default applies only while payName is empty, so once any option is chosen, rebinding
		// does not override it.
		if(bean.getName().equals("账号支付") && payName.equals("")){
			res_rb.setChecked(true);
			setRadioCheck(res_rb.getTag().toString(), true);
		}
		
		// Every check change on this button, whether checked or unchecked, goes through
		// setRadioCheck with the button's own tag.
		res_rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					setRadioCheck(buttonView.getTag().toString(), isChecked);
				}

		});
		// A tap anywhere on the row selects its button, not only a tap on the radio itself.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				res_rb.setChecked(true);
				setRadioCheck(res_rb.getTag().toString(), true);
			}
		});
		return convertView;
	}

	private void setRadioCheck(String tag, boolean flag) {
		// The first pass clears every known button, so at most one is left checked after the
		// second pass.
		for (RadioButton c : map.values()) {
			c.setChecked(false);
		}
		for (RadioButton c : map.values()) {
			// Tags are compared with equals, and break stops at the first match in HashMap order.
			// Two options with identical rules and name therefore pick just one button.
			if (c.getTag().equals(tag)) {
				c.setChecked(flag);
				payName = c.getTag().toString().split("@")[1];
				payment = c.getTag().toString().split("@")[0];
				// The Context must be a BaseActivity. Options whose name contains 付 update only
				// payName and payment.
				if(!payName.contains("付")){
					((BaseActivity) mContext).application.cxlyId = payment;
					((BaseActivity) mContext).application.cxlyContent = payName;
				}
				break;
			}
		}
	}
}
