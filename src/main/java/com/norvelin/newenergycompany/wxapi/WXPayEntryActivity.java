/*
 * Shows the result screen after a WeChat payment and lets the user rate the trip. The payment SDK
 * delivers its result to onResp. On success, payState reports the order to the server; on cancel
 * or failure, the screen closes. Server replies reach the listeners, which post messages to
 * mHandler to update the amount text or close the page. The three rating bars write ycty, cnws and
 * fwtd, which the confirm button sends through evaluate. The order id and type come from the
 * shared application object, and the type decides whether rating is offered.
 */
package com.norvelin.newenergycompany.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.BaseActivity;
import com.norvelin.newenergycompany.activity.MainActivity;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.PaySuccessBean;
import com.norvelin.newenergycompany.utils.Constant;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

/**
 * 微信支付功能
 *
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;

	private TextView title_tv;
	private Button back_btn;
	private Button sure_btn;
	private LinearLayout p_ll;
	private TextView money_tv;
	private RatingBar ratingbar;
	private RatingBar ratingbart;
	private RatingBar ratingbarth;
	private TextView ratingbar_tv;
	private TextView ratingbart_tv;
	private TextView ratingbarth_tv;
	/**
	 * 用车体验
	 */
	private float ycty = 3;
	/**
	 * 车内卫生
	 */
	private float cnws = 3;
	/**
	 * 服务态度
	 */
	private float fwtd = 3;
	/**
	 * Last evaluate reply, read by mHandler case 2 and set just before that message is posted.
	 */
	private CommonBean commonBean;
	/**
	 * Filled first from the launching intent's BEAN extra, then replaced by the payState reply
	 * before mHandler case 1 reads it.
	 */
	private PaySuccessBean paySuccessBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		// The launching intent is handed to the API before any view is looked up; the API
		// dispatches it to onReq or onResp of this activity.
		api = WXAPIFactory.createWXAPI(this, Constant.WEIXINappID);
		api.handleIntent(getIntent(), this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		sure_btn = (Button) findViewById(R.id.sure_btn);
		p_ll = (LinearLayout) findViewById(R.id.p_ll);
		money_tv = (TextView) findViewById(R.id.money_tv);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		ratingbart = (RatingBar) findViewById(R.id.ratingbart);
		ratingbarth = (RatingBar) findViewById(R.id.ratingbarth);
		ratingbar_tv = (TextView) findViewById(R.id.ratingbar_tv);
		ratingbart_tv = (TextView) findViewById(R.id.ratingbart_tv);
		ratingbarth_tv = (TextView) findViewById(R.id.ratingbarth_tv);
		title_tv.setText("支付成功");
		back_btn.setText("");
		// The BEAN extra may be absent; any exception is swallowed, and money_tv keeps its layout
		// text until a payState reply arrives.
		try {
			paySuccessBean = (PaySuccessBean) getIntent().getSerializableExtra("BEAN");
			money_tv.setText("支付成功 " + paySuccessBean.getCash_fee() + " 元");
		} catch (Exception e) {
		}
		// Recharges (type recharge or mikarecharge) hide the rating panel; the confirm button
		// below checks the same two types and just goes back.
		if (application.type.equals("recharge") || application.type.equals("mikarecharge")) {
			p_ll.setVisibility(View.GONE);
		}
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		sure_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (application.type.equals("recharge") || application.type.equals("mikarecharge")) {
					onBackPressed();
				} else {
					// Ratings are sent as strings, so an untouched bar sends its default 3f as
					// "3.0".
					evaluate(ycty + "", cnws + "", fwtd + "", application.orderId);
				}
			}
		});
		ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				ycty = rating;
				setText(rating, ratingbar_tv);
			}
		});
		ratingbart.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				cnws = rating;
				setText(rating, ratingbart_tv);
			}
		});
		ratingbarth.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				fwtd = rating;
				setText(rating, ratingbarth_tv);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this delivery, then dispatches
		// it as onCreate does.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: 支付结果
		if (resp.getType() == 5) {
			// errCode 0 reports success with staNum=0, -2 is a user cancel, and any other code
			// counts as a failure.
			if (resp.errCode == 0) {
				payState(resp.errCode + "");
			} else if (resp.errCode == -2) {
				ToastUtils.showShort("您已取消支付！" + resp.errCode);
				// Only a plain recharge order is cancelled on the server; mikarecharge and other
				// types are left alone.
				if (application.type.equals("recharge")) {
					cancel(application.orderId);
				}
				MainActivity.pop = false;
				onBackPressed();
			} else {
				MainActivity.pop = false;
				onBackPressed();
				ToastUtils.showShort("支付失败！" + resp.errCode);
			}
		}
	}

	/**
	 * Labels a star value in half-star steps: 0–1.5 gives 极差, 2–2.5 较差, 3–3.5 一般, 4–4.5 良好 and 5
	 * 极好. Matching is exact, so a value such as 2.3 leaves the text unchanged.
	 */
	private void setText(Float rating, TextView textView) {

		if (rating == 0 || rating == 0.5 || rating == 1 || rating == 1.5) {
			textView.setText("极差");
		} else if (rating == 2 || rating == 2.5) {
			textView.setText("较差");
		} else if (rating == 3 || rating == 3.5) {
			textView.setText("一般");
		} else if (rating == 4 || rating == 4.5) {
			textView.setText("良好");
		} else if (rating == 5) {
			textView.setText("极好");
		}
	}

	/**
	 * Stores the payState reply and posts message 1, so the UI update runs on mHandler. Errors
	 * post -1, which mHandler has no case for.
	 */
	private RequesListener<PaySuccessBean> listener_pay = new RequesListener<PaySuccessBean>() {
		@Override
		public void onResponse(PaySuccessBean response) {
			paySuccessBean = response;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
		}
	};

	/**
	 * Reports the WeChat result for application.orderId. mikarecharge is sent as type=recharge
	 * with to=1, and other types pass through; for example, type order with state 0 gives
	 * ...&staNum=0&type=order.
	 */
	private void payState(String state) {
		String url = "";
		if (application.type.equals("mikarecharge")) {
			url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=wxNotify&out_trade_no=" + application.orderId + "&staNum=" + state
					+ "&type=recharge&to=1";
		} else {
			url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=wxNotify&out_trade_no=" + application.orderId + "&staNum=" + state + "&type="
					+ application.type;
		}
		Logger.getLogger().i("URL=" + url);
		// 发送请求
		GsonRequest<PaySuccessBean> requtst = new GsonRequest<PaySuccessBean>(Request.Method.POST, url, listener_pay);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * 取消未支付的充值单（与取消订单同一接口）
	 */
	private void cancel(String orderId) {
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_order_cancel&orderId=" + orderId + "&userId="
				+ MyApplication.user_id;
		Logger.getLogger().i("URL=" + url);
		// No listener is given, so the reply to this request is not read here.
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(Request.Method.POST, url, null);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * Both outcomes dismiss the loading dialog that evaluate opened; a reply also posts message 2
	 * for mHandler.
	 */
	private RequesListener<CommonBean> listener_evaluate = new RequesListener<CommonBean>() {
		@Override
		public void onResponse(CommonBean response) {
			commonBean = response;
			mHandler.sendEmptyMessage(2);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	/**
	 * Shows the loading dialog, then puts the three ratings into the datas parameter as JSON text
	 * built by concatenation, e.g. {"ycty":"4.0","cnws":"3.0","fwtd":"5.0"}.
	 */
	private void evaluate(String yongchety, String cheneiws, String fuwutd, String orderId) {
		loadingDialog.setMessage("正在提交评价信息...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=evaluate&orderId=" + orderId + "&datas={\"ycty\":\"" + yongchety
				+ "\",\"cnws\":\"" + cheneiws + "\",\"fwtd\":\"" + fuwutd + "\"}";
		Logger.getLogger().i("URL=" + url);
		// 发送请求
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(Request.Method.POST, url, listener_evaluate);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * Runs reply handling on the thread that created the activity. On state "0", message 1 shows
	 * the confirmed amount and clears cxlyContent and cxlyId. Message 2 closes the page on state
	 * "0" and shows the server's msg in every case.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (paySuccessBean != null && paySuccessBean.getState().equals("0")) {
					money_tv.setText("支付成功 " + paySuccessBean.getCash_fee() + " 元");
					application.cxlyContent = "";
					application.cxlyId = "";
				}
				break;
			case 2:
				if (commonBean.getState().equals("0")) {
					onBackPressed();
				}
				ToastUtils.showShort(commonBean.getMsg());
				break;
			}
		}
	};
}
