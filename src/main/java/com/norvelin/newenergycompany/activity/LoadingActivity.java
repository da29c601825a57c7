/*
 * Splash screen that decides where the app goes on start. onCreate requests a Baidu location fix
 * and starts a thread that reads the stored member from the local database, waits two seconds,
 * then posts tmUpdateResults to the main thread. That runnable compares the installed versionCode
 * with the one kept in default SharedPreferences: a newer install opens the guide pages, a stored
 * member with a phone has its fields copied into MyApplication's static fields before MainActivity
 * opens, and anything else opens the login screen. login and pushRegister build MD5-checked
 * requests, and the login response drives mHandler in the same way.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.RegistBean;
import com.norvelin.newenergycompany.database.Recorddao;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.MD5;
import com.norvelin.newenergycompany.utils.SystemBarTintManager;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 启动全屏显示
 * 
 */
public class LoadingActivity extends BaseActivity {

	/**
	 * Time of the previous back press, used by exitApp for the two-second double-press exit.
	 */
	private long exitTime = 0;
	private SharedPreferences prefs;
	public View showLocal;

	/**
	 * Preference key under which the versionCode of the last launch is stored.
	 */
	private String VERSION_KEY = "VERSION";
	private int currentVersion = 0;
	private Thread t;
	private RegistBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_loading);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.white);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// If the package lookup throws, both currentVersion and prefs keep their initial
			// values.
			currentVersion = info.versionCode;
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		getLocal();
		t = new Thread() {

			@Override
			public void run() {

				try {

					// Runs on the background thread; any exception is swallowed and bean stays
					// null, which later routes to the login screen.
					bean = Recorddao.getMember(dbhelper);

				} catch (Exception e) {

				}
				try {
					// The splash therefore stays up for the database read plus two seconds.
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// tmHandler is created during field initialisation on the main thread, so the
				// runnable starts activities on the UI thread.
				tmHandler.post(tmUpdateResults);
			}
		};

		t.start();

	}

	final Handler tmHandler = new Handler();
	final Runnable tmUpdateResults = new Runnable() {
		public void run() {
			int lastVersion = prefs.getInt(VERSION_KEY, 0);
			// lastVersion defaults to 0, so any first launch counts as new; for example, stored 3
			// and installed 4 writes 4 and opens the guide.
			if (currentVersion > lastVersion) {
				// The new version is saved before leaving, so the guide opens once per
				// versionCode.
				prefs.edit().putInt(VERSION_KEY, currentVersion).commit();
				starActivity(GuidePageActivity.class, "FROM", "LOAD");
			} else {
				// A stored member with a null or empty phone is treated as logged out and sent to
				// LoginActivity.
				if (bean != null && bean.getPhone() != null
						&& !bean.getPhone().equals("")) {
					MyApplication.userSta = bean.getUserSta();
					MyApplication.qiyeCode = bean.getQiyeCode();
					MyApplication.user_id = bean.getId();
					MyApplication.appApplyFlg = bean.getAppApplyFlg();
					MyApplication.name = bean.getName();
					MyApplication.phone = bean.getPhone();
					Intent intent = new Intent(LoadingActivity.this,
							MainActivity.class);
					startActivity(intent);
					// The custom transition takes effect because it is called immediately after
					// startActivity.
					LoadingActivity.this.overridePendingTransition(
							R.anim.anim_enter, R.anim.anim_exit);
					finish();
				} else {
					intent(LoginActivity.class);
				}
			}

		}
	};

	@Override
	public void onBackPressed() {
		exitApp();
	}

	/** 退出程序 */
	private void exitApp() {
		// A press more than 2000 ms after the last one only toasts and records its time; a second
		// press within 2000 ms calls application.exit().
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showShort(R.string.exit_app);
			exitTime = System.currentTimeMillis();
		} else {
			application.exit();
		}
	}

	/**
	 * 获取定位
	 */
	public void getLocal() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myLocalListener);

		initLocationOption(mLocationClient);
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	public LocationClient mLocationClient = null;
	public BDLocationListener myLocalListener = new MyLocationListener();
	private StringBuffer localResult = new StringBuffer(256);
	private String local = "";

	/**
	 * 设置定位参数
	 * 
	 * @param client
	 */
	public void initLocationOption(LocationClient client) {
		LocationClientOption mOption = new LocationClientOption();
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		// Asks the SDK for results in Baidu's bd09 latitude/longitude coordinate system.
		mOption.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		// A span of 0, below the SDK's 1000 ms minimum, requests a single fix instead of periodic
		// updates.
		int span = 0;
		mOption.setScanSpan(span);// 设置发起定位请求的间隔
		mOption.setIsNeedAddress(true);
		mOption.setOpenGps(true);
		client.setLocOption(mOption);
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Latitude and longitude are stored as strings on the application object; the address
			// string can be null when no address was resolved.
			application.lat = location.getLatitude() + "";
			application.lng = location.getLongitude() + "";
			application.address = location.getAddrStr();// 获取详细地址信息

		}

	}

	/**
	 * 上传设备信息
	 */
	private void pushRegister() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);// 取得相关系统服务
		String IMEI = tm.getDeviceId(); // 取出IMEI
		String PHONE = tm.getLine1Number();

		// A device without an id reports a fixed placeholder string as its device code.
		if (IMEI == null || IMEI.equals("")) {
			IMEI = "0123456789";
		}
		if (PHONE == null || PHONE.equals("")) {
			PHONE = MyApplication.phone;
		} else {
			// The country prefix is stripped, so "+8613800000000" becomes "13800000000"; without a
			// line number the cached MyApplication.phone is used instead.
			PHONE = PHONE.replace("+86", "");
		}
		String pushid = JPushInterface.getRegistrationID(this);
		// checkStr is the MD5 of the registration id, the phone, the literal "1" matching type=1,
		// and the current date in yyyy-MM-dd form.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=push_register"
				+ "&registerId=" + pushid + "&phone=" + PHONE + "&deviceCode="
				+ IMEI + "&type=1&"
				+ "checkStr="
				+ MD5.Md5(pushid
						+ PHONE
						+ "1"
						+ new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date()));
		Logger.getLogger().i("URL=" + url.toString());
		// The listener is null, so nothing here reacts to the push registration result.
		GsonRequest<String> requtst = new GsonRequest<String>(Request.Method.POST,
				url, null);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * 登录认证
	 */
	private void login(String phone) {
		// Unlike the other requests, this checkStr hashes the constant "login_app" plus the date,
		// not the phone; the device code comes from the inherited getIMEI.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=login_app"
				+ "&pnum=" + phone + "&devCode=" + getIMEI() + "&checkStr="
				+ MD5.Md5("login_app"
						+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		Logger.getLogger().i("URL=" + url.toString());
		GsonRequest<RegistBean> requtst = new GsonRequest<RegistBean>(
				Request.Method.POST, url, listener_login);
		// 3000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 3000
		// ms.
		requtst.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	private RequesListener<RegistBean> listener_login = new RequesListener<RegistBean>() {

		@Override
		public void onResponse(RegistBean response) {
			bean = response;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// An error sends the same message as success, so the handler works on whatever bean
			// last held, the stored member or an earlier response.
			mHandler.sendEmptyMessage(1);
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only states "0" and "1" replace the stored member, on a background thread, but
				// for every state the fields are copied to MyApplication and MainActivity opens.
				if (bean.getState().equals("1") || bean.getState().equals("0")) {
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							Recorddao.deleteUserById(dbhelper);
							Recorddao.addMember(dbhelper, bean, bean.getPhone());
						}
					});
					thread.start();
				}
				MyApplication.userSta = bean.getUserSta();
				MyApplication.qiyeCode = bean.getQiyeCode();
				MyApplication.user_id = bean.getId();
				MyApplication.appApplyFlg = bean.getAppApplyFlg();
				MyApplication.name = bean.getName();
				MyApplication.phone = bean.getPhone();
				Intent intent = new Intent(LoadingActivity.this,
						MainActivity.class);
				startActivity(intent);
				LoadingActivity.this.overridePendingTransition(
						R.anim.anim_enter, R.anim.anim_exit);
				finish();
				break;
			}
		}
	};
}
