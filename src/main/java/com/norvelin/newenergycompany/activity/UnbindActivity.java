/*
 * Loads the user's transferTo info list for the account-unbind screen and sends an unbind request
 * for a given account type. transferTo runs in onCreate, and its reply is shown through a
 * WithdrawAdapter in "unbind" mode. bangInfo sends the unbind with opr=disbang. Both listeners
 * store the reply in a field and post message 2 or 1, and mHandler acts on it on the main thread.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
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
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.WithdrawBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

/**
 * 账号解绑
 */
public class UnbindActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;
	private Button other_btn;
	private Button back_btn;
	private ListView unbind_lv;
	private CommonBean bean;
	private WithdrawBean withdrawBean;
	private WithdrawAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unbind);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		// The list is looked up under the dot_lv id in activity_unbind.
		unbind_lv = (ListView) findViewById(R.id.dot_lv);
		back_btn.setOnClickListener(this);
		title_tv.setText(R.string.unbind);
		back_btn.setText("");
		transferTo();
	}

	/**
	 * Takes the account type to unbind; the reply goes to listener_bang and then handler case 1.
	 */
	public void bangInfo(String type) {
		loadingDialog.setMessage("正在解绑账号...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
				+ "?mqApply=bangInfo&userId=" + MyApplication.user_id
				+ "&type="+type+"&opr=disbang";
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Method.POST, url, listener_bang);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}
	
	/**
	 * Runs once from onCreate; the reply reaches handler case 2 through listener_transferTo.
	 */
	private void transferTo() {
		loadingDialog.setMessage("正在加载数据...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
				+ "?mqApply=transferTo&userId=" + MyApplication.user_id;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<WithdrawBean> requtst = new GsonRequest<WithdrawBean>(
				Method.POST, url, listener_transferTo);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;

		case R.id.other_btn:
			onBackPressed();
			break;

		}

	}

	private RequesListener<CommonBean> listener_bang = new RequesListener<CommonBean>() {
		@Override
		public void onResponse(CommonBean response) {
			bean = response;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Message -1 has no case in mHandler, so a failure only dismisses the dialog.
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};
	private RequesListener<WithdrawBean> listener_transferTo = new RequesListener<WithdrawBean>() {
		@Override
		public void onResponse(WithdrawBean response) {
			withdrawBean = response;
			mHandler.sendEmptyMessage(2);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};
	

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// State "0" closes the screen; the server message is toasted whatever the state.
				if(bean.getState().equals("0")){
					onBackPressed();
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			case 2:
				// The list is filled only for state "0", but the message is toasted even on
				// success.
				if(withdrawBean.getState().equals("0")){
					adapter = new WithdrawAdapter(UnbindActivity.this, withdrawBean.getInfoList(),"unbind");
					unbind_lv.setAdapter(adapter);
				}
				ToastUtils.showShort(withdrawBean.getMsg());
				break;

			default:
				break;
			}
		};
	};
}
