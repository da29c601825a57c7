package com.norvelin.newenergycompany.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.norvelin.newenergycompany.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航界面（参数 routePlanNode 为起点），显示所规划路线的起点和终点
 */
public class BNDemoGuideActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv, address_tv, plate_tv, power_tv;
	private Button back_btn, other_btn;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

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

		title_tv.setText("导航");
		back_btn.setText("");
		other_btn.setText("结束导航");
		back_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
		plate_tv.setVisibility(View.GONE);

		BNRoutePlanNode start = null;
		if (getIntent().getExtras() != null)
			start = (BNRoutePlanNode) getIntent().getExtras().getSerializable("routePlanNode");
		BNRoutePlanNode end = null;
		List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getLastRoute();
		if (route != null && route.size() >= 2) {
			if (start == null)
				start = route.get(0);
			end = route.get(route.size() - 1);
		}
		showRoute(start, end);
	}

	private void showRoute(BNRoutePlanNode start, BNRoutePlanNode end) {
		if (start == null) {
			address_tv.setText("没有导航路线");
			return;
		}
		LatLng ls = new LatLng(start.getLatitude(), start.getLongitude());
		mBaiduMap.addOverlay(new MarkerOptions().position(ls)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_start)).zIndex(12));
		if (end == null) {
			address_tv.setText("起点：" + start.getName());
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ls, 16.0f));
			return;
		}
		LatLng le = new LatLng(end.getLatitude(), end.getLongitude());
		mBaiduMap.addOverlay(new MarkerOptions().position(le)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_end)).zIndex(12));
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(ls);
		points.add(le);
		mBaiduMap.addOverlay(new PolylineOptions().width(10).color(0xFFFF911F).points(points));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(
				new LatLngBounds.Builder().include(ls).include(le).build()));
		address_tv.setText("起点：" + start.getName() + "\n终点：" + end.getName());
		power_tv.setText("直线距离" + String.format("%.1f", DistanceUtil.getDistance(ls, le) / 1000) + "公里");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
		case R.id.other_btn:
			onBackPressed();
			break;
		}
	}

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
