/*
 * Shows the trouble types fetched from the server's app_one_touch dictionary and reports a chosen
 * one for the car whose id came in the CARID extra. getDict runs from onCreate, and its listener
 * stores the list and posts message 1. The handler then builds a TroublesAdapter on the main
 * thread. touch sends a report as two POST requests whose replies are never read.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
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
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.TroublesAdapter;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.PaySuccessBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.Tool;

import java.util.ArrayList;

/**
 * 故障事故
 */
public class TroubleshootingActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_tv;
	private Button other_btn;
	private Button back_btn;
	private ListView dot_lv;
	private TroublesAdapter adapter;
	private ArrayList<CarBean> bean;
	/**
	 * Read from the CARID extra in onCreate and placed into both report URLs that touch builds.
	 */
	private String carId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_troubleshooting);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		dot_lv = (ListView) findViewById(R.id.dot_lv);
		back_btn.setOnClickListener(this);
		title_tv.setText("故障事故");
		back_btn.setText("");
		carId = getIntent().getStringExtra("CARID");
		getDict();
	}

	/**
	 * The reply is parsed as a list of CarBean, one per dictionary entry, and goes to
	 * listener_dict.
	 */
	private void getDict() {
		loadingDialog.setMessage("正在获取信息...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
				+ "?cjApply=ev_dict&type=app_one_touch";
		Logger.getLogger().i("URL=" + url);
		GsonRequest<ArrayList<CarBean>> requtst = new GsonRequest<ArrayList<CarBean>>(
				Method.POST, url, listener_dict);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * Builds one request to the OAapp endpoint with the user's position and one to the SeatManage
	 * subHelp endpoint with type=1. Both carry the same car, user and pId. Both listeners are
	 * null, so replies and errors go unhandled, and no loading dialog is shown.
	 */
	public void touch(String pId) {
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
				+ "?mqApply=app_one_touch&userId=" + MyApplication.user_id
				+ "&carId=" + carId + "&xnode=" + application.lng + "&ynode="
				+ application.lat + "&pId=" + pId;
		String urlg = Constant.SERVER + "/"
				+ "SeatManage/subHelp?carid="+carId+"&type=1&pId="+pId+"&userId="+MyApplication.user_id;
		Logger.getLogger().i("URL=" + url+"----UGLG="+urlg);
		GsonRequest<PaySuccessBean> requtst = new GsonRequest<PaySuccessBean>(
				Method.POST, url, null);
		GsonRequest<PaySuccessBean> requtstg = new GsonRequest<PaySuccessBean>(
				Method.POST, urlg, null);
		mRequestQueue.add(requtst);
		mRequestQueue.add(requtstg);
		mRequestQueue.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;

		case R.id.other_btn:
			onBackPressed();
			break;

		}

	}

	private RequesListener<ArrayList<CarBean>> listener_dict = new RequesListener<ArrayList<CarBean>>() {
		@Override
		public void onResponse(ArrayList<CarBean> response) {
			bean = response;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Message -1 has no case in mHandler, so a failed load only dismisses the dialog and
			// the list stays empty.
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null or empty list leaves the ListView without an adapter. Otherwise
				// Tool.setListViewHeight is applied after the adapter is set.
				if (bean != null && bean.size() != 0) {
					adapter = new TroublesAdapter(TroubleshootingActivity.this,
							bean);
					dot_lv.setAdapter(adapter);
					Tool.setListViewHeight(dot_lv);
				}
				break;

			default:
				break;
			}
		};
	};
}
