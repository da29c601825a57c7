/*
 * Shows the details of one charging station picked from a list passed in through the intent. Prev
 * and next move through that list, wrapping at both ends, and the screen can dial the station's
 * phone and start navigation to it. onCreate reads the extras first, then setinterface fills every
 * view from the entry at INDEX, and each prev/next tap changes INDEX and calls setinterface again.
 * The navigation engine is set up only when external storage is mounted. A route always has two
 * nodes, the app's stored location and then the station, and once the route is planned the
 * listener opens BNDemoGuideActivity.
 */
package com.norvelin.newenergycompany.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.ChargingBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 充电点详情界面
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv ,address_tv,distance_tv,fee_tv,num_tv,kcnum_tv,mcnum_tv,tel_tv;
	private LinearLayout idle_ll,tel_ll;
	private Button back_btn,navi_btn,other_btn;
	private Button pro_btn,next_btn;

	private String build = "";// 目的地
	private ChargingBean.Info bean;//选中的充电站信息
	private ChargingBean chargingBean;
	/**
	 * Must be a valid position in chargingBean's info list, because setinterface reads that entry
	 * directly; onClick keeps it in range by wrapping.
	 */
	private int INDEX = 0;//选中的是第几个充电站

	String authinfo = null;
	/**
	 * 下面补充百度地图导航相关代码
	 */
	// 起点坐标
	private Double latm;
	/**
	 * Start coordinates of the route, re-read from application.lat and application.lng on every
	 * setinterface call.
	 */
	private Double lngm;

	private static final String APP_FOLDER_NAME = "mika";
	/**
	 * Set by initDirs; it stays null when storage is not mounted, and then navigation is never
	 * initialised.
	 */
	private String mSDCardPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		navi_btn = (Button) findViewById(R.id.navi_btn);
		pro_btn = (Button) findViewById(R.id.pro_btn);
		next_btn = (Button) findViewById(R.id.next_btn);

		tel_ll = (LinearLayout) findViewById(R.id.tel_ll);
		idle_ll = (LinearLayout) findViewById(R.id.idle_ll);
		address_tv = (TextView) findViewById(R.id.address_tv);
		fee_tv = (TextView) findViewById(R.id.fee_tv);
		distance_tv = (TextView) findViewById(R.id.distance_tv);
		num_tv = (TextView) findViewById(R.id.num_tv);
		kcnum_tv = (TextView) findViewById(R.id.kcnum_tv);
		mcnum_tv = (TextView) findViewById(R.id.mcnum_tv);
		tel_tv = (TextView) findViewById(R.id.tel_tv);

		back_btn.setOnClickListener(this);
		tel_ll.setOnClickListener(this);
		navi_btn.setOnClickListener(this);
		pro_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);

		title_tv.setText("充电详情");
		back_btn.setText("");


		Intent intent = getIntent();
		// The extras must be read before setinterface, which indexes this bean with INDEX.
		chargingBean = (ChargingBean) intent.getSerializableExtra("BEAN");
		build = intent.getStringExtra("BUILD");
		INDEX = intent.getIntExtra("INDEX", 0);
		setinterface();

		// initNavi runs only after the storage folder step succeeds, since the engine is given
		// that path.
		if (initDirs()) {
			initNavi();
		}
	}


	/**
	 * 设置充电站详情
	 */
	private void setinterface(){
		// An INDEX outside 0..size-1 fails here, before any view is touched.
		bean = chargingBean.getInfoList().get(INDEX);
		title_tv.setText(bean.getChargeName());
		address_tv.setText(bean.getChargeAddr());
		fee_tv.setText("电费：" + bean.getPaid() + "元/度   服务费：" + bean.getServiceFee() + "元/度"
				+ "\n停车费：" + bean.getParkingFee() + "元/小时");
		//设置空闲数
		num_tv.setText((Integer.valueOf(bean.getAvailAcNum())+Integer.valueOf(bean.getAvailDcNum()))+"个充电桩  " +
				"AC："+bean.getAvailAcNum()+"个  " +
				"DC："+bean.getAvailDcNum());
		// kcnum_tv shows the DC count and mcnum_tv the AC count.
		kcnum_tv.setText(bean.getAvailDcNum() + "个");
		mcnum_tv.setText(bean.getAvailAcNum() + "个");
		// This placeholder phone value is shown as "-", which the tel_ll click treats as having no
		// number.
		if(bean.getChargePhone().equals("无联系方式")){
			tel_tv.setText("-");
		}else{
			tel_tv.setText(bean.getChargePhone());
		}
		distance_tv.setText(bean.getDistance() + "公里");
		LayoutInflater inflater = getLayoutInflater();
		// Clearing first stops dots from piling up when prev/next call this method again.
		idle_ll.removeAllViews();
		// One dot is added per free DC pile and then one per free AC pile, so 2 DC and 3 AC give
		// DC, DC, AC, AC, AC.
		for (int i = 0; i < Integer.valueOf(bean.getAvailDcNum()); i++) {
			View view = inflater.inflate(R.layout.view_change_dot, null);
			((TextView)view.findViewById(R.id.type_tv)).setText("DC");
			idle_ll.addView(view);
		}

		for (int i = 0; i < Integer.valueOf(bean.getAvailAcNum()); i++) {
			View view = inflater.inflate(R.layout.view_change_dot, null);
			((TextView)view.findViewById(R.id.type_tv)).setText("AC");
			idle_ll.addView(view);
		}

		latm = Double.valueOf(application.lat);
		lngm = Double.valueOf(application.lng);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.pro_btn:
				// Wraps backwards: with 5 stations, INDEX 0 becomes 4.
				if(INDEX == 0){
					INDEX = chargingBean.getInfoList().size()-1;
				}else{
					INDEX--;
				}
				setinterface();
				break;
			case R.id.next_btn:
				// Wraps forwards: with 5 stations, INDEX 4 becomes 0.
				if(INDEX == chargingBean.getInfoList().size()-1){
					INDEX = 0;
				}else{
					INDEX++;
				}
				setinterface();
				break;
			case R.id.back_btn:
			case R.id.other_btn:
				onBackPressed();
				break;
			case R.id.navi_btn:
				//起终点坐标(百度)
				BNRoutePlanNode.CoordinateType coType = BNRoutePlanNode.CoordinateType.BD09LL;
				// The constructor takes longitude before latitude. The start label is the BUILD
				// extra, which prev/next do not update.
				BNRoutePlanNode sNode = new BNRoutePlanNode(lngm, latm, build, null, coType);
				// The station's X node is used as longitude and its Y node as latitude, matching
				// the xnode/ynode order of the search request.
				BNRoutePlanNode eNode = new BNRoutePlanNode(Double.valueOf(bean.getChargeXnode()),Double.valueOf(bean.getChargeYnode()), bean.getChargeName(), null, coType);
				if (sNode != null && eNode != null) {
					List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
					list.add(sNode);
					list.add(eNode);
					// The list order, start first and destination second, defines the route
					// direction.
					BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
				}
				break;
			case R.id.tel_ll:
				// A call is placed only when the shown number is neither empty nor the "-"
				// placeholder.
				if(!tel_tv.getText().toString().equals("") && !tel_tv.getText().toString().equals("-")){
					call(tel_tv.getText().toString());
				}
				break;
		}
	}

	/**
	 * Returns false only when storage is not mounted or mkdir throws; an existing folder counts as
	 * success.
	 */
	private boolean initDirs() {
		boolean flag = false;
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return flag;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return flag;
			}
		}
		flag = true;
		return flag;
	}

	private void initNavi() {
		// Passes the storage root and folder name. Auth results go into authinfo, and an init
		// failure is shown as a toast.
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
				new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						// Status 0 is treated as a passed key check; any other value keeps msg in
						// the text.
						if (0 == status) {
							authinfo = "key校验成功!";
						} else {
							authinfo = "key校验失败, " + msg;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}

					@Override
					public void initSuccess() {
						// 初始化成功
					}

					@Override
					public void initStart() {
						// 初始化开始
					}

					@Override
					public void initFailed() {
						Toast.makeText(GuideActivity.this,"百度导航引擎初始化失败",Toast.LENGTH_SHORT).show();
					}
				}, null);
	}

	/**
	 * Keeps the start node and, once the route is planned, opens BNDemoGuideActivity with it under
	 * the key "routePlanNode".
	 */
	public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(GuideActivity.this, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			Toast.makeText(GuideActivity.this, "算路失败", Toast.LENGTH_SHORT).show();
		}
	}

	private String getSdcardDir() {
		// Gives the storage root only when its state matches MEDIA_MOUNTED, ignoring case;
		// otherwise it returns null.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
}
