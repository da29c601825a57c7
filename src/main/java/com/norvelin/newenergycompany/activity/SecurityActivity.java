/*
 * Lets the user set a six-digit payment password, confirmed by an SMS code sent to the phone in
 * MyApplication.phone and by an 18-character ID card number. onClick checks the inputs, then calls
 * getCode or setPWD. Each of these puts a Volley POST on mRequestQueue. Its listener stores the
 * reply in a field and posts a message to mHandler, which acts on the reply's state on the main
 * thread. CODE links the two steps: mHandler fills it from the code reply (or from the "sms"
 * preferences), and the submit check compares the typed code against it.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.view.ClearEditText;

public class SecurityActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_tv, mobile_tv;
	private Button other_btn, back_btn, pay_btn, getcode_btn;
	/**
	 * The verification code from the last accepted code reply. While it is empty, any submission
	 * is rejected, even an empty code field.
	 */
	private String CODE = "";
	/**
	 * The latest set-password reply (bean) and code reply (cbean). Each is assigned before its
	 * message is posted, so mHandler reads the current one.
	 */
	private CommonBean bean, cbean;
	private ClearEditText code_cet, pwd_cet, idcard_cet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);
		pay_btn = (Button) findViewById(R.id.pay_btn);
		getcode_btn = (Button) findViewById(R.id.getcode_btn);
		code_cet = (ClearEditText) findViewById(R.id.code_cet);
		pwd_cet = (ClearEditText) findViewById(R.id.pwd_cet);
		idcard_cet = (ClearEditText) findViewById(R.id.idcard_cet);
		back_btn.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
		getcode_btn.setOnClickListener(this);
		title_tv.setText(R.string.account_security);
		back_btn.setText("");
		
		mobile_tv.setText(MyApplication.phone);
		
		// The submit button is enabled only while the ID card field holds at least one character;
		// onTextChanged receives the new text.
		idcard_cet.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()>0){
					pay_btn.setEnabled(true);
				}else{
					pay_btn.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The set-password reply goes to what=1. The loading dialog is dismissed on success and on
	 * error alike.
	 */
	private RequesListener<CommonBean> listener_pwd = new RequesListener<CommonBean>() {

		@Override
		public void onResponse(CommonBean arg0) {
			bean = arg0;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	/**
	 * The code reply goes to what=2. An error posts -1, the same value as listener_pwd.
	 */
	private RequesListener<CommonBean> listener_code = new RequesListener<CommonBean>() {

		@Override
		public void onResponse(CommonBean arg0) {
			cbean = arg0;
			mHandler.sendEmptyMessage(2);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	/**
	 * The password and ID number travel in the query string of a POST. start() is called after add
	 * so the shared queue is sure to run.
	 */
	private void setPWD(String pwd, String idcard) {
		loadingDialog.setMessage("正在设置密码...");
		loadingDialog.dialogShow();
		String params = "mqApply=apppw&userId=" + MyApplication.user_id + "&pw="
				+ pwd + "&type=1&idcard=" + idcard;
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + params;
		// password and ID card number are kept out of the log
		Logger.getLogger().i("URL=mqApply=apppw&userId=" + MyApplication.user_id);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Request.Method.POST, url, listener_pwd);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}
	
	/**
	 * Asks the server to send an SMS code to the given phone. The reply's msg field carries the
	 * code, which mHandler stores.
	 */
	private void getCode(String phone) {
		loadingDialog.setMessage("正在提交...");
		loadingDialog.dialogShow();
		String params = "mqApply=SMS_5375348&ph="+phone;
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + params;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Request.Method.POST, url, listener_code);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.onBackPressed();
			break;
			
		// Checks run in order and stop at the first failure. For example, password "12345" gets
		// the six-digit message. Password "123456" with no code received yet gets the code
		// message.
		case R.id.pay_btn:// 提交
			if (pwd_cet.getText().toString().equals("")) {
				ToastUtils.showShort("请输入支付密码！");
			} else if (pwd_cet.getText().toString().length() != 6) {
				ToastUtils.showShort("请输入6位数支付密码！");
			} else if (CODE.equals("") || !code_cet.getText().toString().equals(CODE)) {
				ToastUtils.showShort("验证码输入有误，请重新输入！");
			} else if (idcard_cet.getText().toString().equals("")) {
				ToastUtils.showShort("请输入身份证号码！");
			} else if (idcard_cet.getText().toString().length() != 18) {
				ToastUtils.showShort("请输入正确的身份证号码！");
			} else {
				setPWD(pwd_cet.getText().toString(),idcard_cet.getText()
						.toString());
			}

			break;
			
		// A code can be requested only once the password field holds exactly six characters.
		case R.id.getcode_btn:// 获取验证码
			if (pwd_cet.getText().toString().equals("")) {
				ToastUtils.showShort("请输入支付密码！");
			} else if (pwd_cet.getText().toString().length() != 6) {
				ToastUtils.showShort("请输入6位数支付密码！");
			} else{
				getCode(MyApplication.phone);
			}
			break;

		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// State "0" closes the screen. The server's message is toasted whether or not it
				// succeeded.
				if(bean.getState().equals("0")){
					SecurityActivity.this.onBackPressed();
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			case 2:
				if(cbean.getState().equals("0")){
					ToastUtils.showShort("验证码已发送,请注意查收短信!");
					// The code is stored in memory and under the phone number in the "sms"
					// preferences. commit() writes it synchronously.
					CODE = cbean.getMsg();
					getSharedPreferences("sms", MODE_PRIVATE).edit().putString(MyApplication.phone, CODE).commit();
					//开始倒计时
					MyCountDownTimer mc = new MyCountDownTimer(60000, 1000);
					mc.start();
				}else{
					// For state "2", the code saved by an earlier state-"0" reply for this phone
					// is restored. If none was saved, the default "" keeps submission blocked.
					if (cbean.getState().equals("2")) {
						CODE = getSharedPreferences("sms", MODE_PRIVATE).getString(MyApplication.phone, "");
					}
					ToastUtils.showShort(cbean.getMsg());
				}
				break;
			}
		}
	};
    
	class MyCountDownTimer extends CountDownTimer {  
		  
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }  
  
        @Override  
        public void onFinish() {  
            getcode_btn.setEnabled(true);
            getcode_btn.setText("获取验证码");  
        }  
  
        @Override  
        public void onTick(long millisUntilFinished) {  
        	// Integer division shows whole seconds remaining, e.g. 59500 ms shows "59秒". The
        	// button stays disabled until onFinish re-enables it.
        	getcode_btn.setText(millisUntilFinished / 1000 + "秒");  
        	getcode_btn.setEnabled(false);
        }
    }

}
