/*
 * Lets the user pick a travel reason from a server list and, when opened for an application,
 * submit a reimbursement with it. init reads the FROM, CARID, AMOUNT and ORDERID extras and calls
 * loadReason. listener_reason stores the list and sends message 1, which fills a single-choice
 * list. On confirm, a non-empty application.cxlyId is needed. If FROM is "APPLY", expense posts
 * the claim and listener_expense sends message 2; otherwise the screen just closes.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.CxlyAdapter;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 选择出行理由
 */
public class ChooseCxlyActivity extends BaseActivity implements OnClickListener {

	// 标题栏
	private TextView title_tv;
	// 返回按钮
	private Button back_btn;
	// 确定按钮
	private Button sure_btn;
	// 其他按钮
	private Button other_btn;

	// 出行理由
	private ListView cxly_lv;
	// 来源，车辆，订单号，金额
	private String FROM = "", carId = "", orderId = "", amount = "";

	/**
	 * Set by listener_reason and read by mHandler on message 1.
	 */
	private ArrayList<CarBean> reasonBeans;

	/**
	 * Built only when a non-empty reason list arrives.
	 */
	private CxlyAdapter adapter;

	/**
	 * The reimbursement reply, set by listener_expense and read on message 2.
	 */
	private CommonBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_cxly);
		// 初始化组件
		init();
	}

	/**
	 * 初始组件
	 */
	private void init() {
		// 标题栏
		title_tv = (TextView) findViewById(R.id.title_tv);
		// 其他按钮
		other_btn = (Button) findViewById(R.id.other_btn);
		// 返回按钮
		back_btn = (Button) findViewById(R.id.back_btn);
		// 确定按钮
		sure_btn = (Button) findViewById(R.id.sure_btn);
		// 出行理由
		cxly_lv = (ListView) findViewById(R.id.cxly_lv);

		// 初始化监听
		other_btn.setOnClickListener(this);
		// Back and confirm have cases in onClick; any other id, other_btn included, does nothing
		// there.
		back_btn.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		// 初始化数据
		title_tv.setText(R.string.cxly);
		back_btn.setText("");

		Intent intent = getIntent();

		// Any missing extra comes back null; a null FROM is handled in onClick by simply going
		// back.
		FROM = intent.getStringExtra("FROM");
		carId = intent.getStringExtra("CARID");
		amount = intent.getStringExtra("AMOUNT");
		orderId = intent.getStringExtra("ORDERID");

		// 加载出行理由
		loadReason();
	}

	/**
	 * 返回数据
	 */
	private RequesListener<ArrayList<CarBean>> listener_reason = new RequesListener<ArrayList<CarBean>>() {

		@Override
		public void onResponse(ArrayList<CarBean> response) {
			reasonBeans = response;
			// Message 1 makes the handler build the reason list.
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Message -1 reaches the default case, so a failed load shows nothing beyond closing
			// the dialog.
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	private RequesListener<CommonBean> listener_expense = new RequesListener<CommonBean>() {

		@Override
		public void onResponse(CommonBean response) {
			bean = response;
			// Message 2 makes the handler act on the reimbursement reply.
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
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null or empty list leaves the screen without an adapter.
				if (reasonBeans != null && reasonBeans.size() != 0) {
					adapter = new CxlyAdapter(ChooseCxlyActivity.this, reasonBeans);
					// 设置单选
					cxly_lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					cxly_lv.setAdapter(adapter);
				}
				break;
			case 2:
				// State "0" closes the screen; any other state keeps it open so the user can
				// retry.
				if (bean.getState().equals("0")) {
					onBackPressed();
				}
				// The server message is shown whatever the state.
				ToastUtils.showShort(bean.getMsg());
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 加载出行理由
	 */
	private void loadReason() {
		loadingDialog.setMessage("正在加载信息。。。");
		loadingDialog.dialogShow();
		// The type=NGS query picks the travel reason entries from the dictionary.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_dict&type=NGS";
		Logger.getLogger().i("URL=" + url);
		GsonRequest<ArrayList<CarBean>> requtst = new GsonRequest<ArrayList<CarBean>>(Method.POST, url, listener_reason);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * 提交报销
	 */
	private void expense(String carId, String orderId, String amount, String bxId) {
		loadingDialog.setMessage("正在加载信息。。。");
		loadingDialog.dialogShow();
		// Every value is joined into the query unencoded, and a null value appears as the text
		// "null".
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=fei_bx&carId=" + carId + "&userId=" + MyApplication.user_id + "&orderId=" + orderId + "&amount=" + amount + "&bxId=" + bxId + "&qiyeCode=" + MyApplication.qiyeCode;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(Method.POST, url, listener_expense);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确定按钮
		case R.id.sure_btn:
			// application.cxlyId holds the chosen reason id; an empty value means none has been
			// picked.
			if (application.cxlyId.equals("")) {
				ToastUtils.showShort("请选择出行理由");
			} else {
				// With a null FROM the claim is skipped and the screen just closes.
				if (FROM != null) {
					if (FROM.equals("APPLY")) {
						
						// Only the APPLY source submits a claim; the screen closes later, on
						// message 2, and only when the reply state is "0".
						expense(carId, orderId, amount, application.cxlyId);
						
					}else {
						onBackPressed();
					}
				}else {
					onBackPressed();
				}
			}
			break;
		// 返回按钮
		case R.id.back_btn:
			onBackPressed();
			break;
		}
	}
}
