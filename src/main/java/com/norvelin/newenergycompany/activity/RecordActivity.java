/*
 * Shows the current user's car-use records. onCreate binds the views, sets flag to "2" and type to
 * "p", then loadCarRecList posts a Volley GsonRequest; its listener stores the parsed
 * RecordDateBean and posts what 1 to mHandler, which shows either the record list through
 * RecordAdapter or the empty panel. loadCarRec fetches one month's records into a ListView the
 * caller passes in, and reports back with what 2. Both listeners post what -1 on a network error,
 * and the handler does nothing for it.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.RecordAdapter;
import com.norvelin.newenergycompany.adapter.RecordItemAdapter;
import com.norvelin.newenergycompany.bean.RecordBean;
import com.norvelin.newenergycompany.bean.RecordDateBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.utils.Tool;

public class RecordActivity extends BaseActivity implements OnClickListener {

	private Button back_btn, other_btn;
	// 布局
	private TextView title_tv, none_tv;
	private ListView company_lv, car_lv;
	private LinearLayout none_ll;

	/**
	 * Sent as the sta query parameter by both loaders; onCreate sets it to "2" before the first
	 * request.
	 */
	private String flag = "";
	/**
	 * Handed to RecordAdapter; onCreate replaces the initial "q" with "p" before any response can
	 * arrive.
	 */
	private String type = "q";
	/**
	 * Used only by loadCarRecList as the type parameter; loadCarRec writes the literal 41 instead.
	 */
	private String typec = "41";

	// bean
	private RecordDateBean recordDateBean;
	private RecordBean recordBean;

	// 监听器
	private RequesListener<RecordDateBean> listener_recList = new RequesListener<RecordDateBean>() {

		@Override
		public void onResponse(RecordDateBean arg0) {
			// The bean is stored before the message is posted, because the handler reads it from
			// the field and not from the message.
			recordDateBean = arg0;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}

	};

	private RequesListener<RecordBean> listener_rec = new RequesListener<RecordBean>() {

		@Override
		public void onResponse(RecordBean arg0) {
			recordBean = arg0;
			// No dismiss here: loadCarRec never shows the loading dialog.
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
		}

	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				break;
			case 1:
				// The list appears only when state is "0" and the list is non-null and non-empty;
				// any other state, or an empty or null list, shows the same empty-state text.
				if (recordDateBean.getState().equals("0")) {
					if (recordDateBean.getInfoList() != null
							&& recordDateBean.getInfoList().size() != 0) {
						company_lv.setAdapter(new RecordAdapter(
								RecordActivity.this,
								recordDateBean.getInfoList(), type));
						none_ll.setVisibility(View.GONE);
						company_lv.setVisibility(View.VISIBLE);
					} else {
						none_ll.setVisibility(View.VISIBLE);
						company_lv.setVisibility(View.GONE);
						none_tv.setText("还没有用车记录\n快告诉小伙伴可以绿色出行啦");
					}
				} else {
					none_ll.setVisibility(View.VISIBLE);
					company_lv.setVisibility(View.GONE);
					none_tv.setText("还没有用车记录\n快告诉小伙伴可以绿色出行啦");
				}
				break;
			case 2:

				// car_lv is the ListView last passed to loadCarRec; a non-"0" state shows the
				// server's msg as a toast and leaves the list unchanged.
				if (recordBean.getState().equals("0")) {
					car_lv.setAdapter(new RecordItemAdapter(
							RecordActivity.this, recordBean.getInfoList(),
							"type"));
					// Runs after setAdapter, so the height is worked out from the new rows.
					Tool.setListViewHeight(car_lv);
				} else {
					ToastUtils.showShort(recordBean.getMsg());
				}
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		company_lv = (ListView) findViewById(R.id.company_lv);
		none_ll = (LinearLayout) findViewById(R.id.none_ll);
		none_tv = (TextView) findViewById(R.id.none_tv);
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		title_tv.setText(R.string.recording);
		back_btn.setText("");

		flag = "2";
		type = "p";
		loadCarRecList(flag);
	}

	private void loadCarRecList(String sta) {
		// 显示提示
		loadingDialog.setMessage("正在加载用车记录...");
		loadingDialog.dialogShow();

		// For the call made in onCreate this gives mqApply=userCarRecList&…&sta=2&type=41, with
		// user id and company code read from MyApplication's static fields.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + "mqApply=userCarRecList" + "&userId="
				+ MyApplication.user_id + "&qiyeCode=" + MyApplication.qiyeCode
				+ "&sta=" + sta + "&type=" + typec;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<RecordDateBean> requtst = new GsonRequest<RecordDateBean>(
				Method.POST, url, listener_recList);
		mRequestQueue.add(requtst);
		// The request is queued first, then the queue is started so it gets sent.
		mRequestQueue.start();
	}

	/**
	 * Uses the current flag as sta, a fixed type of 41, and the given year and month; the reply
	 * fills the ListView passed as car.
	 */
	public void loadCarRec(String year, String month, ListView car) {
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + "mqApply=userCarRec" + "&userId="
				+ MyApplication.user_id + "&qiyeCode=" + MyApplication.qiyeCode
				+ "&sta=" + flag + "&type=" + 41 + "&year=" + year + "&month="
				+ month;
		// Must be set before the request goes out, because the what 2 branch of the handler writes
		// into car_lv.
		car_lv = car;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<RecordBean> requtst = new GsonRequest<RecordBean>(
				Method.POST, url, listener_rec);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.use_btn:

			starActivity(LocusActivity.class);
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		}

	}

}
