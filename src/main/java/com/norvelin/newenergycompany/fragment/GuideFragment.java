/*
 * Shows charging stations around the device's location on a map and in a paged list, and lets the
 * user step through them, plan a driving route and start turn-by-turn navigation. The first
 * location fix in MyLocationListenner stores the coordinates and calls loadNetDot. loadNetDot's
 * Volley response is passed through mHandler into the shared infos list. setinterface then shows
 * infos[INDEX] in the top card, marks it on the map and starts a driving search, whose result
 * arrives in onGetDrivingRouteResult. The filter popup and pull-to-load-more both call loadNetDot
 * again with the fast, slow, in and pub strings, resetting or advancing pageNo.
 */
package com.norvelin.newenergycompany.fragment;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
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
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.BNDemoGuideActivity;
import com.norvelin.newenergycompany.activity.GuideActivity;
import com.norvelin.newenergycompany.activity.GuideSearchActivity;
import com.norvelin.newenergycompany.adapter.ChargeAdapter;
import com.norvelin.newenergycompany.bean.ChargingBean;
import com.norvelin.newenergycompany.map.DrivingRouteOverlay;
import com.norvelin.newenergycompany.map.OverlayManager;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.view.listview.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the route search listener so that mSearch, created in onActivityCreated, reports
 * driving results back to this fragment; the transit, walking and biking callbacks do nothing.
 */
