/*
 * Shows one order's fee breakdown and then its driving track on a Baidu map. onCreate reads the
 * order and vehicle extras and calls getFee. Its response reaches mHandler as message 1, which
 * fills the fee views and only then calls loadCarLocus. The track response comes back as message
 * 2, which draws start and end markers and a polyline. Both network listeners store their result
 * in a field and post to mHandler, so every view update runs on the thread that created the
 * handler. Error responses post -1, which the handler ignores.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.RulesAdapter;
import com.norvelin.newenergycompany.bean.RulesBean;
import com.norvelin.newenergycompany.bean.TrackBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.utils.Tool;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener{
	private TextView title_tv;
	private Button back_btn;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView unit_time_tv,mark_time_tv,total_time_tv,total_tv,total_dis_tv,total_charge_tv;
	private TextView unit_kilo_tv,mark_kilo_tv,total_kilo_tv,order_tv;
	private TextView unit_kiloo_tv,mark_kiloo_tv,total_kiloo_tv;
	private RelativeLayout step_rl;
	private LinearLayout details_ll;
	private TextView mark_tv,step_tv;
	private ListView price_lv;
	/**
	 * start_date and end_date arrive as "date#time" strings; loadCarLocus splits them into
	 * startTime and endTime and keeps only the date part in the original fields.
	 */
	private String start_date, end_date, vin, carid,startTime,endTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// The map view must get the activity's resume, pause and destroy calls, as done at the end
		// of the class.
		mMapView.showZoomControls(false);
		
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		price_lv = (ListView) findViewById(R.id.price_lv);
		
		mark_tv =  (TextView) findViewById(R.id.mark_tv);
		step_tv =  (TextView) findViewById(R.id.step_tv);
		unit_time_tv =  (TextView) findViewById(R.id.unit_time_tv);
		total_time_tv =  (TextView) findViewById(R.id.total_time_tv);
		mark_time_tv =  (TextView) findViewById(R.id.mark_time_tv);
		unit_kilo_tv =  (TextView) findViewById(R.id.unit_kilo_tv);
		total_kilo_tv =  (TextView) findViewById(R.id.total_kilo_tv);
		mark_kilo_tv =  (TextView) findViewById(R.id.mark_kilo_tv);
		unit_kiloo_tv =  (TextView) findViewById(R.id.unit_kiloo_tv);
		total_kiloo_tv =  (TextView) findViewById(R.id.total_kiloo_tv);
		mark_kiloo_tv =  (TextView) findViewById(R.id.mark_kiloo_tv);
		total_tv =  (TextView) findViewById(R.id.total_tv);
		order_tv = (TextView) findViewById(R.id.order_tv);
		total_charge_tv =  (TextView) findViewById(R.id.total_charge_tv);
		total_dis_tv = (TextView) findViewById(R.id.total_dis_tv);
		step_rl = (RelativeLayout) findViewById(R.id.step_rl);
		details_ll = (LinearLayout) findViewById(R.id.details_ll);
		
		
		
		back_btn.setOnClickListener(this);
		
		
		
		title_tv.setText(R.string.charging_rules);
		back_btn.setText("");
		
		// START, END, VIN and ID are only stored here; they are used later by loadCarLocus, after
		// the fee response arrives.
		Intent intent = getIntent();
		start_date = intent.getStringExtra("START");
		end_date = intent.getStringExtra("END");
		vin = intent.getStringExtra("VIN");
		carid = intent.getStringExtra("ID");
		getFee(intent.getStringExtra("ORDERID"));
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		// Opens the web page with the "FROM" extra set to "NOTE".
		case R.id.other_btn:
			starActivity(WebViewNoActivity.class,"FROM","NOTE");
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows the loading dialog and queues a POST fee request for orderId; the result is handled by
	 * listener_fee.
	 */
	private void getFee(String orderId) {
		loadingDialog.setMessage("正在获取计费详情...");
		loadingDialog.dialogShow();
		String url =Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=fee_check_v1&orderId="+orderId;
		Logger.getLogger().i("URL=" + url);

		GsonRequest<RulesBean> requtst = new GsonRequest<RulesBean>(Method.POST, url, listener_fee);

		
		
		mRequestQueue.add(requtst);
		// Starting the queue after add makes sure the shared request queue is running before this
		// request waits in it.
		mRequestQueue.start();
	}
	
	/**
	 * Stores the parsed RulesBean in bean before posting message 1, so the handler reads a filled
	 * field. It dismisses the dialog in both the success and error paths.
	 */
	private RequesListener<RulesBean> listener_fee = new RequesListener<RulesBean>() {
		@Override
		public void onResponse(RulesBean arg0) {
			bean = arg0;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();

		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();

		}
	};
	private RulesBean bean;
	
	/**
	 * Builds the track request for the car id over the order's time span. It is called only from
	 * the handler's message 1 branch.
	 */
	private void loadCarLocus(String id) {

		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// The time parts must be read before start_date and end_date are overwritten with
			// their date parts on the next lines; the split only works once per pair of extras.
			startTime = (start_date.split("#")[1]);
			endTime = (end_date.split("#")[1]);
			start_date = (start_date.split("#")[0]);
			end_date = (end_date.split("#")[0]);
			c1.setTime(df.parse(start_date + " " + startTime));
			c2.setTime(df.parse(end_date + " " + endTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}



		// If the start is after the end, it only shows a toast and sends no request; equal times
		// still load.
		int result = c1.compareTo(c2);
		if (result > 0) {
			ToastUtils.showShort("结束时间需大于开始时间");
			
		} else {
			loadingDialog.setMessage("正在加载车辆轨迹信息...");
			loadingDialog.dialogShow();
			// Date and time go as separate parameters (startDate/st, endDate/et), together with
			// the id and vin.
			String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_dynamic_info&id=" + id
					+ "&startDate=" + start_date + "&endDate=" + end_date +"&st=" + startTime +"&et=" + endTime+ "&vin=" + vin ;
			Logger.getLogger().i("URL=" + url);
			GsonRequest<TrackBean> requtst = new GsonRequest<TrackBean>(Method.POST, url, listener_track);
			// 15000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also waits
			// 15000 ms.
			requtst.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));			
			
			mRequestQueue.add(requtst);
			mRequestQueue.start();
		}
		
		
		
	}

	/**
	 * Mirrors listener_fee: it stores trackBean, then posts message 2, or posts -1 on error.
	 */
	private RequesListener<TrackBean> listener_track = new RequesListener<TrackBean>() {
		@Override
		public void onResponse(TrackBean arg0) {
			trackBean = arg0;
			mHandler.sendEmptyMessage(2);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};
	private TrackBean trackBean;
	/**
	 * Track coordinates, in server order, that are used for the polyline; showLL holds the first
	 * point and is used to centre the map.
	 */
	private List<LatLng> points;
	private LatLng showLL;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Fee response: a state of "0" means the data block is filled in.
			case 1:
				
				
				if (bean.getState().equals("0")) {
					
					
					total_tv.setText(bean.getData().getTotal_fei());
					// The span runs from the first detail entry's start time to the last entry's
					// end time.
					order_tv.setText(bean.getData().getDetail_fei().get(0).getFei_start_time() + " 至  "
							+ bean.getData().getDetail_fei().get(bean.getData().getDetail_fei().size() - 1).getFei_end_time()
							+ "\n行驶" + bean.getData().getOrder_kilometers() + "公里，用时" + bean.getData().getOrder_times() + "小时");
					int size = bean.getData().getDetail_fei().size();
					// The last detail entry's order value is used as an index into the detail list
					// and as the sublist length for the price list.
					int order = Integer.valueOf(bean.getData().getDetail_fei().get(size - 1).getOrder());
					// Picks the layout by total fee. For example, with step 10, a total of 8 shows
					// only the step row. A total of 15 with a first ceiling fee of 20 shows the
					// details block only. A total of 25 also lists the first `order` detail
					// entries.
					if (Double.valueOf(bean.getData().getTotal_fei()) <= Double.valueOf(bean.getData().getStep())) {
						step_rl.setVisibility(View.VISIBLE);
						mark_tv.setText("(" +  bean.getData().getStep_mark() +")");
						step_tv.setText(bean.getData().getStep()+"元");
					} else if (Double.valueOf(bean.getData().getTotal_fei()) < Double.valueOf(bean.getData().getDetail_fei().get(0).getCeil_fei())
							&& Double.valueOf(bean.getData().getTotal_fei()) > Double.valueOf(bean.getData().getStep())) {
						details_ll.setVisibility(View.VISIBLE);
					}else {
						details_ll.setVisibility(View.VISIBLE);
						price_lv.setVisibility(View.VISIBLE);
						// After the adapter is set, Tool.setListViewHeight resizes the ListView to
						// fit its rows.
						price_lv.setAdapter(new RulesAdapter(OrderDetailsActivity.this, bean.getData().getDetail_fei().subList(0,order)));
						Tool.setListViewHeight(price_lv);
					}
					unit_time_tv.setText(bean.getData().getDetail_fei().get(order).getDetail_hours() + "分钟x" + bean.getData().getDetail_fei().get(order).getT_unit()+"元/分钟");
					total_time_tv.setText(bean.getData().getDetail_fei().get(order).getT_fei()+"元");
					mark_time_tv.setText(bean.getData().getDetail_fei().get(order).getFei_start_time() + " 至  " + bean.getData().getDetail_fei().get(order).getFei_end_time());
					
					// Clamps the entry's kilometres to the range from 0 to cycle_kilometers. For
					// example, -3 becomes 0, and 150 with a cycle of 100 becomes 100.
					int k = Integer.valueOf(bean.getData().getDetail_fei().get(order).getDetail_kilometers());
					if (k <0) {
						k = 0;
					}
					if ( k > Integer.valueOf(bean.getData().getCycle_kilometers())) {
						k = Integer.valueOf(bean.getData().getCycle_kilometers());
					}
					unit_kilo_tv.setText(k + "公里x" + bean.getData().getDetail_fei().get(order).getK_unit() +"元/公里");
					total_kilo_tv.setText(bean.getData().getDetail_fei().get(order).getK_fei()+"元");

					// The clamp limit is also shown to the user as the rated kilometres per 24
					// hours.
					mark_kilo_tv.setText("24小时额定" + bean.getData().getCycle_kilometers() +"公里");


					unit_kiloo_tv.setText(bean.getData().getDetail_fei().get(order).getAb_total_kilometers() + "公里x" + bean.getData().getDetail_fei().get(order).getAb_k_unit() +"元/公里");
					total_kiloo_tv.setText(bean.getData().getDetail_fei().get(order).getAb_k_fei()+"元");

					total_dis_tv.setText(bean.getData().getDetail_fei().get(order).getDiscount() + "元");

					total_charge_tv.setText(bean.getData().getCharge_fei()+"元");


				}
				
				// The server message is shown whatever the state. The track load then starts, even
				// when the fee data was not usable.
				ToastUtils.showShort(bean.getMsg());
				loadCarLocus(carid);
				break;
			case 2:
				// Track response: a result of "1" is success; otherwise the server message is
				// toasted.
				if (trackBean.getResult().equals("1")) {
					// An empty or missing list returns early, so no markers are drawn and the map
					// is not moved.
					if (trackBean.getTrackList() == null || trackBean.getTrackList().size() ==0) {
						ToastUtils.showShort("没有行车轨迹");
						return;
					}
					
					points = new ArrayList<LatLng>();
					for (int i = 0; i < trackBean.getTrackList().size(); i++) {
						LatLng ll = new LatLng(Double.valueOf(trackBean.getTrackList().get(i).getLatitude()), Double
								.valueOf(trackBean.getTrackList().get(i).getLongitude()));
						points.add(ll);
						// The first point gets the start icon and becomes showLL. Because this
						// branch is checked first, a one-point track gets only a start marker.
						if (i == 0) {
							showLL = ll;
							BitmapDescriptor b = BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
							OverlayOptions on = new MarkerOptions().position(ll).icon(b).zIndex(12).draggable(true);
							Marker marker = (Marker) mBaiduMap.addOverlay(on);
						} else if (i == trackBean.getTrackList().size() - 1) {
							// The end marker gets a lower zIndex than the start marker, but
							// setToTop then draws it above the other overlays.
							BitmapDescriptor b = BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
							OverlayOptions on = new MarkerOptions().position(ll).icon(b).zIndex(8).draggable(true);
							Marker mMarke = (Marker) mBaiduMap.addOverlay(on);
							mMarke.setToTop();
						}

					}

					// A polyline needs at least two points; for a single point only the marker is
					// shown.
					if (points.size() > 1) {
						OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAA21D328).points(points);
						mBaiduMap.addOverlay(ooPolyline);
					}

					// Centres the map on the first track point at zoom level 12.
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(showLL, 12);
					mBaiduMap.animateMapStatus(u);
				} else {
					ToastUtils.showShort(trackBean.getMessage());
				}
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onResume() {
		// Forwards the lifecycle event to the MapView, as the Baidu map view requires.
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
		// Releases the map view before the activity itself is destroyed.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
