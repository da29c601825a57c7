/*
 * Shows the user's linked withdrawal accounts and balance, with a title-bar button that opens
 * UnbindActivity. Both requests run from onResume, so they run on first display and again after
 * returning from binding or unbinding. Their listeners store the beans and post codes to one
 * shared handler: 1 fills the account list, 2 shows the balance, and -1 reports a failure from
 * either request.
 */
package com.norvelin.newenergycompany.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.WithdrawAdapter;
import com.norvelin.newenergycompany.bean.AccountInfoBean;
import com.norvelin.newenergycompany.bean.WithdrawBean;
import com.norvelin.newenergycompany.utils.Constant;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

/**
 * 提现账户：已绑定的账户（微信、支付宝），未绑定的可去绑定，右上角进入解绑
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv, money_tv;
	private Button back_btn, other_btn;
	private ListView account_lv;
	private WithdrawAdapter adapter;

	/**
	 * Latest replies, written by the listeners and read by mHandler.
	 */
	private WithdrawBean withdrawBean;
	private AccountInfoBean accountInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		other_btn = (Button) findViewById(R.id.other_btn);
		money_tv = (TextView) findViewById(R.id.money_tv);
		account_lv = (ListView) findViewById(R.id.account_lv);

		title_tv.setText("提现");
		back_btn.setText("");
		other_btn.setText(R.string.unbind);
		back_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 绑定、解绑返回后刷新
		transferTo();
		accountInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.other_btn:
			// When this screen returns to the front, onResume reloads both the accounts and the
			// balance.
			intent(UnbindActivity.class);
			break;
		}
	}

	/**
	 * 绑定的账户列表
	 */
	private void transferTo() {
		loadingDialog.setMessage("正在加载数据...");
		// Only this request drives the loading dialog; the balance request runs next to it without
		// one.
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
				+ "?mqApply=transferTo&userId=" + MyApplication.user_id;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<WithdrawBean> requtst = new GsonRequest<WithdrawBean>(Method.POST, url, listener_transferTo);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * 账户余额
	 */
	private void accountInfo() {
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
				+ "?mqApply=accountInfo&userId=" + MyApplication.user_id;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<AccountInfoBean> requtst = new GsonRequest<AccountInfoBean>(Method.POST, url, listener_accountInfo);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	private RequesListener<WithdrawBean> listener_transferTo = new RequesListener<WithdrawBean>() {
		@Override
		public void onResponse(WithdrawBean response) {
			withdrawBean = response;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	private RequesListener<AccountInfoBean> listener_accountInfo = new RequesListener<AccountInfoBean>() {
		@Override
		public void onResponse(AccountInfoBean response) {
			accountInfoBean = response;
			// No dismiss here, because the balance request never showed the dialog.
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Either request failing shows the same toast, so a failure of both shows it twice.
			mHandler.sendEmptyMessage(-1);
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case 1:
				if (withdrawBean != null && "0".equals(withdrawBean.getState())) {
					// A fresh adapter is built on every reply, so the whole list is replaced after
					// each resume; the "withdraw" string is passed to the adapter as its mode.
					adapter = new WithdrawAdapter(WithdrawActivity.this, withdrawBean.getInfoList(), "withdraw");
					account_lv.setAdapter(adapter);
				} else if (withdrawBean != null) {
					ToastUtils.showShort(withdrawBean.getMsg());
				}
				break;
			case 2:
				if (accountInfoBean != null && "0".equals(accountInfoBean.getState())) {
					// The balance is shown only when state is "0"; otherwise the previous text
					// stays.
					money_tv.setText(accountInfoBean.getAccountVal() + "元");
				}
				break;
			}
		};
	};
}
