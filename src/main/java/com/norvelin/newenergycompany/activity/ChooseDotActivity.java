/*
 * Lets the user pick a service point near the device's location, from a paged list or from markers
 * on a Baidu map, and then see that point's return area drawn on the map. Network results reach
 * the UI only through mHandler: message 1 rebuilds the list after a page of points arrives, and
 * message 2 redraws the markers, the car and the area polygon after an area query. Marker clicks,
 * list taps and the previous/next buttons all set INDEX and call setIntance. setIntance fills the
 * details panel, recentres the map and, unless a page was just appended, queries the area for that
 * point. The confirm button either returns the chosen ID and NAME to the caller or, when FLAG is
 * "CHECK", launches Baidu navigation to the point.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.ChooseDotAdapter;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.RentalBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.view.listview.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ChooseDotActivity 
 * @Description: 选择网点
 */
public class ChooseDotActivity extends BaseActivity implements OnClickListener{

	private TextView title_tv;//标题
	private Button other_btn;//切换显示
	private Button back_btn;//返回
	private Button sure_btn;//确定
	
	private XListView dot_lv;//列表
	private ChooseDotAdapter adapter;//适配器
	private ArrayList<RentalBean> rentalBeans=new ArrayList<RentalBean>();//网点列表
	
	private LinearLayout map_ll;//地图层
	private RelativeLayout details_rl;//详细布局
	private TextView name_tv;//网点名称
	private TextView address_tv;//网点地址
	private TextView distance_tv;//当前距离
	private TextView num1_tv;//空位数量
	private TextView num2_tv;//车位数量
	private ImageButton location_ib;//定位
	private Button next_btn;//后一个
	private Button pro_btn;//前一个
	private RentalBean bean;//网点
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Position of the selected point in rentalBeans; each marker's title holds the same index as a
	 * string, which is how a clicked marker maps back to its bean.
	 */
	public int INDEX = 0;//选中
	/**
	 * One-based page number sent to the server; pages are treated as 15 items both when detecting
	 * the last page and when scrolling to new rows.
	 */
	private int pageNo=1;//页数
	/**
	 * Set to true by load-more so that the setIntance run after appending a page skips the area
	 * query; a refresh or a list tap resets it to false.
	 */
	private boolean isLoad=false;
	private String FLAG="";
	/**
	 * Car coordinates start as the intent extras and are replaced by the car position from any
	 * area response that carries one.
	 */
	private String lat="";
	private String lng="";
	private String vin="";
	/**
	 * Rebuilt after each mBaiduMap.clear(), so it only ever holds the point markers currently on
	 * the map.
	 */
	private Map<Marker, RentalBean> mapMarker = new HashMap<Marker, RentalBean>();//地图覆盖物
	
