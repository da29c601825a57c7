/*
 * Shows the cars passed in the "BEAN" intent extra one at a time, each with a Baidu map. onCreate
 * binds the views, starts the location client and creates the route search. On the first location
 * fix, MyLocationListenner centres the map, stores the user's position and calls setinterface.
 * setinterface fills in the details of carBeans[INDEX], and once a position is known it redraws
 * the car marker, an info window at the user's location, and a driving-route request from the user
 * to the car. onGetDrivingRouteResult draws the first route returned. The previous and next
 * buttons cycle INDEX with wrap-around and redraw. The top bar opens the car's details, and the
 * begin button opens an order for the shown car and closes this screen.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.map.DrivingRouteOverlay;
import com.norvelin.newenergycompany.map.OverlayManager;
import com.norvelin.newenergycompany.utils.ImageCacheManager;

import java.util.ArrayList;

public class RentActivity extends BaseActivity implements OnClickListener,
		OnGetRoutePlanResultListener {

	private Button back_btn;

	private RelativeLayout top;

	// 上车
	private LinearLayout progress_ll;
	private Button begin_btn, pro_btn, next_btn, user_btn;
	private TextView name_tv, carid_tv, dianl_tv, lic_tv, status_tv, distance_tv,
			address_tv, note_tv;
	private ImageView car_iv;

	// 车辆信息
	private ArrayList<CarBean> carBeans;
	/**
	 * The car currently on screen; only setinterface assigns it.
	 */
	private CarBean bean;

	// 定位
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Null until the first location fix; setinterface skips all map drawing while latm is null.
	 */
	private Double latm, lngm;
	private String address = "", build = "";

	private MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Makes the camera move and the first setinterface call happen only once, whatever further
	 * fixes arrive.
	 */
	private boolean isFirstLoc = true;// 是否首次定位

	/**
	 * Position in carBeans, kept in the range 0 to size-1 by the wrap-around in onClick.
	 */
	private int INDEX = 0;
	/**
	 * Set on the first fix; the info window in setinterface is anchored here, not at the car.
	 */
	private LatLng locationLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent);

		// carBeans must be non-null and non-empty, since onClick and setinterface index it
		// directly.
		carBeans = (ArrayList<CarBean>) getIntent().getSerializableExtra("BEAN");

		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		back_btn.setText("");

		top = (RelativeLayout) findViewById(R.id.top);
		// 上车
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		begin_btn = (Button) findViewById(R.id.begin_btn);
		pro_btn = (Button) findViewById(R.id.pro_btn);
		next_btn = (Button) findViewById(R.id.next_btn);
		user_btn = (Button) findViewById(R.id.user_btn);
		name_tv = (TextView) findViewById(R.id.name_tv);
		carid_tv = (TextView) findViewById(R.id.carid_tv);
		dianl_tv = (TextView) findViewById(R.id.dianl_tv);
		lic_tv = (TextView) findViewById(R.id.lic_tv);
		status_tv = (TextView) findViewById(R.id.status_tv);
		distance_tv = (TextView) findViewById(R.id.distance_tv);
		address_tv = (TextView) findViewById(R.id.address_tv);
		note_tv = (TextView) findViewById(R.id.note_tv);
		car_iv = (ImageView) findViewById(R.id.car_iv);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		top.setOnClickListener(this);
		begin_btn.setOnClickListener(this);
		pro_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 0 requests a single fix rather than periodic updates, so in practice only
		// the first-fix branch of the listener does the work.
		option.setScanSpan(0);
		option.setPriority(2);
		// Asks for address data on the fix, which the listener later reads through getAddrStr and
		// getBuildingName.
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		// 地图不需要缩放按钮
		mMapView.showZoomControls(false);
		// 定位图标
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// Started only after the listener is registered and the options are set, so no fix is lost
		// or taken with default settings.
		mLocClient.start();
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// Driving results come back through this activity's onGetDrivingRouteResult.
		mSearch.setOnGetRoutePlanResultListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			Intent intent = new Intent(this, TemporaryDetailsActivity.class);
			intent.putExtra("BEAN", carBeans.get(INDEX));
			startActivity(intent);
			break;
		case R.id.pro_btn:
			// Wraps backwards: with 3 cars, INDEX 0 goes to 2; the next button moves 2 back to 0.
			if (INDEX == 0) {
				INDEX = carBeans.size() - 1;
			} else {
				INDEX = INDEX - 1;
			}
			// Refreshes the text and image, and once located also redraws the marker, info window
			// and route for the new car.
			setinterface();
			break;
		case R.id.next_btn:
			if (INDEX == carBeans.size() - 1) {
				INDEX = 0;
			} else {
				INDEX = INDEX + 1;
			}
			setinterface();
			break;
		case R.id.begin_btn:
			Intent intentc = new Intent(this,
					TemporaryOrderActivity.class);
			// Passes the car most recently shown by setinterface, then finishes so that Back from
			// the order screen does not return here.
			intentc.putExtra("BEAN", bean);
			startActivity(intentc);
			finish();
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		}

	}

	/**
	 * 定位
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// 设置自定义图标
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.color.transparent);
			MyLocationConfiguration config = new MyLocationConfiguration(
					mCurrentMode, true, mCurrentMarker, 0xaaffff88, 0xaa00ff00);
			mBaiduMap.setMyLocationConfigeration(config);
			mBaiduMap.setMyLocationEnabled(false);
			if (location != null) {
				latm = location.getLatitude();
				lngm = location.getLongitude();
				// Copies the position as strings into the application object's shared lat and lng
				// fields.
				application.lat = "" + String.valueOf(latm);
				application.lng = "" + String.valueOf(lngm);
			}

			// Only the first fix centres the map at zoom 13, records locationLL and the address,
			// and draws the first car.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
						13.0f);
				mBaiduMap.animateMapStatus(u);
				locationLL = ll;
				address = location.getAddrStr();
				build = location.getBuildingName();
				setinterface();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Fills the detail panel for carBeans[INDEX]. Once the user's position is known, it also
	 * replaces everything on the map with the car's marker, an info window at the user's location,
	 * and a pending driving search from user to car.
	 */
	private void setinterface() {
		progress_ll.setVisibility(View.GONE);
		bean = carBeans.get(INDEX);
		name_tv.setText(bean.getCarType());
		carid_tv.setText(bean.getPlateNum());
		dianl_tv.setText(bean.getAvail_charge() + "%");
		// Reads, for example, "(预估120公里)" when getTotal_m_cur returns 120.
		lic_tv.setText("(预估" + bean.getTotal_m_cur() + "公里)");
		status_tv.setText(bean.getT_unit() + "元/分+" + bean.getK_unit() + "元/公里");
		note_tv.setText("(" + bean.getStep() + "元起步)");
		distance_tv.setText(bean.getDistance() + "公里");
		address_tv.setText(bean.getAddr());

		Drawable mDefaultImageDrawable = getResources().getDrawable(
				R.drawable.icon_car_default);
		// Any exception while building the URL or loading the image is swallowed; the default car
		// drawable is used both as the placeholder and on error.
		try {
			String url = Constant.SERVER + "/htoa/userImg/evcar/"
					+ bean.getImage();
			ImageCacheManager.loadImage(url,
					ImageCacheManager.getImageListener(car_iv,
							mDefaultImageDrawable, mDefaultImageDrawable));
		} catch (Exception e) {
		}
		user_btn.setVisibility(View.GONE);

		// 坐标点（首次定位前没有起点，定位后再画）
		if (latm == null) return;
		LatLng lls = new LatLng(latm, lngm);
		// Ynode is read as latitude and Xnode as longitude; a non-numeric value makes
		// Double.valueOf throw NumberFormatException.
		LatLng lle = new LatLng(Double.valueOf(bean.getYnode()),
				Double.valueOf(bean.getXnode()));
		// 添加车辆
		mBaiduMap.clear();
		// 通过设置icon来构造BitmapDescriptor
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_car);
		// 构建MarkerOption，用于在地图上添加Marker
		@SuppressWarnings("deprecation")
		OverlayOptions oo = new MarkerOptions().position(lle).icon(bd)
				.zIndex(15).draggable(true);
		// 在地图上添加Marker，并显示车辆
		try {
			Marker marker = (Marker) (mBaiduMap.addOverlay(oo));
			// Centres the icon horizontally and puts the point 80% of the way down it.
			marker.setAnchor((float) 0.5, (float) 0.8);
		} catch (Exception e) {
		}

		// 添加地址
		View view = getLayoutInflater().inflate(R.layout.view_location, null);

		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			public void onInfoWindowClick() {
			}
		};
		// 创建InfoWindow ， 传入 view， 地理坐标， y 轴偏移量
		InfoWindow mInfoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(view), locationLL, 25,
				listener);
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);

		// 添加线路
		// 设置起终点信息，对于tranist search 来说，城市名无意义
		PlanNode stNode = PlanNode.withLocation(lls);
		PlanNode enNode = PlanNode.withLocation(lle);
		// The search runs asynchronously; its result arrives in onGetDrivingRouteResult.
		mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(
				enNode));
	}

	/**
	 * 路线规划
	 */
	RoutePlanSearch mSearch = null;
	OverlayManager routeOverlay = null;
	RouteLine route = null;

	@Override
	public void onGetBikingRouteResult(BikingRouteResult arg0) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error code shows a toast and draws no route.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起始点或终点有歧义，需要选择具体的城市列表或地址列表
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
					mBaiduMap);
			routeOverlay = overlay;
			// Only the first route line is drawn, and zoomToSpan then fits the map to it.
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	/**
	 * Replaces the route overlay's start and terminal icons with the bg_trans drawable.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			// 设置自定义图标
			return BitmapDescriptorFactory
					.fromResource(R.drawable.bg_trans);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			// 设置自定义图标
			return BitmapDescriptorFactory
					.fromResource(R.drawable.bg_trans);
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

	}

	/**
	 * Stops location first, then releases the search and the map; mMapView is set to null so any
	 * late location callback returns early.
	 */
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		mSearch.destroy();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
}
