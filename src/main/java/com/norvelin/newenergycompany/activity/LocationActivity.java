package com.norvelin.newenergycompany.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.utils.Constant;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 车辆当前位置（参数 CARID）
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv, address_tv, plate_tv, power_tv;
	private Button back_btn, other_btn;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private String carId = "";
	private ArrayList<CarBean> carBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		other_btn = (Button) findViewById(R.id.other_btn);
		address_tv = (TextView) findViewById(R.id.address_tv);
		plate_tv = (TextView) findViewById(R.id.plate_tv);
		power_tv = (TextView) findViewById(R.id.power_tv);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);

		title_tv.setText("车辆位置");
		back_btn.setText("");
		other_btn.setText("刷新");
		back_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);

		carId = getIntent().getStringExtra("CARID");
		loadCar(carId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.other_btn:
			loadCar(carId);
			break;
		}
	}

	/**
	 * 车辆实时位置
	 */
	private void loadCar(String id) {
		loadingDialog.setMessage("正在获取车辆位置...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_dynamic_info&userType=10&id=" + id;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<ArrayList<CarBean>> requtst = new GsonRequest<ArrayList<CarBean>>(Request.Method.POST, url, listener_car);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	private RequesListener<ArrayList<CarBean>> listener_car = new RequesListener<ArrayList<CarBean>>() {

		@Override
		public void onResponse(ArrayList<CarBean> response) {
			carBeans = response;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case 1:
				if (carBeans == null || carBeans.size() == 0) {
					ToastUtils.showShort("没有车辆位置信息");
					break;
				}
				CarBean bean = carBeans.get(0);
				try {
					// xnode 为经度，ynode 为纬度
					LatLng ll = new LatLng(Double.valueOf(bean.getYnode()), Double.valueOf(bean.getXnode()));
					mBaiduMap.clear();
					mBaiduMap.addOverlay(new MarkerOptions().position(ll)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_company_car)).zIndex(12));
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 16.0f));
				} catch (Exception e) {
					ToastUtils.showShort("没有车辆位置信息");
				}
				String address = bean.getCarAddr() != null ? bean.getCarAddr() : bean.getAddr();
				address_tv.setText(address == null ? "" : address);
				plate_tv.setText(bean.getPlateNum() == null ? "" : bean.getPlateNum());
				power_tv.setText(bean.getAvail_charge() == null ? "" : "电量" + bean.getAvail_charge() + "%");
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