	/**
	 * Latest area response, stored by listener_qrycarfence and read by handler case 2.
	 */
	private CommonBean<ArrayList<RentalBean>> commonBean;//请求的数据
	/**
	 * Position of the selected point, set in setIntance and used when the details panel is tapped
	 * to recentre on it.
	 */
	private LatLng lle;//经纬度
	private Drawable drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosedot);
		
		//**********************初始化控件***************************
		title_tv=(TextView) findViewById(R.id.title_tv);
		other_btn=(Button) findViewById(R.id.other_btn);
		back_btn=(Button) findViewById(R.id.back_btn);
		sure_btn=(Button) findViewById(R.id.sure_btn);
		next_btn=(Button) findViewById(R.id.next_btn);
		pro_btn=(Button) findViewById(R.id.pro_btn);
		dot_lv=(XListView) findViewById(R.id.dot_lv);
		map_ll=(LinearLayout) findViewById(R.id.map_ll);
		details_rl=(RelativeLayout) findViewById(R.id.details_rl);
		name_tv=(TextView) findViewById(R.id.name_tv);
		address_tv=(TextView) findViewById(R.id.address_tv);
		distance_tv=(TextView) findViewById(R.id.distance_tv);
		num1_tv=(TextView) findViewById(R.id.num1_tv);
		num2_tv=(TextView) findViewById(R.id.num2_tv);
		location_ib=(ImageButton) findViewById(R.id.location_ib);
		mMapView=(MapView) findViewById(R.id.bmapView);
		//**********************初始化控件***************************
		mBaiduMap = mMapView.getMap();
		
		//**********************添加事件***************************
		back_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		location_ib.setOnClickListener(this);
		details_rl.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		pro_btn.setOnClickListener(this);
		//**********************添加事件***************************
		title_tv.setText("还车区域");
		back_btn.setText("");
		other_btn.setText("列表显示");
		
		// Only load-more is enabled; listener_rental turns it off once a page shorter than 15
		// items comes back.
		dot_lv.setXListViewListener(new ixListViewListener());
		dot_lv.setPullLoadEnable(true);
		dot_lv.setPullRefreshEnable(false);
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			//**********************选中点击的网点***************************
			@Override
			public boolean onMarkerClick(Marker arg0) {
				// Resets every marker to the unselected icon before highlighting the clicked one.
				for (Marker marker : mapMarker.keySet()) {
					BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_mi_qita); 
					marker.setIcon(bd);
				}
				BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_mi); 
				arg0.setIcon(bd);
				INDEX=Integer.valueOf(arg0.getTitle());
				setIntance();
				// Runs the area query directly, in addition to the one setIntance makes when
				// isLoad is false.
				qrycarfence(rentalBeans.get(INDEX).getId(),vin);
				// Returning true marks the click as handled by this listener.
				return true;
			}
		});
		//**********************添加事件***************************
		loadRental(application.lng, application.lat, "charge");
		//**********************初始化导航***************************
		FLAG=getIntent().getStringExtra("FLAG");
		lat=getIntent().getStringExtra("LAT");
		lng=getIntent().getStringExtra("LNG");
		vin=getIntent().getStringExtra("VIN");
		if(FLAG!=null&&FLAG.equals("CHECK")){
			sure_btn.setText("语音导航");
			// The navigation engine is initialised only when external storage is mounted and its
			// folder exists, because initNavi needs mSDCardPath.
			if (initDirs()) {
				initNavi();
			}
		}
		//**********************初始化导航***************************
		//**********************加载listview点击事件***************************
		dot_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// List positions are one ahead of rentalBeans indices, so tapping row 1 selects
				// index 0.
				INDEX=arg2-1;
				isLoad=false;
				setCenter();
			}
		});
		//**********************加载listview点击事件***************************
	}
	
	
	/** 
	* @Title: loadRental 
	* @Description: 加载网点
	 */
	private void loadRental(String xnode,String ynode,String type){
        loadingDialog.setMessage("正在加载网点信息...");
        loadingDialog.dialogShow();
		// Query values are placed in the URL even though the request is sent as POST: xnode is
		// longitude, ynode is latitude, the radius is fixed at 50, and pageNo picks the page.
		String url=Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_location&xnode="+xnode+"&ynode="+ynode+"&type="+type+"&radius=50&pageNo="+pageNo;
		Logger.getLogger().i("URL="+url);
		GsonRequest<ArrayList<RentalBean>> requtst=new GsonRequest<ArrayList<RentalBean>>(Method.POST, url, listener_rental);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}
	
	/**
	 * A page with fewer than 15 items is taken as the last one. Results are appended rather than
	 * replacing the list, so a refresh must clear rentalBeans first.
	 */
	private RequesListener<ArrayList<RentalBean>> listener_rental=new RequesListener<ArrayList<RentalBean>>() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
            loadingDialog.dismiss();
		}

		@Override
		public void onResponse(ArrayList<RentalBean> arg0) {
			if(arg0.size()<15){
				dot_lv.setPullLoadEnable(false);
			}
			rentalBeans.addAll(arg0);
			mHandler.sendEmptyMessage(1);
            loadingDialog.dismiss();
		}
	};
	
	/** 
	* @Title: qrycarfence 
	* @Description: 查询网点还车区域
	 */
	private void qrycarfence(String id,String vin){
        loadingDialog.setMessage("正在加载网点区域...");
        loadingDialog.dialogShow();
		// The area lookup is keyed by the point id and the vehicle VIN; the reply is a CommonBean
		// whose data list holds the polygon corners.
		String url=Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=qrycarfence&poiId="+id+"&vin="+vin;
		Logger.getLogger().i("URL="+url);
		GsonRequest<CommonBean<ArrayList<RentalBean>>> requtst=new GsonRequest<CommonBean<ArrayList<RentalBean>>>(Method.POST, url, listener_qrycarfence);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}
	
	private RequesListener<CommonBean<ArrayList<RentalBean>>> listener_qrycarfence=new RequesListener<CommonBean<ArrayList<RentalBean>>>() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
            loadingDialog.dismiss();
		}

		@Override
		public void onResponse(CommonBean<ArrayList<RentalBean>> arg0) {
			commonBean=arg0;
			mHandler.sendEmptyMessage(2);
            loadingDialog.dismiss();
		}
	};

	/**
	 * Every network callback funnels into this handler, so all map and list updates happen on the
	 * thread that created the activity. Code -1 is sent on errors.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//**********************加载列表***************************
				if(rentalBeans!=null&&rentalBeans.size()!=0){
					// The adapter is rebuilt over the whole accumulated list each time a page
					// arrives.
					adapter = new ChooseDotAdapter(ChooseDotActivity.this, rentalBeans);
					dot_lv.setAdapter(adapter);
					dot_lv.setFooterViewVisibility(View.VISIBLE);
					// Scrolls to the first row of the newest page; for example, pageNo 3 gives
					// (3-1)*15+1 = 31.
					dot_lv.setSelection((pageNo-1)*15+1);
					setIntance();
				}
				//**********************加载列表***************************
				break;
			case 2:
				// Only state "0" is treated as success; any other state shows the server's
				// message.
				if(commonBean.getState().equals("0")){
					// clear() also removes the previous car marker and polygon, which is why
					// mapMarker is replaced and everything below is redrawn.
					mBaiduMap.clear();
					mapMarker = new HashMap<Marker, RentalBean>();
					//**********************加载覆盖物***************************
					for(int i=0;i<rentalBeans.size();i++){
						// 定义Maker坐标点
						LatLng lle = new LatLng(Double.valueOf(rentalBeans.get(i).getYnode()),Double.valueOf(rentalBeans.get(i).getXnode()));
						BitmapDescriptor bd;
						if(INDEX==i){
							 bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_mi); 
						}else{
							 bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_mi_qita); 
						}
						// 构建MarkerOption，用于在地图上添加Marker
						 OverlayOptions oo = new MarkerOptions().position(lle).icon(bd).zIndex(18).draggable(true); 
						// 在地图上添加Marker，并显示
						try {
							Marker mMarker = (Marker) mBaiduMap.addOverlay(oo);
							// The list index is stored as the title so that the marker click and
							// setCenter can recover INDEX.
							mMarker.setTitle(i+"");
							mapMarker.put(mMarker, rentalBeans.get(i));
						} catch (Exception e) {
						}
					}
					// An empty or missing car x coordinate keeps the coordinates taken from the
					// intent.
					if(commonBean.getCarxnode()!=null&&!commonBean.getCarxnode().equals("")){
						lat=commonBean.getCarynode();
						lng=commonBean.getCarxnode();
					}
					//**********************加载车辆***************************
					// 定义Maker坐标点（没有车辆位置时不画车）
					if(lat!=null&&lng!=null){
					LatLng lle = new LatLng(Double.valueOf(lat),Double.valueOf(lng));
					BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_car); 
					// 构建MarkerOption，用于在地图上添加Marker
					OverlayOptions oo = new MarkerOptions().position(lle).icon(bd).zIndex(18).draggable(true); 
					// 在地图上添加Marker，并显示
					Marker marker = (Marker) mBaiduMap.addOverlay(oo);
					}
					// Points in the reply switch the screen to the map, show the location view at
					// the device's position raised by 25 pixels, and draw the area polygon; no
					// points only shows a toast.
					if(commonBean.getData()!=null&&commonBean.getData().size()!=0){
						dot_lv.setVisibility(View.GONE);
						map_ll.setVisibility(View.VISIBLE);
						other_btn.setText("列表显示");
						//**********************加载车辆详细***************************
						InfoWindow mInfoWindow;
						//创建InfoWindow展示的view
						View view = getLayoutInflater().inflate(R.layout.view_location, null);
						//InfoWindow点击事件
						OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {
							public void onInfoWindowClick() {
							}
						};

						//创建InfoWindow
						mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), new LatLng(Double.valueOf(application.lat),Double.valueOf(application.lng)), 25,listener);

						//显示InfoWindow
						mBaiduMap.showInfoWindow(mInfoWindow);
						//**********************加载车辆详细***************************
						add(commonBean.getData());
					}else{
						ToastUtils.showShort("此站点未设定还车区域");
					}
					//**********************加载车辆***************************
					//**********************加载覆盖物***************************
				}else{
					ToastUtils.showShort(commonBean.getMsg());
				}
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.other_btn:
			if(dot_lv.isShown()){
				dot_lv.setVisibility(View.GONE);
				map_ll.setVisibility(View.VISIBLE);
				other_btn.setText("列表显示");
			}else{
				dot_lv.setVisibility(View.VISIBLE);
				map_ll.setVisibility(View.GONE);
				other_btn.setText("地图显示");
			}
			break;
			//**********************确认选择的网点***************************
		case R.id.sure_btn:
			// getPayment is filled by setIntance, so an empty value means no point has been
			// selected yet.
			if(adapter==null||adapter.getPayment().equals("")){
				ToastUtils.showShort("请选择网点！");
			}else{
				// In "CHECK" mode the selected point becomes the navigation target; otherwise its
				// id and name go back to the caller as ID and NAME.
				if(FLAG!=null&&FLAG.equals("CHECK")){
					navi();
				}else{
					Intent intent=new Intent();
					intent.putExtra("ID", adapter.getPayment());
					intent.putExtra("NAME", adapter.getPayName());
					setResult(RESULT_OK, intent);
					onBackPressed();
				}
			}
			break;
			//**********************确认选择的网点***************************
			//**********************定位车辆中心***************************
		case R.id.details_rl:
			MapStatusUpdate ud = MapStatusUpdateFactory.newLatLngZoom(lle,18.0f);
			mBaiduMap.animateMapStatus(ud);
			break;
		case R.id.pro_btn:
			// With an empty list there is nothing to select. Stepping back from 0 wraps to the
			// last point: with 5 points, INDEX goes from 0 to 4.
			if(rentalBeans.size()==0) break;
			if(INDEX==0){
				INDEX=rentalBeans.size()-1;
			}else{
				INDEX--;
			}
			// Only setIntance runs here, so marker icons change only when a later area reply
			// redraws them.
			setIntance();
			break;
		case R.id.next_btn:
			if(rentalBeans.size()==0) break;
			// Stepping forward from the last point wraps to 0.
			if(INDEX==rentalBeans.size()-1){
				INDEX=0;
			}else{
				INDEX++;
			}
			setIntance();
			break;
		case R.id.location_ib:
			// Recentres on the device position stored in application, at the same zoom 18 used for
			// points.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(application.lat),Double.valueOf(application.lng)),18.0f);
			mBaiduMap.animateMapStatus(u);
			break;
		//**********************定位车辆中心***************************
		}
	}
	
	/** 
	* @Title: setIntance 
	* @Description: 加载模块详细
	 */
	private void setIntance(){
		// Requires rentalBeans to be non-empty, INDEX in range and adapter already created. The
		// car count is the part before the slash, so "3/10" displays "3空位".
		bean=rentalBeans.get(INDEX);
		name_tv.setText(bean.getName());
		address_tv.setText(bean.getAddress());
		distance_tv.setText(bean.getDistance()+"公里");
		num1_tv.setText(bean.getPoiCarNumInfo().split("/")[0]+"空位");
		// Writes the selection straight into the adapter so that the list highlights it and the
		// confirm button can read it.
		adapter.payment=bean.getId();
		adapter.payName=bean.getName();
		adapter.notifyDataSetChanged();
		lle = new LatLng(Double.valueOf(bean.getYnode()),Double.valueOf(bean.getXnode()));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(lle,18.0f);
		mBaiduMap.animateMapStatus(u);
		// Skipped right after a load-more, so appending a page does not trigger a new area query
		// or redraw.
		if(!isLoad){
			qrycarfence(bean.getId(),vin);
		}
	}
	
	/** 
	* @Title: setCenter 
	* @Description: 切换地图中心
	 */
	public void setCenter() {
		// Matches each marker to INDEX through its title, highlighting only the selected one, then
		// shows the selection's details.
		for (Marker marker : mapMarker.keySet()) {
			BitmapDescriptor bd;
			if(Integer.valueOf(marker.getTitle())==INDEX){
				 bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_mi); 
			}else{
				 bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_mi_qita); 
			}
			marker.setIcon(bd);
		}
		setIntance();
	}
	
	String authinfo = null;
	
	/**
	 * Holds the start node of a planned route and forwards it, under the key "routePlanNode", to
	 * BNDemoGuideActivity once routing succeeds; a failed route plan only shows a toast.
	 */
	public class DemoRoutePlanListener implements RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(ChooseDotActivity.this, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		@Override
		public void onRoutePlanFailed() {
			Toast.makeText(ChooseDotActivity.this, "算路失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void navi(){
		// Route nodes take longitude first. The start is the device position and the end is the
		// selected point, both in BD09LL coordinates.
		bean=rentalBeans.get(INDEX);
		CoordinateType coType=CoordinateType.BD09LL;
		BNRoutePlanNode sNode = new BNRoutePlanNode(Double.valueOf(application.lng), Double.valueOf(application.lat), application.address, null, coType);
		BNRoutePlanNode eNode = new BNRoutePlanNode(Double.valueOf(bean.getXnode()), Double.valueOf(bean.getYnode()), bean.getName(), null, coType);
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
		}
	};
	
	/**
	 * Every callback only logs; playTTSText and getTTSState both report 1.
	 */
	private BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {
		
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
			Log.e("test_TTS", "playTTSText_" + speech + "_" + bPreempt);
			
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
	 * Sets mSDCardPath as a side effect, which initNavi relies on. Returns false if storage is not
	 * mounted or mkdir throws.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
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
	

	private String mSDCardPath = null;
	
	private static final String APP_FOLDER_NAME = "mika";

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private void initNavi() {			
		// The auth result is stored as text in authinfo; an engine init failure shows a toast, and
		// the other callbacks do nothing.
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new NaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				if (0 == status) {
					authinfo = "key校验成功!";
				} else {
					authinfo = "key校验失败, " + msg;
				}
				ChooseDotActivity.this.runOnUiThread(new Runnable() {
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
				Toast.makeText(ChooseDotActivity.this, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
			}

				
		}, null);
	}
	
	/**
	 * Called right after a request is queued, so the pull indicators stop before the response
	 * arrives.
	 */
	private void onLoad() {
		dot_lv.stopRefresh();
		dot_lv.stopLoadMore();
		dot_lv.setRefreshTime("刚刚");
	}
	
	class ixListViewListener implements XListView.IXListViewListener{

		@Override
		public void onRefresh() {
			// After a 1000 ms delay this restarts from page 1 with an empty list and re-enables
			// load-more, which the last page may have turned off.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isLoad=false;
					pageNo=1;
					rentalBeans.clear();
					dot_lv.setFooterViewVisibility(View.GONE);
					loadRental(application.lng, application.lat, "charge");
					onLoad();
					dot_lv.setPullLoadEnable(true);
				}
			}, 1000);
		}

		@Override
		public void onLoadMore() {
			// After a 1000 ms delay this requests the next page, with isLoad set so that the
			// current selection's area is not re-queried.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isLoad=true;
					pageNo++;
					dot_lv.setFooterViewVisibility(View.GONE);
					loadRental(application.lng, application.lat, "charge");
					onLoad();
				}
			}, 1000);
		}
	}
	
	private void add(ArrayList<RentalBean> list) {
		//定义多边形范围的点
		ArrayList<LatLng> pts = new ArrayList<LatLng>();
		for (int i = 0; i < list.size(); i++) {
			LatLng pt = new LatLng(Double.valueOf(list.get(i).getYnode()),Double.valueOf(list.get(i).getXnode()));
			pts.add(pt);
		}
		//定义图层
		OverlayOptions ooPolygon = new PolygonOptions().points(pts)
				.stroke(new Stroke(5, 0xAA2B6AB1)).fillColor(0x222B6AB1);
		mBaiduMap.addOverlay(ooPolygon);
	}

	@Override
	protected void onResume() {
		// The map view gets the activity's lifecycle calls so that it can pause, resume and
		// release its resources.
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
