/*
 * Lets the user pick a place on a Baidu map and returns it to the caller. The starting building,
 * address and coordinates come from intent extras and are copied into bu/ad/ln/la as a fallback.
 * Every time the map stops moving, its center is reverse-geocoded and listener updates build,
 * address, lng, lat and the text views. Typed text can instead be forward-geocoded, which
 * re-centers the map and so triggers another reverse lookup. Confirm returns the current four
 * values under the same extra keys they arrived with.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.view.ClearEditText;

import java.util.ArrayList;

public class SearchMapActivity extends BaseActivity implements View.OnClickListener{
	private Button back_btn,other_btn,confirm_btn;
	private TextView build_tv,address_tv;
	private ClearEditText address_cet;
	private ImageView location_iv;
	//定位相关
	LocationClient mLocClient;
	/**
	 * Receives fixes from the Baidu location SDK; its first fix centers the map and fills the
	 * labels.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Created in onCreate and destroyed in onDestroy; serves both forward and reverse geocoding
	 * through listener.
	 */
	private GeoCoder mSearch=null;
	/**
	 * address, build, lng and lat form the current selection returned by confirm; each successful
	 * geocode overwrites them.
	 */
	private String address="";
	private String build="";
	private String lng="";
	private String lat="";
	private String searchContent="";
	/**
	 * Set by listener_car and read by mHandler for message 2.
	 */
	private ArrayList<CarBean> carBeans;
	/**
	 * Last device position from the location listener; nothing shown reads it back.
	 */
	private Double lngm;
	private Double latm;
	/**
	 * ad/bu/ln/la keep the caller's values so a reverse-geocode result without places can restore
	 * them.
	 */
	private String ad="";
	private String bu="";
	private String ln="";
	private String la="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_map);
		mMapView = (MapView)findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		build_tv=(TextView) findViewById(R.id.build_tv);
		address_tv=(TextView) findViewById(R.id.address_tv);
		location_iv=(ImageView) findViewById(R.id.location_iv);
		back_btn=(Button) findViewById(R.id.back_btn);
		other_btn=(Button) findViewById(R.id.other_btn);
		confirm_btn=(Button) findViewById(R.id.confirm_btn);
		address_cet=(ClearEditText) findViewById(R.id.address_cet);
		location_iv.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(listener);
		Intent intent=getIntent();
		lng=intent.getStringExtra("LNG");
		lat=intent.getStringExtra("LAT");
		address=intent.getStringExtra("ADDRESS");
		build=intent.getStringExtra("BUILD");
		// These copies are never reassigned below, so they always hold what the caller passed.
		ln=lng;
		la=lat;
		ad=address;
		bu=build;
		address_cet.setText(address);
		// LAT and LNG must be present and numeric: Double.valueOf throws on null or unparsable
		// text, and this line sits outside the try below. LatLng takes latitude first.
		ll=new LatLng(Double.valueOf(lat),Double.valueOf(lng));
		// Centers on the start point at zoom 13; any exception from the animation is swallowed so
		// the screen still opens.
		try {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom (ll, 13.0f);
			mBaiduMap.animateMapStatus(u);
		} catch (Exception e) {
		}
		build_tv.setText(build);
		address_tv.setText(address);
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Runs after every pan or zoom, including animations started in code, so each
				// programmatic move also refreshes the labels from the new center.
				LatLng ptCenter = mBaiduMap.getMapStatus().target;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
					
			}
		});
	}
	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// A failed forward geocode only shows a toast and keeps the current values.
			if (result==null||result.error!=SearchResult.ERRORNO.NO_ERROR) {
				ToastUtils.showShort("抱歉！没有搜索到地址！请移动地图。。。");
			}else {
				// Both build and address take the full address string; the animation below then
				// ends in a reverse lookup that replaces build with a nearby place name.
				build=result.getAddress();
				address=result.getAddress();
				lng=result.getLocation().longitude+"";
				lat=result.getLocation().latitude+"";
				build_tv.setText(build);
				address_tv.setText(address);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), 13.0f);
				mBaiduMap.animateMapStatus(u);
			}
		}
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result==null||result.error!=SearchResult.ERRORNO.NO_ERROR) {
				ToastUtils.showShort("抱歉！没有搜索到地址！");
			}else {
				// get(0) throws when the place list is null or empty; the catch then goes back to the
				// caller's original place: labels, build, address and lng/lat.
				try {
					build=result.getPoiList().get(0).name;
					address=result.getAddress();
					// Coordinates become decimal strings by concatenation, the same string form
					// the extras use.
					lng=result.getLocation().longitude+"";
					lat=result.getLocation().latitude+"";
					build_tv.setText(build);
					address_tv.setText(address);
					address_cet.setText(address);
				} catch (Exception e) {
					build_tv.setText(bu);
					address_tv.setText(ad);
					address_cet.setText(ad);
					build=bu;
					address=ad;
					lng=ln;
					lat=la;
				}

			}
		}
	};
	private void loadCar(String id) {
		String str=Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_dynamic_info&userType=10&id="+id;
		Logger.getLogger().i("URL="+str);
		GsonRequest<ArrayList<CarBean>> requtst=new GsonRequest<ArrayList<CarBean>>(Request.Method.POST, str, listener_car);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}
	private RequesListener<ArrayList<CarBean>> listener_car=new RequesListener<ArrayList<CarBean>>() {
		
		@Override
		public void onResponse(ArrayList<CarBean> response) {
			// Both outcomes dismiss loadingDialog; the error path posts -1, which mHandler
			// ignores.
			carBeans=response;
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
	 *定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Feeds the my-location layer the accuracy radius, a fixed direction of 100 and the
			// fix position, shown in mCurrentMode with no custom marker.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			mCurrentMarker=null;
			MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker);
			mBaiduMap.setMyLocationConfigeration(config);
			if (location!=null) {
				latm=location.getLatitude();
				lngm=location.getLongitude();
			}
			// Only the first fix moves the map (zoom 17) and fills the labels, so later fixes
			// don't pull the view away from where the user panned; that animation also ends in a
			// reverse lookup.
			if (isFirstLoc) {
				isFirstLoc = false;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
								location.getLongitude()), 17.0f);
				mBaiduMap.animateMapStatus(u);
				
				address=location.getAddrStr();
				build=location.getBuildingName();
				// The building name may be null, empty or the literal "null"; the district then
				// stands in. lng and lat are not touched here.
				if (build==null||build.equals("")||build.equals("null")) {
					build=location.getDistrict();
				}
				build_tv.setText(build);
				address_tv.setText(address);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * Handles only message 2: places a draggable car marker at the first car's position and
	 * reverse-geocodes it so the labels follow the car.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 2:
				if (carBeans!=null&&carBeans.size()!=0) {
					// getYnode becomes the latitude and getXnode the longitude of the LatLng
					// below; Double.valueOf throws if either string is not numeric.
					double lat=Double.valueOf(carBeans.get(0).getYnode());
					double lng=Double.valueOf(carBeans.get(0).getXnode());
					LatLng ll = new LatLng(lat, lng);
					BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_company_car);
					//构建MarkerOption，用于在地图上添加Marker
					OverlayOptions oo = new MarkerOptions().position(ll).icon(bd)
							.zIndex(9).draggable(true);
					//在地图上添加Marker，并显示
					Marker marker =(Marker) (mBaiduMap.addOverlay(oo));
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				}
				break;
		}}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MapView needs these lifecycle calls forwarded; the geocoder is released here, so it must
		// not be used after destroy.
		mMapView.onDestroy();
		mSearch.destroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
	/**
	 * Start point parsed from the extras in onCreate; used to re-center at zoom 13 after clearing
	 * overlays.
	 */
	private LatLng ll;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.begin_btn:
		case R.id.location_iv:
			try {
				// Clears all overlays, including any car marker, then re-centers on ll; exceptions
				// from either step are swallowed.
				mBaiduMap.clear();
				try {
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom (ll, 13.0f);
					mBaiduMap.animateMapStatus(u);
				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.other_btn:
			searchContent=address_cet.getText().toString();
			// Empty text shows a toast and skips the lookup.
			if (searchContent.equals("")) {
				ToastUtils.showShort("请填写地址");
				break;
			}
			// The lookup is limited to a fixed city; the result arrives in
			// listener.onGetGeoCodeResult.
			mSearch.geocode(new GeoCodeOption().city("上海").address(searchContent));
			break;
		case R.id.confirm_btn:
			Intent result=new Intent();
			// Uses the same keys as the incoming extras, so the caller can feed the result
			// straight back into this screen.
			result.putExtra("BUILD",build);
			result.putExtra("ADDRESS",address);
			result.putExtra("LNG",lng);
			result.putExtra("LAT",lat);
			setResult(RESULT_OK,result);
			finish();
			overridePendingTransition(R.anim.right_out, R.anim.right_out);
			break;
		default:
			break;
		}
		
	}
}
