/*
 * Shows a car-use order screen filled from a CarBean passed in the intent. It fetches the user's
 * account balance on start, lets the user pick a coupon in CouponActivity and submits the order to
 * the server. Each network call goes through the shared Volley queue with a listener that stores
 * the parsed reply in a field and posts a message to mHandler. The handler then reads that field
 * on the main thread to update a view, leave the screen or open another one.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.google.gson.Gson;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.AccountInfoBean;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

public class TemporaryOrderActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;
	private Button other_btn;
	private Button back_btn;
	private Button pay_btn;
	private RelativeLayout coupon_rl;
	private RelativeLayout recharge_rl;
	private TextView coupon_tv;
	private TextView coupond_tv;
	private TextView price_tv;
	private TextView dot_tv;
	private TextView address_tv;
	private TextView carid_tv;
	private TextView name_tv;
	private TextView credit_tv;
	private TextView note_tv;
	private CommonBean bean;
	private AccountInfoBean accountInfoBean;
	private CarBean carBean;
	/**
	 * Hold the coupon picked in CouponActivity. couponID stays empty until a coupon is chosen, so
	 * an order placed without one sends point as an empty string.
	 */
	private String couponID = "";
	private String couponValue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		pay_btn = (Button) findViewById(R.id.pay_btn);
		coupon_rl = (RelativeLayout) findViewById(R.id.rl1);
		recharge_rl = (RelativeLayout) findViewById(R.id.recharge_rl);
		coupon_tv = (TextView) findViewById(R.id.coupon_tv);
		coupond_tv = (TextView) findViewById(R.id.coupond_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		dot_tv = (TextView) findViewById(R.id.dot_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		carid_tv = (TextView) findViewById(R.id.carid_tv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		credit_tv = (TextView) findViewById(R.id.credit_tv);
		note_tv = (TextView) findViewById(R.id.note_tv);
		back_btn.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
		coupon_rl.setOnClickListener(this);
		recharge_rl.setOnClickListener(this);
		title_tv.setText("用车订单");
		back_btn.setText("");
		// The BEAN extra must be present, because every line below dereferences carBean and the
		// pay button reads it again later.
		carBean = (CarBean) getIntent().getSerializableExtra("BEAN");
		name_tv.setText(carBean.getCarType());
		dot_tv.setText(carBean.getPoiName());
		address_tv.setText(carBean.getAddr());
		carid_tv.setText(carBean.getPlateNum());
		// With a step of 10 this reads "(10元起步）".
		note_tv.setText("(" + carBean.getStep() + "元起步）");
		// Joins the per-minute and per-kilometre rates; 0.5 and 1.2 give "0.5元/分+1.2元/公里".
		price_tv.setText(carBean.getT_unit() + "元/分+" + carBean.getK_unit()
				+ "元/公里");
		accountInfo();
	}

	/**
	 * Sends the order as a JSON object in the datas query parameter of a POST URL. Only curAddr is
	 * serialized with Gson and Uri-encoded; the other values are concatenated raw. The object also
	 * carries the current position from application, the date in yyyyMMdd form and the user id.
	 */
	private void order(String unit_price, String fei, String car_id,
			String paid, String point, String poi_id) {
		loadingDialog.setMessage("正在提交订单...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
				+ "?cjApply=ev_car_order&datas={\"curAddr\":"
				+ Uri.encode(new Gson().toJson(application.address)) + ",\"xnode\":\"" + application.lng
				+ "\",\"ynode\":\"" + application.lat + "\",\"qcDate\":\""
				+ getCurrTime("yyyyMMdd") + "\",\"unit_price\":\"" + unit_price
				+ "\",\"fei\":\"" + fei + "\",\"car_id\":\"" + car_id
				+ "\",\"paid\":\"" + paid + "\",\"point\":\"" + point
				+ "\",\"user_id\":\"" + MyApplication.user_id
				+ "\",\"poi_id\":\"" + poi_id
				+ "\",\"service_id\":\"2\",\"take_the_car\":\"1\"}";
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Method.POST, url, listener_order);
		// DefaultRetryPolicy takes a 500000 ms initial timeout, one retry and a backoff multiplier
		// of 1.0, so the retry waits the same timeout.
		requtst.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	private void accountInfo() {
		loadingDialog.setMessage("正在加载账户信息...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
				+ "?mqApply=accountInfo&userId=" + MyApplication.user_id;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<AccountInfoBean> requtst = new GsonRequest<AccountInfoBean>(
				Method.POST, url, listener_accountInfo);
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

		// The per-minute rate goes as unit_price, fee and paid are left empty, and the coupon id
		// is sent as point.
		case R.id.pay_btn:
			order(carBean.getT_unit(), "", carBean.getId(), "", couponID,
					carBean.getPoiId());
			break;

		case R.id.rl1:
			Intent i = new Intent(this, CouponActivity.class);
			i.putExtra("FLAG", "tcq");
			// Request code 1 is what onActivityResult matches to take the chosen coupon.
			startActivityForResult(i, 1);
			break;

		case R.id.recharge_rl:
			intent(FundingActivity.class);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 1 is read, so a cancelled picker keeps the previous
		// coupon.
		if (resultCode == RESULT_OK && requestCode == 1) {
			String coupon = data.getStringExtra("COUPON");
			couponID = data.getStringExtra("COUPONID");
			couponValue = data.getStringExtra("COUPONVALUE");
			coupon_tv.setText(coupon);
			coupond_tv.setText(couponValue + "元");
		}
	}

	/**
	 * The reply is stored before message 1 is posted so the handler can read bean. Errors post -1,
	 * which the handler's default branch ignores, so only the dialog is dismissed.
	 */
	private RequesListener<CommonBean> listener_order = new RequesListener<CommonBean>() {
		@Override
		public void onResponse(CommonBean response) {
			bean = response;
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
				// State "0" closes the screen and "-8" opens PersonalActivity; the server message
				// is toasted in every case.
				if (bean.getState().equals("0")) {
					onBackPressed();
				} else if (bean.getState().equals("-8")) {
					intent(PersonalActivity.class);
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			case 2:
				// The balance appears only for state "0"; otherwise credit_tv keeps its layout
				// text.
				if (accountInfoBean.getState().equals("0")) {
					credit_tv.setText(accountInfoBean.getAccountVal() + "元");
				}
				break;
			default:
				break;
			}
		};
	};
}
