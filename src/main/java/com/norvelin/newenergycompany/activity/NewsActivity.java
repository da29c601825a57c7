/*
 * Loads the current user's push message list when the screen opens and shows it in a list, or an
 * empty-state layout when there is nothing to show. getNews sends the request with
 * MyApplication.user_id. listener_news stores the parsed NewsBean and posts message 1. mHandler
 * then switches the views' visibility and sets a NewsAdapter on the main thread.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.NewsAdapter;
import com.norvelin.newenergycompany.bean.NewsBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

/**
 * 消息中心
 * */
public class NewsActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_tv;
	private Button back_btn;
	private ListView dot_lv;
	private LinearLayout none_ll;
	/**
	 * Latest response; written by listener_news just before message 1 is posted.
	 */
	private NewsBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		dot_lv = (ListView) findViewById(R.id.dot_lv);
		none_ll = (LinearLayout) findViewById(R.id.none_ll);
		back_btn.setOnClickListener(this);
		title_tv.setText(R.string.message_center);
		back_btn.setText("");
		
		// The list is requested once, when the activity is created.
		getNews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:// 返回
			onBackPressed();
			break;
		}
	}

	/**
	 * 获得消息列表
	 */
	private void getNews() {
		loadingDialog.setMessage("正在获取消息...");
		loadingDialog.dialogShow();
		// user_id is the value LoginActivity copies from a successful login response.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=jpushList&userId="
				+ MyApplication.user_id;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<NewsBean> requtst = new GsonRequest<NewsBean>(
				Request.Method.POST, url, listener_news);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	// 消息列表监听
	private RequesListener<NewsBean> listener_news = new RequesListener<NewsBean>() {
		@Override
		public void onResponse(NewsBean arg0) {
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

	// 消息
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The list is shown only for state "0" with a non-null, non-empty info list; any
				// other state, a null list or an empty list shows none_ll instead.
				if (bean.getState().equals("0") && bean.getInfoList() != null
						&& bean.getInfoList().size() != 0) {//请求成功并且List有数据
					dot_lv.setVisibility(View.VISIBLE);
					none_ll.setVisibility(View.GONE);
					dot_lv.setAdapter(new NewsAdapter(NewsActivity.this, bean.getInfoList()));
				} else {
					dot_lv.setVisibility(View.GONE);
					none_ll.setVisibility(View.VISIBLE);
				}
				// The server's message is shown as a toast in both branches.
				ToastUtils.showShort(bean.getMsg());
				break;
			}
		}
	};

}
