/*
 * Signs a user in with a phone number and an SMS code. Typing an 11-character number enables the
 * code button, and getCode asks the server to send a code. mHandler then keeps the code the server
 * returns in CODE, together with the number it belongs to. The Next button is enabled once the
 * code field holds text, and onClick compares the typed code with CODE before calling login. Both
 * requests answer through Volley listeners that store the parsed bean and post a message to
 * mHandler, which updates the UI and the static MyApplication fields and, on success, records the
 * member and opens MainActivity.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.annotation.SuppressLint;
import android.net.Uri;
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
import com.norvelin.newenergycompany.bean.RegistBean;
import com.norvelin.newenergycompany.database.Recorddao;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.MD5;
import com.norvelin.newenergycompany.utils.SystemBarTintManager;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.view.ClearEditText;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 登陆页面
 * */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button  yanz_btn, next_btn;
	private ClearEditText mobile_cet, code_cet, ycode_cet;
	private TextView law_tv, tel_tv;

	/**
	 * Last login response; set by listener_login just before message 1 is posted and read only
	 * inside mHandler.
	 */
	private RegistBean bean;
	private CommonBean cbean;
	/**
	 * Expected SMS code; empty until a code response with state "0" or "2" fills it, and while it
	 * is empty every Next press fails the check in onClick.
	 */
	private String CODE = "";
	/**
	 * Phone number the current CODE belongs to, captured from mobile_cet when the code response
	 * arrives, so later edits to the field don't change the number login sends.
	 */
	private String mobilePhone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);// 启用状态栏着色
		tintManager.setStatusBarTintResource(R.color.title_b2);// 设置上方状态栏颜色
		yanz_btn = (Button) findViewById(R.id.yanz_btn);
		next_btn = (Button) findViewById(R.id.next_btn);
		mobile_cet = (ClearEditText) findViewById(R.id.mobile_cet);
		code_cet = (ClearEditText) findViewById(R.id.code_cet);
		ycode_cet = (ClearEditText) findViewById(R.id.ycode_cet);

		law_tv = (TextView) findViewById(R.id.law_tv);
		tel_tv = (TextView) findViewById(R.id.tel_tv);

		yanz_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);

		law_tv.setOnClickListener(this);
		tel_tv.setOnClickListener(this);

		mobile_cet.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The code button is enabled only at exactly 11 characters; 10 or 12 characters
				// disable it.
				if (s.length() == 11) {
					yanz_btn.setEnabled(true);
				} else {
					yanz_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		code_cet.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Next is enabled as soon as the code field holds any text; whether the code is
				// right is checked in onClick.
				if (s.length() > 0) {
					next_btn.setEnabled(true);
				} else {
					next_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 登录
	 ***/
	private void login(String mPhone, String ycode) {
		loadingDialog.setMessage("正在登录...");
		loadingDialog.dialogShow();
		// Phone and invite code are URI-encoded; checkStr is the MD5 of "login_app" followed by
		// the current date in yyyy-MM-dd form, so its value changes each day with the device
		// clock.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=login_app&pnum=" + Uri.encode(mPhone) + "&invite=" + Uri.encode(ycode)
				+ "&devCode=" + getIMEI() + "&checkStr="
				+ MD5.Md5("login_app" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		Logger.getLogger().i("URL=" + url);
		GsonRequest<RegistBean> requtst = new GsonRequest<RegistBean>(Request.Method.POST, url,
				listener_login);
		// Adding the request and starting the queue sends it; the result comes back through
		// listener_login.
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * 获取验证码
	 ***/
	private void getCode(String mPhone) {
		loadingDialog.setMessage("正在获取验证码...");
		loadingDialog.dialogShow();
		// Asks the server to send a code to mPhone; listener_code handles the reply and posts
		// message 2.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=SMS_5375348&ph=" + mPhone;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(Request.Method.POST, url,
				listener_code);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * 退出应用
	 **/
	@Override
	public void onBackPressed() {
		// Back ends the whole application through application.exit instead of returning to an
		// earlier screen.
		application.exit();
	}

	/**
	 * OnClick事件
	 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:// 下一步
			// Login goes ahead only when a code has been received and the typed code matches it
			// exactly; otherwise an empty field and a wrong code get different toasts.
			if (!CODE.equals("") && CODE.equals(code_cet.getText().toString())) {
				// Sends the number saved with the code, not the current field text; the invite
				// field may be empty.
				login(mobilePhone, ycode_cet.getText().toString());
			} else {
				if (code_cet.getText().toString().equals("")) {
					ToastUtils.showShort("请输入短信验证码！");
				} else {
					ToastUtils.showShort("短信验证码输入有误！");
				}
			}
			break;
		case R.id.back_btn:// 返回
			onBackPressed();
			break;
		case R.id.tel_tv:// 客服热线
			call("");
			break;
		case R.id.yanz_btn:// 获取验证码
			getCode(mobile_cet.getText().toString());
			break;
		case R.id.law_tv:// 用户协议
			intent(WebViewActivity.class);
			break;
		case R.id.other_btn:// 返回
			onBackPressed();
			break;
		}
	}

	// 登录监听
	private RequesListener<RegistBean> listener_login = new RequesListener<RegistBean>() {
		@Override
		public void onResponse(RegistBean arg0) {
			bean = arg0;
			// UI work is handed to mHandler, which was created on the main thread; message 1 means
			// a login response has arrived.
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			// -1 is shared by both listeners and only shows the server error toast.
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	// 获取验证码监听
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

	// 消息
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case 1:
				// The server's message is shown in every case; state "1" and state "0" both count
				// as a successful login.
				ToastUtils.showShort(bean.getMsg());
				if (bean.getState().equals("1") || bean.getState().equals("0")) {
					// Copies the user data into static MyApplication fields that other screens
					// read, such as the user_id that NewsActivity sends.
					MyApplication.userSta = bean.getUserSta();
					MyApplication.qiyeCode = bean.getQiyeCode();
					MyApplication.user_id = bean.getId();
					MyApplication.appApplyFlg = bean.getAppApplyFlg();
					MyApplication.name = bean.getName();
					MyApplication.phone = bean.getPhone();
					// Saves the member with the number used to log in; finish then takes the login
					// screen off the back stack once MainActivity is started.
					Recorddao.addMember(dbhelper, bean,mobilePhone);
					intent(MainActivity.class);
					finish();
				}
				break;
			case 2:
				// State "0" means a new code was sent: the returned msg becomes CODE and is also
				// stored in the "sms" preferences, keyed by phone number.
				if (cbean.getState().equals("0")) {
					ToastUtils.showShort("验证码已发送,请注意查收短信!");
					CODE = cbean.getMsg();
					mobilePhone = mobile_cet.getText().toString();
					getSharedPreferences("sms", MODE_PRIVATE).edit().putString(mobilePhone, CODE).commit();
					// A 60000 ms timer that ticks every 1000 ms keeps the code button locked for
					// 60 seconds.
					MyCountDownTimer mc = new MyCountDownTimer(60000,1000);
					mc.start();
				} else if (cbean.getState().equals("2")) {
					ToastUtils.showShort("您的短信身份验证码还在30分钟有效期内");
					mobilePhone = mobile_cet.getText().toString();
					CODE = getSharedPreferences("sms", MODE_PRIVATE).getString(mobilePhone, "");
					MyCountDownTimer mc = new MyCountDownTimer(60000,1000);
					mc.start();
				} else {
					ToastUtils.showShort(cbean.getMsg());
				}
				break;
			}
		}
	};
	
	/**  
	 * 继承CountDownTimer 防止重复点击：  
	 * 重写 父类的方法
	 */   
	class MyCountDownTimer extends CountDownTimer {   
	  
	    /**  
	     *   
	     * @param millisInFuture  
	     *            表示以「 毫秒」为单位倒计时的总数， 例如 millisInFuture= 1000表示 1秒   
	     *  
	     * @param countDownInterval  
	     *            表示 间隔 多少毫秒 调用一次 onTick 方法， 例如： countDownInterval =1000 ; 表示每 1000毫秒调用一次 onTick()   
	     */   
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
	        super(millisInFuture, countDownInterval);   
	    }   
	  
	    @SuppressLint("NewApi")
		@Override  
	    public void onFinish() {// 计时完毕时触发 
	    	// When the countdown ends the label is restored and the button enabled again, whatever
	    	// the phone field holds.
	    	yanz_btn.setEnabled(true);
	    	yanz_btn.setText(R.string.verification);
	    }   
	  
	    @SuppressLint("NewApi")
		@Override  
	    public void onTick(long millisUntilFinished) {// 计时过程显示   
	    	// Shows whole seconds left, so 59400 ms becomes 59. Disabling on every tick overrides
	    	// the TextWatcher, which would enable the button again if the number were edited to 11
	    	// characters.
	    	yanz_btn.setText(millisUntilFinished  /1000+"秒");
	    	yanz_btn.setEnabled(false);
	    }   
	} 

}
