/*
 * Shows a list of payout accounts, one row per account, and tracks which account the user picked
 * for a withdrawal. getView fills each row from its InfoList entry based on its paid flag and on
 * the mode string given to the constructor: a row can offer binding, unbinding or selection. Each
 * row's radio button goes into a shared map. setRadioCheck uses that map to keep only one button
 * checked and to copy the chosen account and name into payment and payName. The click handlers
 * cast the Context to BaseActivity or UnbindActivity, so the adapter must be created with such an
 * activity.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.BaseActivity;
import com.norvelin.newenergycompany.activity.BindSNSActivity;
import com.norvelin.newenergycompany.activity.UnbindActivity;
import com.norvelin.newenergycompany.bean.WithdrawBean.InfoList;
import com.norvelin.newenergycompany.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class WithdrawAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater infater = null;
	private ArrayList<InfoList> mData;
	/**
	 * Maps a list position to the radio button last bound there. setRadioCheck walks this map to
	 * uncheck every other button, so only buttons still in the map take part in the single choice.
	 */
	private Map<Integer, RadioButton> map = new HashMap<Integer, RadioButton>();
	/**
	 * Hold the name and account of the last selected row. They stay empty until setRadioCheck
	 * finds a matching tag.
	 */
	public String payName = "";
	public String payment = "";
	public String getPayName() {
		return payName;
	}

	public String getPayment() {
		return payment;
	}
	/**
	 * TYPE holds the mode passed to the constructor, where "unbind" switches rows to unbind mode.
	 * The lower-case type is set separately by the unbind click handler.
	 */
	public String TYPE = "";
	public String type = "";

	public WithdrawAdapter(Context context, ArrayList<InfoList> data,
			String type) {
		this.mData = data;
		this.mContext = context;
		TYPE = type;
		infater = (LayoutInflater) mContext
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

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Nothing here sets a tag on the row, so a recycled view is reused only if its tag was set
		// elsewhere. Otherwise a new row is inflated on each call.
		if (convertView == null || convertView.getTag() == null) {
			convertView = infater.inflate(R.layout.adapter_withdraw, null);
		}
		final InfoList bean = mData.get(position);

		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView type_tv = (TextView) convertView.findViewById(R.id.type_tv);
		TextView unbind_tv = (TextView) convertView
				.findViewById(R.id.unbind_tv);
		final RadioButton res_rb = (RadioButton) convertView
				.findViewById(R.id.res_rb);
		ImageView right_iv = (ImageView) convertView
				.findViewById(R.id.right_iv);
		// Paid "0" marks an account that is not bound yet: the row shows the arrow and a label
		// with "绑定" in front of the name. Paid "1" shows either the unbind text or the radio
		// button, depending on TYPE. Any other value leaves the views as inflated.
		if (bean.getPaid().equals("0")) {
			unbind_tv.setVisibility(View.GONE);
			res_rb.setVisibility(View.GONE);
			right_iv.setVisibility(View.VISIBLE);
			name_tv.setText("绑定" + bean.getName());
		} else if (bean.getPaid().equals("1")) {
			right_iv.setVisibility(View.GONE);
			if (TYPE.equals("unbind")) {
				name_tv.setText(bean.getName());
				unbind_tv.setVisibility(View.VISIBLE);
				res_rb.setVisibility(View.GONE);
			} else {
				name_tv.setText(bean.getName() + "提现");
				unbind_tv.setVisibility(View.GONE);
				res_rb.setVisibility(View.VISIBLE);
			}
			type_tv.setText(bean.getAccount());
		}

		// The tag joins the account and the name with "@", for example "abc@xyz". setRadioCheck
		// splits on "@" to recover payment "abc" and payName "xyz".
		res_rb.setTag(bean.getAccount() + "@" + bean.getName());
		int i = position;
		// Removes any older button with the same tag so that an account bound again at a new
		// position has one entry only. The put below then replaces whatever button this position
		// held.
		Iterator<Entry<Integer, RadioButton>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Integer, RadioButton> entry = iterator.next();
			if (entry.getValue().getTag().equals(res_rb.getTag())) {
				iterator.remove();
			}
		}
		map.put(i, res_rb);
		res_rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setRadioCheck(buttonView.getTag().toString(), isChecked);
			}
		});
		// For the name "微信" the type is "5", otherwise "4". The value goes into the shared type
		// field and is read when the confirmation dialog's OK handler runs bangInfo.
		unbind_tv.setOnClickListener(new OnClickListener (){

			@Override
			public void onClick(View v) {
				if (bean.getName().equals("微信")) {
					type = "5";
				} else {
					type = "4";
				}
				((BaseActivity) mContext).showDialogMessage(mContext,
						"确定解绑账号吗?", new OnClickListener() {

							@Override
							public void onClick(View v) {
								// 微信解绑、支付宝解绑
								((UnbindActivity) mContext).bangInfo(type);
							}
						});
			}
			
		});
		// If the radio button is visible, a tap on the row selects that account. If it is hidden,
		// an unbound "微信" row starts weixinLogin, and an unbound "支付宝" row opens BindSNSActivity
		// with PAYMENT "4".
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 微信登录、支付宝绑定
				if (res_rb.isShown()) {
					res_rb.setChecked(true);
					setRadioCheck(res_rb.getTag().toString(), true);
				} else {
					if (bean.getName().equals("微信")) {
						if (bean.getPaid().equals("0")) {
							((BaseActivity) mContext).weixinLogin();
						}
					} else if (bean.getName().equals("支付宝")) {
						if (bean.getPaid().equals("0")) {
							((BaseActivity) mContext)
									.starActivity(BindSNSActivity.class,
											"PAYMENT", "4");
						}
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Clears every mapped button first, then sets the button whose tag matches to flag and records
	 * its parts. With flag false, all buttons end up unchecked, but payName and payment still take
	 * the matched values. With no match, both stay unchanged.
	 */
	private void setRadioCheck(String tag, boolean flag) {
		
		Logger.getLogger().i("tag="+tag+"-flag="+flag);
		for (RadioButton c : map.values()) {
			c.setChecked(false);
		}
		for (RadioButton c : map.values()) {
			if (c.getTag().equals(tag)) {
				c.setChecked(flag);
				payName = c.getTag().toString().split("@")[1];
				payment = c.getTag().toString().split("@")[0];
				break;
			}
		}
	}

}
