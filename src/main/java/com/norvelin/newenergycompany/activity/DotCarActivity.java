/*
 * Lists the vehicles of rental outlets near a given point and returns a chosen vehicle to the
 * calling screen. onCreate reads the outlet id and title from the TAG extra and the position and
 * address extras, then calls loadCompany, whose listener stores the parsed list and messages
 * mHandler to fill the ListView. intentToRes is the public exit: it packs the chosen car and
 * outlet details into a RESULT_OK intent and finishes.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.baidu.mapapi.model.LatLng;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.DotAdapter;
import com.norvelin.newenergycompany.bean.DotBean;
import com.norvelin.newenergycompany.utils.Logger;

import java.util.ArrayList;

/**
 * 网点-显示网点车辆列表
 *
 */
public class DotCarActivity extends BaseActivity implements View.OnClickListener{
	private TextView title_tv;
	private Button other_btn;
	private Button back_btn;
	private ListView company_lv;
	private DotAdapter adapter;
	private ArrayList<DotBean> companyBeans;
	
	private String carid;
	private String name;
	private String price;
	
	//接收上一页传过来的网点显示信息
	private String title = "";//标题
	private String dotId = "";//网点id，用于筛选
	private String lngm;//网点经度
	private String latm;//网点纬度
	private String address;//网点地址
	private String build;
	/**
	 * Raw TAG extra, expected as "id@title".
	 */
	private String intentString="";
	
	/**
	 * Outlet position built from the LAT and LNG extras.
	 */
	public LatLng ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dot_car);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		company_lv = (ListView) findViewById(R.id.company_lv);
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		back_btn.setText("");
		Intent intent = getIntent();
		intentString = intent.getStringExtra("TAG");
		// A missing, empty or literal "null" TAG means no outlet filter; "12@East Gate" gives
		// dotId "12" and title "East Gate".
		if(intentString!=null&&!intentString.equals("")&&!intentString.equals("null")){
			String[] strings = intentString.split("@");
			dotId = strings[0];
			title = strings[1];
			title_tv.setText(title);
		}else{
			dotId = "";
			title_tv.setText("网点选车");
		}
		latm = intent.getStringExtra("LAT");
		lngm = intent.getStringExtra("LNG");
		address = intent.getStringExtra("ADDRESS");
		build = intent.getStringExtra("BUILD");
		// LAT and LNG must be numeric strings, since Double.valueOf throws on null or unparsable
		// text.
		ll =  new LatLng(Double.valueOf(latm), Double.valueOf(lngm));
		loadingDialog.setMessage("正在加载网点车辆信息。。。");
		loadingDialog.dialogShow();
		// latm and lngm are read above because loadCompany builds its URL from them.
		loadCompany(dotId);
	}

	private void loadCompany(String id) {
		String url;
		// With an empty id the query lists every rental outlet within the radius of the point;
		// otherwise it adds id to narrow it to one outlet.
		if(id.equals("")){
			url = Constant.SERVER + "/" + 
					"OAapp/WebObjects/OAapp.woa?cjApply=wd_list_info"+
					"&type=rental&xnode="+lngm+"&ynode="+latm+"&radius=5000000";
		}else{
			url = Constant.SERVER + "/" + 
					"OAapp/WebObjects/OAapp.woa?cjApply=wd_list_info"+
					"&type=rental&xnode="+lngm+"&ynode="+latm+"&radius=5000000&id="+id;
		}
		Logger.getLogger().i("URL=" + url);
		GsonRequest<ArrayList<DotBean>> requtst = new GsonRequest<ArrayList<DotBean>>(
				Method.POST, url, listener_car);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}
	
	private RequesListener<ArrayList<DotBean>> listener_car = new RequesListener<ArrayList<DotBean>>() {
		@Override
		public void onResponse(ArrayList<DotBean> response) {
			companyBeans = response;
			mHandler.sendEmptyMessage(2);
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
			//返回网点车辆列表
			case 2:
				// A null or empty list leaves the ListView without an adapter, so the screen stays
				// blank.
				if(companyBeans!=null&&companyBeans.size()!=0){
					adapter = new DotAdapter(DotCarActivity.this, companyBeans);
					company_lv.setAdapter(adapter);
				}
				break;
			default:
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
		default:
			break;
		}
	}

	/**
	 * Returns the chosen car together with its outlet's build, address and coordinates to the
	 * caller, then closes with the right_out animation.
	 */
	public void intentToRes(String carid,String name,String price,
							String platenum,String build, String address,
							String lngm, String latm){
		Intent intent = new Intent();
		intent.putExtra("BUILD", build);
		intent.putExtra("ADDRESS", address);
		// Concatenating with "" turns a null coordinate into the string "null" rather than a
		// missing extra.
		intent.putExtra("LNG", ""+lngm);
		intent.putExtra("LAT", ""+latm);
		intent.putExtra("PRICE", price);
		intent.putExtra("ID", carid);
		intent.putExtra("NAME", name);
		intent.putExtra("PLATENUM", platenum);
		setResult(RESULT_OK, intent);
		this.finish();
		overridePendingTransition(R.anim.right_out, R.anim.right_out);
	}
}