public class GuideFragment extends BaseFragment implements
		OnGetRoutePlanResultListener {

	private Button navi_btn, filter_btn, pro_btn, next_btn;
	private RelativeLayout search_rl, top;

	private LinearLayout progress_ll;
	private XListView company_lv;
	private ChargeAdapter adapter;
	private ImageButton listmap_btn;
	private RelativeLayout map_rl;

	private TextView name_tv, address_tv, fee_tv, distance_tv, kcnum_tv,
			mcnum_tv,city_tv;
	private ImageView type_iv;
	/**
	 * Station currently shown in the top card, set by setinterface from infos[INDEX] and read by
	 * the navigation button for the route end point.
	 */
	private ChargingBean.Info bean;
	// 定位相关
	private LocationClient mLocClient;
	/**
	 * Position of the first location fix; setinterface anchors its info window here, and the field
	 * stays null until that fix arrives.
	 */
	private LatLng locationLL;
	private MyLocationListenner myListener = new MyLocationListenner();
	private BaiduMap mBaiduMap;
	// UI相关
	private boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Position in infos of the station in the top card; the previous and next buttons wrap it
	 * around both ends, and each successful load resets it to 0.
	 */
	private int INDEX = 0;

	private MapView mMapView;
	private MyLocationConfiguration.LocationMode mCurrentMode;

	/**
	 * True while the map is visible and the list hidden; the list/map button flips both views and
	 * this flag together.
	 */
	private boolean listAmap = true;
	private String mSDCardPath = null;
	/**
	 * Filled from the first fix; address goes to the search screen, and build names the navigation
	 * start node and goes to the detail screen.
	 */
	private String address = "";
	private String build = "";
	/**
	 * Filter values sent to the server: slow as ac, fast as dc, and in followed by pub as flg. A
	 * checked box gives "1" for fast, slow and pub but "0" for in. An unchecked box gives "0" for
	 * fast and slow but an empty string for in and pub, so flg is "01" by default, "1" with in
	 * cleared and "" with both cleared.
	 */
	private String fast = "1", slow = "1", in = "0", pub = "1";
	/**
	 * 筛选弹窗布局
	 */
	private View convertView;
	/**
	 * 筛选弹窗
	 */
	private PopupWindow popupwindowd;

	// 搜索相关
	RoutePlanSearch mSearch = null;
	/**
	 * Holds the last driving route overlay drawn by onGetDrivingRouteResult.
	 */
	OverlayManager routeOverlay = null;
	RouteLine route = null;

	@Override
	protected void initView() {
		company_lv = (XListView) mView.findViewById(R.id.company_lv);
		top = (RelativeLayout) mView.findViewById(R.id.top);
		progress_ll = (LinearLayout) mView.findViewById(R.id.progress_ll);
		city_tv = (TextView) mView.findViewById(R.id.city_tv);

		listmap_btn = (ImageButton) mView.findViewById(R.id.listmap_btn);
		map_rl = (RelativeLayout) mView.findViewById(R.id.map_rl);
		search_rl = (RelativeLayout) mView.findViewById(R.id.search_rl);
		navi_btn = (Button) mView.findViewById(R.id.navi_btn);
		pro_btn = (Button) mView.findViewById(R.id.pro_btn);
		next_btn = (Button) mView.findViewById(R.id.next_btn);
		filter_btn = (Button) mView.findViewById(R.id.filter_btn);

		name_tv = (TextView) mView.findViewById(R.id.name_tv);
		address_tv = (TextView) mView.findViewById(R.id.address_tv);
		fee_tv = (TextView) mView.findViewById(R.id.fee_tv);
		distance_tv = (TextView) mView.findViewById(R.id.distance_tv);
		kcnum_tv = (TextView) mView.findViewById(R.id.kcnum_tv);
		mcnum_tv = (TextView) mView.findViewById(R.id.mcnum_tv);
		type_iv = (ImageView) mView.findViewById(R.id.type_iv);
		mMapView = (MapView) mView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		top.setOnClickListener(this);
		listmap_btn.setOnClickListener(this);
		navi_btn.setOnClickListener(this);
		pro_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		search_rl.setOnClickListener(this);
		filter_btn.setOnClickListener(this);
		// Only pull-up loading is enabled; pull-down refresh stays off, and onRefresh does no work
		// anyway.
		company_lv.setXListViewListener(new ixListViewListener());
		company_lv.setPullLoadEnable(true);
		company_lv.setPullRefreshEnable(false);
	}

	@Override
	protected int getLayoutView() {
		return R.layout.fragment_guide;
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {

		// Opens the detail screen with the whole response bean, whose list mHandler has replaced
		// with every page loaded so far, plus the current INDEX.
		case R.id.top:
			Intent intent = new Intent(mMainActivity, GuideActivity.class);
			intent.putExtra("BEAN", chargingBean);
			intent.putExtra("BUILD", build);
			intent.putExtra("INDEX", INDEX);
			mMainActivity.startActivity(intent);
			break;
		// Steps back with wrap-around: with five stations, INDEX 0 becomes 4. On an empty list
		// INDEX becomes -1, and setinterface returns before reading it.
		case R.id.pro_btn:
			if (INDEX == 0) {
				INDEX = infos.size() - 1;
			} else {
				INDEX--;
			}
			setinterface();
			break;

		// Steps forward with wrap-around: with five stations, INDEX 4 becomes 0.
		case R.id.next_btn:
			if (INDEX == (infos.size() - 1)) {
				INDEX = 0;
			} else {
				INDEX++;
			}
			setinterface();
			break;
		// Builds a two-node BD09LL plan from the latest fix to the shown station, with arguments
		// ordered longitude then latitude. This matches setinterface, which reads xnode as
		// longitude and ynode as latitude. launchNavigator reports to DemoRoutePlanListener, which
		// carries the start node on to the guide screen.
		case R.id.navi_btn:
			BNRoutePlanNode.CoordinateType coType = BNRoutePlanNode.CoordinateType.BD09LL;
			BNRoutePlanNode sNode = new BNRoutePlanNode(lngm, latm, build, null,
					coType);
			BNRoutePlanNode eNode = new BNRoutePlanNode(Double.valueOf(bean
					.getChargeXnode()), Double.valueOf(bean.getChargeYnode()),
					bean.getChargeName(), null, coType);
			if (sNode != null && eNode != null) {
				List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
				list.add(sNode);
				list.add(eNode);
				BaiduNaviManager.getInstance().launchNavigator(mMainActivity,
						list, 1, true, new DemoRoutePlanListener(sNode));
			}
			break;

		// Each opening calls initPopupWindow, which builds a fresh popup whose boxes reflect the
		// current filter strings.
		case R.id.filter_btn:
			if (popupwindowd != null && popupwindowd.isShowing()) {
				popupwindowd.dismiss();
			} else {
				initPopupWindow();
				popupwindowd.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			break;
		// The search screen gets the same filter values as loadNetDot, with FLAG built exactly
		// like flg.
		case R.id.search_rl:
			Intent intents = new Intent(mMainActivity, GuideSearchActivity.class);
			intents.putExtra("ADDRESS", address);
			intents.putExtra("MAN", slow);
			intents.putExtra("KUAI", fast);
			intents.putExtra("FLAG", in + pub);
			startActivity(intents);
			break;
		case R.id.listmap_btn:
			if (listAmap) {
				map_rl.setVisibility(View.GONE);
				company_lv.setVisibility(View.VISIBLE);
				listmap_btn.setImageResource(R.drawable.icon_map);
				listAmap = false;
			} else {
				map_rl.setVisibility(View.VISIBLE);
				company_lv.setVisibility(View.GONE);
				listmap_btn.setImageResource(R.drawable.icon_list);
				listAmap = true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// The navigation engine is only initialised when external storage is mounted and the mika
		// folder exists or could be made.
		if (initDirs()) {
			initNavi();
		}
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(mMainActivity);
		// The listener is registered before start() at the end of this block, so the first fix
		// reaches onReceiveLocation.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(0);
		option.setPriority(2);
		option.setAddrType("all");

		mLocClient.setLocOption(option);
		mMapView.showZoomControls(false);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mLocClient.start();

		// setinterface uses mSearch to request driving routes, and results come back to this
		// fragment's onGetDrivingRouteResult.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		company_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one from the list position before using it as an index into infos,
				// then updates the card and opens the detail screen at that index.
				INDEX = position - 1;
				setinterface();
				Intent intent = new Intent(mMainActivity, GuideActivity.class);
				intent.putExtra("BEAN", chargingBean);
				intent.putExtra("BUILD", build);
				intent.putExtra("INDEX", INDEX);
				mMainActivity.startActivity(intent);
			}
		});
	}

	/**
	 * pageNo is the 1-based page sent to the server; confirming the filter resets it to 1, and
	 * onLoadMore advances it.
	 */
	private boolean isLoad = false;
	private int pageNo = 1;
	/**
	 * Updated on every location fix and read as the start point for routes, loads and navigation.
	 */
	private Double latm;
	private Double lngm;
	private ChargingBean chargingBean;
	/**
	 * Every station loaded since the last filter change; pages are appended, and the filter's
	 * confirm button replaces this with a fresh empty list.
	 */
	private ArrayList<ChargingBean.Info> infos = new ArrayList<ChargingBean.Info>();

	/**
	 * 加载周边充电点
	 * 
	 * @param lng
	 *            经度
	 * @param lat
	 *            纬度
	 * @param man
	 *            慢充筛选
	 * @param kuai
	 *            快充筛选
	 * @param flag
	 *            类型筛选
	 */
	private void loadNetDot(String lng, String lat, String man, String kuai,
			String flag) {

		// 百度坐标转换后再请求
		double[] da = bdToGaoDe(Double.valueOf(lat), Double.valueOf(lng));
		// lng and lat must be decimal strings because they are parsed with Double.valueOf.
		// bdToGaoDe takes latitude then longitude, and its two results are sent as xnode and
		// ynode. mHandler hides the progress bar shown here on both success and error.
		progress_ll.setVisibility(View.VISIBLE);
		// After the first fix the request carries ac=01, dc=01, flg=01 and pageNo=1; after
		// confirming the filter with default boxes it carries ac=1, dc=1, flg=01 and pageNo=1.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=qryAroundCharge&xnode="
				+ da[0]
				+ "&ynode="
				+ da[1]
				+ "&ac="
				+ man
				+ "&dc="
				+ kuai
				+ "&flg="
				+ flag
				+ "&pageNo="
				+ pageNo;
		Logger.getLogger().i("URL=" + url);
		// A POST with every parameter in the URL; GsonRequest parses the reply into a ChargingBean
		// and hands it to listener_car.
		GsonRequest<ChargingBean> requtst = new GsonRequest<ChargingBean>(
				Method.POST, url, listener_car);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	private RequesListener<ChargingBean> listener_car = new RequesListener<ChargingBean>() {
		@Override
		public void onResponse(ChargingBean response) {
			// A missing list or fewer than 15 entries is treated as the last page, so pull-to-load
			// is turned off. mHandler uses the same page size of 15 when it scrolls the list.
			if (response.getInfoList() == null || response.getInfoList().size() < 15) {
				company_lv.setPullLoadEnable(false);
			}
			// The response is kept in the field, and the list and map work is passed to mHandler.
			chargingBean = response;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Message -1 hides the progress bar and shows the service error toast.
			mHandler.sendEmptyMessage(-1);
		}
	};

	private void setinterface() {
		// An empty infos hides the card, shows a toast and returns before INDEX is read.
		if (infos.size() == 0) {
			top.setVisibility(View.GONE);
			ToastUtils.showShort("没有数据，请重新选择筛选条件。。。");
			return;
		}
		bean = infos.get(INDEX);
		name_tv.setText(bean.getChargeName());
		address_tv.setText(bean.getChargeAddr());
		fee_tv.setText("电费：" + bean.getPaid() + "元/度   服务费："
				+ bean.getServiceFee() + "元/度\n" + "停车费："
				+ bean.getParkingFee() + "元/小时");
		kcnum_tv.setText(bean.getAvailDcNum() + "个");
		mcnum_tv.setText(bean.getAvailAcNum() + "个");
		distance_tv.setText(bean.getDistance() + "公里");
		// The station's ynode is used as latitude and xnode as longitude; latm and lngm are the
		// latest fix.
		LatLng lls = new LatLng(latm, lngm);
		LatLng lle = new LatLng(Double.valueOf(bean.getChargeYnode()),
				Double.valueOf(bean.getChargeXnode()));
		// A typeFlg of "0" gets the nei icon; anything else, including null, gets the san icon.
		if (bean.getTypeFlg() != null && bean.getTypeFlg().equals("0")) {
			type_iv.setImageResource(R.drawable.icon_dot_nei);
		} else {
			type_iv.setImageResource(R.drawable.icon_dot_san);
		}

		// Clearing removes the previous marker, info window and route before the new station is
		// drawn.
		mBaiduMap.clear();

		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_charge_dot);

		OverlayOptions oo = new MarkerOptions().position(lle).icon(bd)
				.zIndex(15).draggable(true);

		// A failure to add or anchor the marker is swallowed, so the info window and route search
		// still run. An anchor of 0.5, 0.8 puts the point at the horizontal centre, near the
		// bottom of the icon.
		try {
			Marker mMarker = (Marker) (mBaiduMap.addOverlay(oo));
			mMarker.setAnchor(0.5f, 0.8f);
		} catch (Exception e) {
		}

		View view = mMainActivity.getLayoutInflater().inflate(
				R.layout.view_location, null);

		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick() {

			}
		};

		// The info window is anchored at the first fix position with a vertical offset of 25.
		InfoWindow mInfoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(view), locationLL, 25,
				listener);
		mBaiduMap.showInfoWindow(mInfoWindow);

		PlanNode stNode = PlanNode.withLocation(lls);
		PlanNode enNode = PlanNode.withLocation(lle);

		// The search runs asynchronously; its route is drawn on the freshly cleared map by
		// onGetDrivingRouteResult.
		mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(
				enNode));
	}

	/**
	 * 缩放等级
	 * 
	 * @param distance
	 */
	private void setMapStatus(long distance) {

		// Picks a zoom level by distance band: 1500 falls in 800–2000 and gives 16, and 200 or
		// less gives 19. Distances above 160000 match no band and keep the initial 19.
		float level = 19;
		if (distance <= 200) {
			level = 19.0F;
		} else if (distance > 200 && distance <= 400) {
			level = 18.0F;
		} else if (distance > 400 && distance <= 800) {
			level = 17.0F;
		} else if (distance > 800 && distance <= 2000) {
			level = 16.0F;
		} else if (distance > 2000 && distance <= 4000) {
			level = 15.0F;
		} else if (distance > 4000 && distance <= 8000) {
			level = 14.0F;
		} else if (distance > 8000 && distance <= 16000) {
			level = 13.0F;
		} else if (distance > 16000 && distance <= 20000) {
			level = 12.0F;
		} else if (distance > 20000 && distance <= 40000) {
			level = 11.0F;
		} else if (distance > 40000 && distance <= 80000) {
			level = 10.0F;
		} else if (distance > 80000 && distance <= 160000) {
			level = 9.0F;
		}

		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.zoom(level).build());
		mBaiduMap.setMapStatus(msu);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// On state "0" the new page is appended to infos, and the bean's list is set to
				// infos. After each successful load the bean therefore carries every page loaded
				// so far.
				if (chargingBean.getState().equals("0")) {
					infos.addAll(chargingBean.getInfoList());
					chargingBean.setInfoList(infos);
					// A new adapter is built over the whole list each time. The list is then
					// scrolled to the first row of the new page: with pageNo 3 that is (3-1)*15+1
					// = 31.
					adapter = new ChargeAdapter(mMainActivity, infos);
					company_lv.setAdapter(adapter);
					company_lv.setFooterViewVisibility(View.VISIBLE);
					company_lv.setSelection((pageNo - 1) * 15 + 1);
					// INDEX goes back to 0, so the card and route show the first station after
					// every load.
					INDEX = 0;
					top.setVisibility(View.VISIBLE);
					setinterface();
					progress_ll.setVisibility(View.GONE);
				} else {
					progress_ll.setVisibility(View.GONE);
					ToastUtils.showShort(chargingBean.getMsg());
				}
				break;
			case -1:
				progress_ll.setVisibility(View.GONE);
				ToastUtils.showShort(R.string.severice_err);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The direction is fixed at 100 rather than read from a sensor; accuracy and position
			// come from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// The location marker uses a transparent colour resource; the configuration carries
			// the current mode and two fixed colours.
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.color.transparent);
			MyLocationConfiguration config = new MyLocationConfiguration(
					mCurrentMode, true, mCurrentMarker, 0xAAFFFF88, 0xAA00FF00);
			mBaiduMap.setMyLocationConfigeration(config);
			// The location layer is turned off again right after its data and configuration are
			// set.
			mBaiduMap.setMyLocationEnabled(false);
			// Every fix updates latm and lngm and copies them as strings into the application
			// object.
			if (location != null) {
				latm = location.getLatitude();
				lngm = location.getLongitude();
				mMainActivity.application.lat = latm + "";
				mMainActivity.application.lng = lngm + "";
			}

			// Only the first fix centres the map at zoom 13, records locationLL, shows the city
			// and starts the station load.
			if (isFirstLoc) {

				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
						13.0f);
				mBaiduMap.animateMapStatus(u);
				locationLL = ll;
				city_tv.setText(location.getCity());
				// Loads the first page with "01" for all three filters. address and build are set
				// after this asynchronous request is queued.
				loadNetDot(lngm + "", latm + "", "01", "01", "01");
				address = location.getAddrStr();
				build = location.getBuildingName();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private void initListener() {

	}

	String authinfo = null;



	/**
	 * Returns false when external storage isn't mounted. Otherwise it creates a mika folder under
	 * it if missing and returns true, which lets initNavi use mSDCardPath.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, "mika");
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private void initNavi() {

		// The engine gets the storage root and the mika folder name. The auth result text is kept
		// in authinfo, and only a failed init shows a toast.
		BaiduNaviManager.getInstance().init(mMainActivity, mSDCardPath, "mika",
				new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						if (0 == status) {
							authinfo = "key校验成功!";
						} else {
							authinfo = "key校验失败, " + msg;
						}
						mMainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

							}
						});
					}

					public void initSuccess() {
					}

					public void initStart() {
					}

					public void initFailed() {
						Toast.makeText(mMainActivity, "百度导航引擎初始化失败",
								Toast.LENGTH_SHORT).show();
					}

				}, null);

	}

	/**
	 * Returns the external storage path only when its state is mounted, otherwise null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * 内置TTS播报状态回调接口
	 */
	private BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {

		// Each TTS callback only logs under the test_TTS tag; playTTSText and getTTSState return
		// 1.
		@Override
		public void stopTTS() {
			Log.e("test_TTS", "stopTTS");
		}

		@Override
		public void resumeTTS() {
			Log.e("test_TTS", "resumeTTS");
		}

		@Override
		public void releaseTTSPlayer() {
			Log.e("test_TTS", "releaseTTSPlayer");
		}

		@Override
		public int playTTSText(String speech, int bPreempt) {
			Log.e("test_TTS", "playTTSText" + "_" + speech + "_" + bPreempt);

			return 1;
		}

		@Override
		public void phoneHangUp() {
			Log.e("test_TTS", "phoneHangUp");
		}

		@Override
		public void phoneCalling() {
			Log.e("test_TTS", "phoneCalling");
		}

		@Override
		public void pauseTTS() {
			Log.e("test_TTS", "pauseTTS");
		}

		@Override
		public void initTTSPlayer() {
			Log.e("test_TTS", "initTTSPlayer");
		}

		@Override
		public int getTTSState() {
			Log.e("test_TTS", "getTTSState");
			return 1;
		}
	};

	/**
	 * Launches navigation between two fixed nodes in the requested coordinate type. Any type other
	 * than GCJ02, WGS84 or BD09_MC leaves both nodes null, so nothing is launched.
	 */
	private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
		BNRoutePlanNode sNode = null;
		BNRoutePlanNode eNode = null;
		switch (coType) {
		case GCJ02: {
			sNode = new BNRoutePlanNode(116.30142, 40.05087, "百度大厦", null,
					coType);
			eNode = new BNRoutePlanNode(116.39750, 39.90882, "北京天安门", null,
					coType);
			break;
		}
		case WGS84: {
			sNode = new BNRoutePlanNode(116.300821, 40.050969, "百度大厦", null,
					coType);
			eNode = new BNRoutePlanNode(116.397491, 39.908749, "北京天安门", null,
					coType);
			break;
		}
		case BD09_MC: {
			sNode = new BNRoutePlanNode(12947471, 4846474, "百度大厦", null,
					coType);
			eNode = new BNRoutePlanNode(12958160, 4825947, "北京天安门", null,
					coType);
			break;
		}
		default:
			;
		}
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			BaiduNaviManager.getInstance().launchNavigator(mMainActivity, list,
					1, true, new DemoRoutePlanListener(sNode));
		}
	}

	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		/**
		 * Start node of the plan, handed to the guide screen once the route is computed.
		 */
		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			// Passes the start node as a serializable extra named routePlanNode.
			Intent intent = new Intent(mMainActivity, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("routePlanNode",
					mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			// A failed route computation only shows a toast.
			Toast.makeText(mMainActivity, "算路失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Draws a straight two-point polyline, 10 wide in a fixed colour, on top of the current
	 * overlays.
	 */
	private void drawLine(LatLng start, LatLng end) {
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(start);
		points.add(end);
		OverlayOptions ooPolyline = new PolylineOptions().width(10)
				.color(0xFFFF911F).points(points);
		mBaiduMap.addOverlay(ooPolyline);
	}

	public void initPopupWindow() {
		// Each call inflates a new layout and a new focusable full-screen popup, so no checkbox
		// state carries over except through the filter fields.
		convertView = mMainActivity.getLayoutInflater().inflate(
				R.layout.dialog_guide, null, false);

		popupwindowd = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		Button sure = (Button) convertView.findViewById(R.id.sure_btn);
		ImageView cancel_iv = (ImageView) convertView
				.findViewById(R.id.cancel_iv);
		CheckBox fast_cb = (CheckBox) convertView.findViewById(R.id.kuai_rb);
		CheckBox slow_cb = (CheckBox) convertView.findViewById(R.id.man_rb);
		CheckBox in_cb = (CheckBox) convertView.findViewById(R.id.nei_rb);
		CheckBox pub_cb = (CheckBox) convertView.findViewById(R.id.san_rb);
		fast_cb.setChecked(fast.equals("1"));
		slow_cb.setChecked(slow.equals("1"));
		// in treats "0" as checked, unlike the other three boxes, which treat "1" as checked.
		in_cb.setChecked(in.equals("0"));
		pub_cb.setChecked(pub.equals("1"));

		// These listeners write straight into the fields. A change stays in effect even if the
		// popup is closed with cancel, and the next load-more or search uses it.
		fast_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					fast = "1";
				} else {
					fast = "0";
				}
			}
		});
		slow_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					slow = "1";
				} else {
					slow = "0";
				}
			}
		});
		in_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking in stores an empty string, so in + pub drops that part of flg.
				if (isChecked) {
					in = "0";
				} else {
					in = "";
				}

			}
		});

		pub_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					pub = "1";
				} else {
					pub = "";
				}
			}
		});

		cancel_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupwindowd.dismiss();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming starts over: pageNo goes back to 1, infos is replaced so old pages
				// are dropped, and pull-to-load is re-enabled before the new first page is
				// requested.
				popupwindowd.dismiss();
				pageNo = 1;
				infos = new ArrayList<ChargingBean.Info>();
				company_lv.setPullLoadEnable(true);
				loadNetDot(lngm + "", latm + "", slow, fast, in
						+ pub);
			}
		});

		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it.
		popupwindowd.setBackgroundDrawable(new BitmapDrawable());
		popupwindowd.setFocusable(true);
		popupwindowd.setTouchable(true);
		popupwindowd.setOutsideTouchable(true);
		popupwindowd.update();

	}

	/**
	 * 查询路线显示
	 * 只有driving 有结果
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error shows a toast and draws nothing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mMainActivity, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Draws only the first route line and zooms the map to fit it; the overlay is kept in
			// routeOverlay.
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		/**
		 * Both end markers use the bg_trans drawable instead of the overlay's own icons.
		 */
		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.bg_trans);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.bg_trans);
		}
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {

	}

	/**
	 * Stops both list indicators and sets the refresh-time label.
	 */
	private void onLoad() {
		company_lv.stopRefresh();
		company_lv.stopLoadMore();
		company_lv.setRefreshTime("刚刚");
	}

	class ixListViewListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// Pull-down refresh is disabled, and this posts an empty task after one second.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

				}
			}, 1000);
		}

		@Override
		public void onLoadMore() {
			// After a one-second delay, advances to the next page with the current filters and
			// hides the footer. mHandler shows the footer again when that page arrives. onLoad
			// stops the loading indicator straight away rather than waiting for the response.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isLoad = true;
					pageNo += 1;
					company_lv.setFooterViewVisibility(View.GONE);
					loadNetDot(lngm + "", latm + "", slow, fast, in + pub);
					onLoad();
				}
			}, 1000);
		}
	}
}
