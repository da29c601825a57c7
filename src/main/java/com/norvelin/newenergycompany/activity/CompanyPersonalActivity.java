/*
 * Shows the current user's company car application. onCreate requests it using
 * MyApplication.qiyeCode and user_id, and the listener stores the reply in bean and posts message
 * 1 so mHandler fills the status, reason and car list on the main thread. Tapping a row records
 * that car's id in carid and shows a check mark on that row only. The location button opens
 * LocationActivity for the chosen car, or asks the user to pick one first.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.CompanyAdapter;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CompanyTypeBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 企业用车申请页面
 */
public class CompanyPersonalActivity extends BaseActivity implements OnClickListener {
	private TextView title_tv, status_tv, reason_tv;// 标题栏，申请状态，申请原因
	private Button other_btn, back_btn, use_btn;// 标题栏右侧按钮，返回按钮，查看位置按钮
	private ListView company_lv;
	private CompanyAdapter adapter;
	private CompanyTypeBean bean;// 企业用车申请返回对象
	private ArrayList<CarBean> carBeans;
	/**
	 * An empty carid means no row is chosen yet; onClick checks this.
	 */
	private String contentId = "", carid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_personal);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		use_btn = (Button) findViewById(R.id.use_btn);
		company_lv = (ListView) findViewById(R.id.company_lv);
		status_tv = (TextView) findViewById(R.id.status_tv);
		reason_tv = (TextView) findViewById(R.id.reason_tv);
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		use_btn.setOnClickListener(this);
		
		title_tv.setText("企业用车");
		back_btn.setText("");
		use_btn.setText("查看位置");
		company_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 接下来设置单选列表
				 carid = carBeans.get(position).getId();
				ImageView choose_iv = (ImageView) view
						.findViewById(R.id.choose_iv);
				for (ImageView iv : adapter.map.values()) {
					iv.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				choose_iv.setVisibility(View.VISIBLE);

			}
		});
		// The dialog is opened before the request; both listener callbacks dismiss it.
		loadingDialog.setMessage("正在加载申请信息。。。");
		loadingDialog.dialogShow();

		loadRentalCar();
	}

	private void loadRentalCar() {
		// 加载企业用车申请信息
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_yiye_normal&qiyeCode="
				+ MyApplication.qiyeCode + "&userId=" + MyApplication.user_id;
		Logger.getLogger().i("URL="+url);
		GsonRequest<CompanyTypeBean> requtst = new GsonRequest<CompanyTypeBean>(
				Method.POST, url, listener_car);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * 企业用车申请信息返回(员工)
	 */
	private RequesListener<CompanyTypeBean> listener_car = new RequesListener<CompanyTypeBean>() {
		@Override
		public void onResponse(CompanyTypeBean arg0) {
			bean = arg0;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			// -1 has no case in mHandler, so a failed load only closes the dialog and leaves the
			// views empty.
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: //员工
				// If the list is null or empty, no adapter is set, so no rows exist to tap and
				// carid stays empty.
				carBeans = bean.getEvcarList();
				status_tv.setText(bean.getStatus());
				reason_tv.setText(bean.getApply());
				
				if (carBeans != null && carBeans.size() != 0) {
					adapter = new CompanyAdapter(CompanyPersonalActivity.this, carBeans,"0");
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
		case R.id.use_btn://查看位置
			if(carid.equals("")){
				ToastUtils.showShort("请选择车辆！");
			}else{
				starActivity(LocationActivity.class, "CARID", carid);
			}
			break;
		case R.id.back_btn://返回按钮
			// No break here, so this falls through to the other_btn case, which only breaks.
			onBackPressed();
		// The title bar's right button has no action on this page.
		case R.id.other_btn:
			break;

		default:
			break;
		}
	}

}
