/*
 * Shows the details of a car passed in the intent extra "BEAN" and offers to order it or view its
 * track. setInterface copies the bean's fields into the views. removeCar posts an unbinding
 * request. When mHandler sees state "1" in that reply, it calls loadCompanyManagerCar. That
 * reload's first result replaces carBean and refreshes the views. Both network paths use listeners
 * that store the reply and post a message, so all view updates happen on the main thread.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.google.gson.Gson;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.UserBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.util.ArrayList;

public class TemporaryDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title_tv, name_tv, carid_tv, dianl_tv,
			lic_tv, address_tv, dot_tv, fee_tv, note_tv, distance_tv;
	private Button back_btn, other_btn, use_btn;
	private ArrayList<CarBean> carBeans;
	private CarBean carBean;
	private CommonBean bean;
	private ProgressBar progressBar1, progressBar2;
	private ImageView car_iv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temporary_details);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		use_btn = (Button) findViewById(R.id.use_btn);
		name_tv = (TextView) findViewById(R.id.name_tv);
		carid_tv = (TextView) findViewById(R.id.carid_tv);
		dianl_tv = (TextView) findViewById(R.id.dianl_tv);
		lic_tv = (TextView) findViewById(R.id.lic_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		dot_tv = (TextView) findViewById(R.id.dot_tv);
		fee_tv = (TextView) findViewById(R.id.fee_tv);
		note_tv = (TextView) findViewById(R.id.note_tv);
		distance_tv = (TextView) findViewById(R.id.distance_tv);
		progressBar1 = (ProgressBar)  findViewById(R.id.progressBar1);
		progressBar2 = (ProgressBar)  findViewById(R.id.progressBar2);
		car_iv = (ImageView)  findViewById(R.id.car_iv);
		
		use_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		title_tv.setText("车辆详情");
		back_btn.setText("");
		// The extra must be a non-null CarBean, because setInterface reads it at once. The same
		// object is later handed to the order and track screens.
		carBean = (CarBean) getIntent().getSerializableExtra("BEAN");
		setInterface(carBean);
	}

	/**
	 * The unbinding reply goes to what=3 and closes the dialog removeCar opened.
	 */
	private RequesListener<CommonBean> listener_carr = new RequesListener<CommonBean>() {

		@Override
		public void onResponse(CommonBean arg0) {
			bean = arg0;
			mHandler.sendEmptyMessage(3);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	/**
	 * The reload reply goes to what=1. No dialog is dismissed because loadCompanyManagerCar shows
	 * none.
	 */
	private RequesListener<ArrayList<CarBean>> listener_car = new RequesListener<ArrayList<CarBean>>() {

		@Override
		public void onResponse(ArrayList<CarBean> arg0) {
			carBeans = arg0;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.use_btn:
			intent = new Intent(this, TemporaryOrderActivity.class);
			intent.putExtra("BEAN", carBean);
			startActivity(intent);
			// finish() takes this screen off the stack, so leaving the order screen does not
			// return here.
			finish();
			break;
		case R.id.back_btn:
			this.onBackPressed();
			break;
		case R.id.other_btn:
			// Opens the track screen with the current car's id under the key "ID".
			starActivity(LocusActivity.class,"ID", carBean.getId());
			break;
		default:
			break;
		}
	}

	/**
	 * The datas value is JSON built by hand around a Gson array. For car id 12 and an empty list
	 * it is {"carId":"12","list":[]}.
	 */
	public void removeCar(ArrayList<UserBean> list) {
		loadingDialog.setMessage("正在解除绑定。。。");
		loadingDialog.dialogShow();
		Gson gson = new Gson();
		String json = gson.toJson(list);
		String s = "{\"carId\":\"" + carBean.getId() + "\",\"list\":" + json
				+ "}";
		String params = "cjApply=evcar_user_unbundling&datas=" + s;
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + params;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Request.Method.POST, url, listener_carr);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	private void loadCompanyManagerCar(String carId) {
		String params = "cjApply=ev_qiye_car&carId=" + carId;
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + params;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<ArrayList<CarBean>> requtst = new GsonRequest<ArrayList<CarBean>>(
				Request.Method.POST, url, listener_car);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null or empty reply leaves the current car and views unchanged. Only the first
				// element is used.
				if (carBeans != null && carBeans.size() != 0) {
					carBean = carBeans.get(0);
					setInterface(carBeans.get(0));
				}
				break;

			case 3:
				// State "1" from the unbinding request triggers a reload of the same car id. The
				// server's message is then toasted.
				if (bean != null && bean.getState().equals("1")) {
					loadCompanyManagerCar(carBean.getId());
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			}
		}
	};

	/**
	 * The texts are set first, so they show even if converting a value for the progress bars
	 * throws. In that case the error is logged and any bar not yet reached keeps its old progress.
	 */
	private void setInterface(CarBean carBean) {
		name_tv.setText(carBean.getCarType());
		carid_tv.setText(carBean.getPlateNum());
		// The charge is shown with a percent sign, e.g. 80 shows as "80%". Range is shown in
		// kilometres next to it.
		dianl_tv.setText(carBean.getAvail_charge() + "%");
		lic_tv.setText("(预估" + carBean.getTotal_m_cur() + "公里)");
		address_tv.setText("车辆位置：" + carBean.getAddr());
		dot_tv.setText(carBean.getPoiName());
		fee_tv.setText(carBean.getStep() + "元起步费");
		note_tv.setText("(之后" + carBean.getT_unit() + "元/分+" + carBean.getK_unit() + "元/公里)");
		distance_tv.setText("距离：" + carBean.getDistance() + "km");
		
		try {
			progressBar1.setProgress(setInt(carBean.getAvail_charge()));
			progressBar2.setProgress(setInt(carBean.getTotal_m_cur()));
		} catch (Exception e) {
			Logger.getLogger().e(e);
		}
	}
}
