/*
 * Shows either one vehicle's route for a chosen day or the current positions of all the company's
 * vehicles on a map. onCreate picks the mode from whether the ID extra is empty. Each load builds
 * a query URL and queues a GsonRequest. Its listener stores the parsed bean in a field and posts a
 * message code to mHandler, which reads that field, draws markers or a polyline and then calls
 * zoomTo to frame the points. The day field is shared by the two date buttons and loadCarLocus, so
 * a button must change it before the reload reads it.
 */
package com.norvelin.newenergycompany.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.TrackBean;
import com.norvelin.newenergycompany.utils.Constant;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 车辆行驶轨迹（参数 ID 车辆ID，可带 VIN、FROM=MANAGER），按天查看
 * 不带 ID 时显示企业全部车辆的位置
 */
public class LocusActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv, date_tv;
	private Button back_btn, other_btn, pro_btn, next_btn;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	/**
	 * An empty or missing carId selects the company-wide mode; vin becomes "" when absent so the
	 * query string never carries the text null.
	 */
	private String carId, vin;
	/**
	 * The day whose track is shown, starting from the current date and time; only its yyyy-MM-dd
	 * part reaches the query, so the time of day has no effect.
	 */
	private Calendar day = Calendar.getInstance();
	/**
	 * Each of these holds the latest parsed response, written by a listener and read by mHandler;
	 * the next response replaces it.
	 */
	private TrackBean trackBean;
	private CommonBean<ArrayList<CarBean>> carBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locus);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		other_btn = (Button) findViewById(R.id.other_btn);
		date_tv = (TextView) findViewById(R.id.date_tv);
		pro_btn = (Button) findViewById(R.id.pro_btn);
		next_btn = (Button) findViewById(R.id.next_btn);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);

		back_btn.setText("");
		other_btn.setVisibility(View.INVISIBLE);
		back_btn.setOnClickListener(this);
		pro_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);

		carId = getIntent().getStringExtra("ID");
		vin = getIntent().getStringExtra("VIN");
		if (vin == null)
			vin = "";
		if (carId == null || carId.equals("")) {
			title_tv.setText("车辆位置");
			// Company mode has no date to step through, so the whole date row is hidden and the
			// arrow buttons cannot be reached.
			findViewById(R.id.time_rl).setVisibility(View.GONE);
			loadCompanyCar();
		} else {
			title_tv.setText("行驶轨迹");
			loadCarLocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.pro_btn:// 前一天
			// Moves the shown day back by one and reloads the track for that day.
			day.add(Calendar.DAY_OF_MONTH, -1);
			loadCarLocus();
			break;
		case R.id.next_btn:// 后一天（不超过今天）
			Calendar today = Calendar.getInstance();
			// Dates are compared as yyyy-MM-dd text so the time of day is ignored: if day is today
			// at 09:00 and now is today at 18:00 the strings match and nothing happens, while
			// yesterday moves forward to today.
			if (!new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())
					.equals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()))) {
				day.add(Calendar.DAY_OF_MONTH, 1);
				loadCarLocus();
			}
			break;
		}
	}

	/**
	 * 查询所选日期的轨迹
	 */
	private void loadCarLocus() {
		// The same date is sent as startDate and endDate with times 00:00:00 to 23:59:59, so the
		// query covers exactly one calendar day.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		date_tv.setText(date);
		// Overlays are cleared before the request, so a day with no track leaves an empty map
		// instead of the previous day's route.
		mBaiduMap.clear();
		loadingDialog.setMessage("正在加载车辆轨迹信息...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_dynamic_info&id=" + carId
				+ "&startDate=" + date + "&endDate=" + date + "&st=00:00:00&et=23:59:59&vin=" + vin;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<TrackBean> requtst = new GsonRequest<TrackBean>(Request.Method.POST, url, listener_track);
		// 15-second timeout with at most one retry; with a backoff multiplier of 1.0 Volley
		// doubles the timeout for that retry.
		requtst.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * 企业全部车辆
	 */
	private void loadCompanyCar() {
		loadingDialog.setMessage("正在加载车辆信息...");
		loadingDialog.dialogShow();
		// Lists the vehicles of the company cached in MyApplication.qiyeCode; this request keeps
		// Volley's default retry policy.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_qiye_list&qiyeCode=" + MyApplication.qiyeCode;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean<ArrayList<CarBean>>> requtst = new GsonRequest<CommonBean<ArrayList<CarBean>>>(
				Request.Method.POST, url, listener_car);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * On success the track is stored and code 1 is posted; on failure code -1 is posted. The
	 * loading dialog is dismissed on both paths.
	 */
	private RequesListener<TrackBean> listener_track = new RequesListener<TrackBean>() {
		@Override
		public void onResponse(TrackBean response) {
			trackBean = response;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	/**
	 * Same pattern as listener_track but posts code 2, so the handler knows to draw vehicle
	 * positions rather than a route.
	 */
	private RequesListener<CommonBean<ArrayList<CarBean>>> listener_car = new RequesListener<CommonBean<ArrayList<CarBean>>>() {
		@Override
		public void onResponse(CommonBean<ArrayList<CarBean>> response) {
			carBeans = response;
			mHandler.sendEmptyMessage(2);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	/**
	 * Message codes: -1 means either request failed, 1 means trackBean is ready, 2 means carBeans
	 * is ready.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case 1:
				// A track counts as valid only when result is "1"; otherwise the server's message
				// is shown, or a fixed text when there was no body at all.
				if (trackBean == null || !"1".equals(trackBean.getResult())) {
					ToastUtils.showShort(trackBean == null ? "没有行车轨迹" : trackBean.getMessage());
					break;
				}
				if (trackBean.getTrackList() == null || trackBean.getTrackList().size() == 0) {
					ToastUtils.showShort("没有行车轨迹");
					break;
				}
				List<LatLng> points = new ArrayList<LatLng>();
				for (TrackBean.TrackList t : trackBean.getTrackList()) {
					// Latitude comes first in LatLng, then longitude, matching the getter order
					// here.
					points.add(new LatLng(Double.valueOf(t.getLatitude()), Double.valueOf(t.getLongitude())));
				}
				// Start and end markers come from the first and last points; on a day with one fix
				// both markers sit on the same spot.
				mBaiduMap.addOverlay(new MarkerOptions().position(points.get(0))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_start)).zIndex(12));
				mBaiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_end)).zIndex(12));
				// A line needs at least two points, so a single-fix day shows only the markers.
				if (points.size() > 1) {
					mBaiduMap.addOverlay(new PolylineOptions().width(10).color(0xAA21D328).points(points));
				}
				zoomTo(points);
				break;
			case 2:
				// Success for this endpoint is state "0", unlike the track endpoint's result "1".
				if (carBeans == null || !"0".equals(carBeans.getState()) || carBeans.getInfoList() == null
						|| carBeans.getInfoList().size() == 0) {
					ToastUtils.showShort("没有车辆位置信息");
					break;
				}
				List<LatLng> cars = new ArrayList<LatLng>();
				for (CarBean car : carBeans.getInfoList()) {
					// A vehicle with missing or non-numeric coordinates throws here and is
					// skipped; the other vehicles are still drawn.
					try {
						// xnode 为经度，ynode 为纬度
						LatLng ll = new LatLng(Double.valueOf(car.getYnode()), Double.valueOf(car.getXnode()));
						mBaiduMap.addOverlay(new MarkerOptions().position(ll)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_company_car)).zIndex(12));
						cars.add(ll);
					} catch (Exception e) {
					}
				}
				// If every vehicle was skipped the camera is left where it was.
				if (cars.size() > 0)
					zoomTo(cars);
				break;
			}
		}
	};

	/**
	 * 地图缩放到能看全这些点
	 */
	private void zoomTo(List<LatLng> points) {
		// One point would give a bounds of zero size, so the map centres on it at zoom level 16
		// instead.
		if (points.size() == 1) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(points.get(0), 16.0f));
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng ll : points)
			builder.include(ll);
		// With two or more points the bounds grow to include each one and the map animates to show
		// all of them.
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	@Override
	protected void onResume() {
		// The map view is told about each lifecycle step so it pauses, resumes and frees its
		// resources together with the activity.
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
