/*
 * Shows one car's details to a company manager. It reads the car id and entry flag from the
 * launching intent and reloads the car from the server on every resume. Each request (load,
 * unbind, end use) is a Volley GsonRequest whose listener stores the parsed result in a field and
 * posts a message number to mHandler, which then acts on that field on the main thread. When FLAG
 * is "distribution", the use button is hidden, the end-use button is shown unless TYPE is "cz",
 * and the top-right button opens the car's location instead of its track.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.google.gson.Gson;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.UserAdapter;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.UserBean;
import com.norvelin.newenergycompany.bean.UserInfoBean;
import com.norvelin.newenergycompany.utils.ImageCacheManager;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.utils.Tool;

import java.util.ArrayList;

public class CompanyManagerDetailsActivity extends BaseActivity implements OnClickListener {
	private TextView title_tv, lic_tv, yi_tv, date_tv;
	private TextView name_tv, carid_tv, dianl_tv ;// 车辆信息
	private Button other_btn, back_btn, use_btn, cancel_btn;
	/**
	 * These start empty but are overwritten by intent extras in onCreate; the intent must carry
	 * FLAG, and TYPE when FLAG is "distribution", because equals is called on both.
	 */
	private String carId = "", flag = "", type = "";
	private ListView user_lv;
	private UserAdapter adapter;
	private ImageView image_iv;
	private ArrayList<CarBean> carBeans;
	/**
	 * bean is read by handler message 3 and cancelBean by message 2; each holds only the latest
	 * response.
	 */
	private CommonBean bean,cancelBean;//解除绑定返回对象、结束用车返回对象
	private ArrayList<UserInfoBean> list;// 绑定用户列表
	private ProgressBar progressBar1, progressBar2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_manager_details);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		use_btn = (Button) findViewById(R.id.use_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);

		name_tv = (TextView) findViewById(R.id.name_tv);
		carid_tv = (TextView) findViewById(R.id.carid_tv);
		dianl_tv = (TextView) findViewById(R.id.dianl_tv);
		lic_tv = (TextView) findViewById(R.id.lic_tv);
		
		yi_tv = (TextView) findViewById(R.id.yi_tv);
		date_tv = (TextView) findViewById(R.id.date_tv);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		user_lv = (ListView) findViewById(R.id.user_lv);
		image_iv = (ImageView) findViewById(R.id.image_iv);
		use_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		
		title_tv.setText("车辆详情");
		back_btn.setText("");
		other_btn.setText("查看轨迹");
		other_btn.setBackgroundResource(R.drawable.white_btn_select);
		Intent intent = getIntent();
		carId = intent.getStringExtra("CARID");
		flag = intent.getStringExtra("FLAG");
		// In this branch the "cz" check below can hide the end-use button again, so the button's
		// final visibility depends on both FLAG and TYPE.
		if (flag.equals("distribution")) {//调配过来，没有绑定和解除绑定功能
			use_btn.setVisibility(View.GONE);
			cancel_btn.setVisibility(View.VISIBLE);
			other_btn.setText("查看位置");
			type = intent.getStringExtra("TYPE");//车管员统计过来的，没有结束用车按钮
			if(type.equals("cz")){
				cancel_btn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate means that bindings made in EmployeeActivity appear
		// when the user comes back.
		super.onResume();
		// 每次回到页面时重新加载车辆详情
		loadCompanyManagerCar(carId);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.use_btn:// 用车，弹出绑定员工页面
			starActivity(EmployeeActivity.class, "ID", carId);
			break;
		case R.id.cancel_btn:// 结束用车，弹出提示框，是否结束用车
			showDialogMessage(this, "确定结束用车吗？", new OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();// 直接结束用车
				}
			});
			break;
		case R.id.back_btn:// 返回按钮
			onBackPressed();
			break;
		case R.id.other_btn:// 查看其他信息，包括查看运行轨迹，查看当前位置
			// The track view needs the VIN of the first loaded car, so before the load finishes,
			// or with an empty result, tapping does nothing.
			if (flag.equals("distribution")) {//如果是从调配页面进来的，点击按钮为查看当前位置
				starActivity(LocationActivity.class, "CARID", carId);
			} else if (carBeans != null && carBeans.size() != 0) {//如果是从其他页面进来的，点击按钮为查看轨迹
				Intent intent = new Intent(this, LocusActivity.class);
				intent.putExtra("ID", carId);
				intent.putExtra("FROM", "MANAGER");
				intent.putExtra("VIN", carBeans.get(0).getVin());
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Message 1 follows a car load, 2 an end-use reply and 3 an unbind reply; -1, posted by every
	 * error listener, falls to default, so a failed request only closes the loading dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 调配详细
				if (carBeans != null && carBeans.size() != 0) {
					setInterface(carBeans.get(0));
				}
				break;
			case 2://结束用车
				// Only state "1" leaves the page; any other state keeps the user here with no
				// message.
				if(cancelBean!=null && cancelBean.getState().equals("1")){
					onBackPressed();
				}
				break;
			case 3://解除绑定
				if(bean!=null && bean.getState().equals("1")){
					// 解除成功后，刷新页面
					loadCompanyManagerCar(carId);
				}
				// The server message is toasted for any unbind reply, successful or not.
				if (bean != null)
					ToastUtils.showShort(CompanyManagerDetailsActivity.this.bean.getMsg());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 解除绑定
	 * @param list 要解除绑定的用户集合
	 */
	public void removeCar(ArrayList<UserBean> list){
		loadingDialog.setMessage("正在解除绑定。。。");
		loadingDialog.dialogShow();
		Gson gson = new Gson();
		String data="{\"carId\":\""+carId+"\",\"list\":"+gson.toJson(list)+"}";
		String url=Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=evcar_user_unbundling&datas="+data;
		Logger.getLogger().i("URL="+url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Method.POST, url, listener_carr);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}
	
	// 解除绑定
		private RequesListener<CommonBean> listener_carr = new RequesListener<CommonBean>() {
			@Override
			public void onResponse(CommonBean arg0) {
				bean = arg0;
				// The result is stored before the message is posted, so the handler reads this
				// response.
				mHandler.sendEmptyMessage(3);
				loadingDialog.dismiss();
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mHandler.sendEmptyMessage(-1);
				loadingDialog.dismiss();
			}
		};
	
	// 获取车辆信息
	private void loadCompanyManagerCar(String carId) {
		loadingDialog.setMessage("正在加载车辆详情。。。");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_qiye_car&carId="
				+ carId;
		Logger.getLogger().i("URL="+url);
		GsonRequest<ArrayList<CarBean>> requtst = new GsonRequest<ArrayList<CarBean>>(
				Method.POST, url, listener_car);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	// 获取车辆信息
	private RequesListener<ArrayList<CarBean>> listener_car = new RequesListener<ArrayList<CarBean>>() {
		@Override
		public void onResponse(ArrayList<CarBean> arg0) {
			carBeans = arg0;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	// 结束用车
	private void cancel() {
		loadingDialog.setMessage("正在结束用车。。。");
		loadingDialog.dialogShow();
		// The current user id and company code from MyApplication are sent along with the car id;
		// a reply with state "1" closes the page.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=evcar_over&carId="+carId+"&userId="+ MyApplication.user_id+"&qiyeCode="+MyApplication.qiyeCode;
		Logger.getLogger().i("URL="+url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Method.POST, url, listener_over);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	// 结束用车返回
	private RequesListener<CommonBean> listener_over = new RequesListener<CommonBean>() {
		@Override
		public void onResponse(CommonBean arg0) {
			cancelBean = arg0;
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
	 * Fills the views from one car and rebuilds the user list, so each reload replaces what the
	 * previous load showed.
	 */
	private void setInterface(CarBean bean) {
		name_tv.setText(bean.getName());
		carid_tv.setText(bean.getPlateNum());
		dianl_tv.setText(bean.getAvail_charge()+"%");
		lic_tv.setText("(预计可行驶"+bean.getAvail_total_m()+"公里)");
		// The lease end date is shown only for userSta "11" and only when the date text does not
		// contain "没有"; otherwise date_tv keeps its layout visibility.
		if(MyApplication.userSta.equals("11") && !bean.getRentalDate().contains("没有")){//租赁期到期日
			date_tv.setText(bean.getRentalDate()+"租赁到期");
			date_tv.setVisibility(View.VISIBLE);
		}
		// If setInt throws on a value, the progress bars keep their previous progress and the rest
		// of the method still runs.
		try {
			progressBar1.setProgress(setInt(bean.getAvail_charge()));
			progressBar2.setProgress(setInt(bean.getAvail_total_m()));
		} catch (Exception e) {

		}
		list = bean.getUserInfo();
		// A new adapter is built on every load, so the bound-user rows always reflect the latest
		// response.
		adapter = new UserAdapter(this, list, flag);
		user_lv.setAdapter(adapter);
		// Called after setAdapter so the height is computed from the new rows.
		Tool.setListViewHeight(user_lv);
		// For example, three bound users gives "已绑定3人"; a null or empty list gives "未绑定员工".
		if (list != null && list.size() != 0) {//绑定人数
			yi_tv.setText("已绑定" + list.size() + "人");
		} else {
			yi_tv.setText("未绑定员工");
		}
//==========加载图片=======================================================
		Drawable mDefaultImageDrawable = getResources().getDrawable(R.drawable.icon_car_default);
		try {
			// The same default drawable serves as both the placeholder and the error image, and
			// any exception while loading is ignored.
			ImageCacheManager.loadImage(Constant.SERVER + "/htoa/userImg/evcar/"+bean.getImage(), ImageCacheManager.getImageListener(image_iv, mDefaultImageDrawable, mDefaultImageDrawable));
		} catch (Exception e1) {
		}
		
	}

}
