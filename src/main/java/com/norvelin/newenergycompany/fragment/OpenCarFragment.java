/*
 * Loads the current order when the host activity is created, fills the order's text views, and
 * lets the user call the station, open the door, find the car, report, or cancel. Every request
 * follows the same path: it shows the host's loading dialog, adds a Volley GsonRequest to the
 * host's shared queue, and the listener stores the parsed bean in a field. The listener then sends
 * a code to mHandler, which updates the UI. The codes are -1 for errors, 1 for the rcfindcar
 * reply, 3 for cancel, 4 for order info and 6 for commands. Code -1 falls to the default branch,
 * so an error only dismisses the dialog.
 */
package com.norvelin.newenergycompany.fragment;


import com.norvelin.newenergycompany.utils.Constant;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.google.gson.Gson;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.LocationActivity;
import com.norvelin.newenergycompany.activity.ReportActivity;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.ControlBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.MD5;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OpenCarFragment extends BaseFragment {

	private Button other_btn;// 取消订单
	private Button back_btn;// 拨打电话
	private Button search_btn;// 寻车
	private Button report_btn;//报告

	private TextView dot_tv;
	private TextView address_tv;
	private TextView time_tv;
	private TextView cartype_tv;
	private TextView plate_tv;
	private TextView check_tv;

	private RelativeLayout open_rl;// 开门
	/**
	 * Stays empty until an order-info reply with state "0" sets it; cancelOrder is given this
	 * value.
	 */
	private String orderId = "";

	@Override
	protected void initView() {
		other_btn = (Button) mView.findViewById(R.id.other_btn);
		back_btn = (Button) mView.findViewById(R.id.back_btn);
		search_btn = (Button) mView.findViewById(R.id.search_btn);
		report_btn = (Button) mView.findViewById(R.id.report_btn);
		
		dot_tv = (TextView) mView.findViewById(R.id.dot_tv);
		address_tv = (TextView) mView.findViewById(R.id.address_tv);
		time_tv = (TextView) mView.findViewById(R.id.time_tv);
		cartype_tv = (TextView) mView.findViewById(R.id.cartype_tv);
		plate_tv = (TextView) mView.findViewById(R.id.plate_tv);
		check_tv=(TextView) mView.findViewById(R.id.check_tv);

		open_rl = (RelativeLayout) mView.findViewById(R.id.open_rl);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		open_rl.setOnClickListener(this);
		
		check_tv.setOnClickListener(this);
		dot_tv.setOnClickListener(this);
		report_btn.setOnClickListener(this);
	}

	@Override
	protected int getLayoutView() {
		return R.layout.fragment_opencar;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			// Without a station phone number the host's call is still made, with an empty string.
			if(orderBean!=null&&orderBean.getPoiTel()!=null){
				mMainActivity.call(orderBean.getPoiTel());
			}else {
				mMainActivity.call("");
			}
			break;
			
		case R.id.dot_tv:
			if (orderBean != null) {
				mMainActivity.starActivity(LocationActivity.class, "CARID", orderBean.getCarId());
			}
			break;
			
		case R.id.search_btn:
			// Goes through appOpr, so the reply is handled under code 6, not under code 1 like
			// rcfindcar.
			appOpr("findCar1");
			break;

		case R.id.other_btn:
			// The cancel request is sent only when the user confirms in the host's dialog.
			mMainActivity.showDialogMessage(getActivity(), "确定取消订单吗？\n一天内连续取消订单，将无法下单", new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//取消订单
					cancelOrder(orderId);
				}
			});
			break;

		case R.id.open_rl:
			appOpr("openDoor");
			break;
			
		case R.id.report_btn:
			// The report screen opens only when the order carries a non-empty car id.
			if (orderBean!=null&&orderBean.getCarId()!=null&&!orderBean.getCarId().equals("")) {
				mMainActivity.starActivity(ReportActivity.class, "CARID",orderBean.getCarId());
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fetches the order as soon as the host activity exists, using the order id held by the
		// application.
		orderInfo(mMainActivity.application.orderId);
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder(String orderId) {
		mMainActivity.loadingDialog.setMessage("正在取消订单...");
		mMainActivity.loadingDialog.dialogShow();
		// The ids are concatenated into the query string without URL encoding; the parameters
		// travel in the URL even though the method is POST.
		String url = Constant.SERVER
				+ "/OAapp/WebObjects/OAapp.woa?cjApply=ev_order_cancel&orderId="
				+ orderId + "&userId=" + MyApplication.user_id;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Method.POST, url, listener_cancel);
		// The queue is started after each add, so the request is dispatched even if the queue was
		// not yet running.
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();

	}

	/**
	 * 查询订单信息
	 */
	public void orderInfo(String orderId) {
		mMainActivity.loadingDialog.setMessage("正在查询订单...");
		mMainActivity.loadingDialog.dialogShow();
		String url = Constant.SERVER
				+ "/OAapp/WebObjects/OAapp.woa?cjApply=ev_order_info&orderId="
				+ orderId;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Method.POST, url, listener_orderinfo);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();

	}

	/**
	 * 寻车
	 */
	public void rcfindcar(String vin) {
		mMainActivity.loadingDialog.setMessage("正在寻车...");
		mMainActivity.loadingDialog.dialogShow();
		String url = Constant.SERVER
				+ "/OAapp/WebObjects/OAapp.woa?cjApply=cheryOpr&type="
				+ "rcfindcar" + "&vin=" + vin;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<ControlBean> requtst = new GsonRequest<ControlBean>(
				Method.POST, url, listener_rcfindcar);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();

	}

	/**
	 * 控制指令
	 */
	public void appOpr(String opr) {
		mMainActivity.loadingDialog.setMessage("正在发送指令...");
		mMainActivity.loadingDialog.dialogShow();
		// The check string depends on the calendar day, so the same command and user hash to a new
		// value each day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String user_id = MyApplication.user_id;
		String date = sdf.format(new Date());
		// The hashed input is the command, then the user id, then the date. For opr openDoor and
		// user 42 it is openDoor42 followed by today's yyyy-MM-dd date.
		String chekstr = MD5.Md5(opr + MyApplication.user_id + date);
		String url = Constant.SERVER
				+ "/OAapp/WebObjects/OAapp.woa?cjApply=eqOpr&opr=" + opr
				+ "&userId=" + user_id + "&checkStr=" + chekstr;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<ControlBean> requtst = new GsonRequest<ControlBean>(
				Method.POST, url, listener_appOpr);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();

	}

	/**
	 * pbean holds the last cancel reply and orderBean the last order-info reply; onClick reads
	 * orderBean for the phone number and car id.
	 */
	private CommonBean pbean, orderBean;
	/**
	 * Both control listeners write this one field, so the most recent reply replaces the earlier
	 * one.
	 */
	private ControlBean controlBean;

	/**
	 * Each listener stores its bean before sending the message, so the handler reads the new
	 * reply; the dialog is dismissed on both success and error.
	 */
	private RequesListener<CommonBean> listener_cancel = new RequesListener<CommonBean>() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onResponse(CommonBean arg0) {
			pbean = arg0;
			mHandler.sendEmptyMessage(3);
			mMainActivity.loadingDialog.dismiss();
		}

	};

	private RequesListener<CommonBean> listener_orderinfo = new RequesListener<CommonBean>() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onResponse(CommonBean arg0) {
			orderBean = arg0;
			mHandler.sendEmptyMessage(4);
			mMainActivity.loadingDialog.dismiss();
		}

	};

	private RequesListener<ControlBean> listener_rcfindcar = new RequesListener<ControlBean>() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();

		}

		@Override
		public void onResponse(ControlBean arg0) {
			controlBean = arg0;
			mHandler.sendEmptyMessage(1);
			mMainActivity.loadingDialog.dismiss();
		}

	};
	private RequesListener<ControlBean> listener_appOpr = new RequesListener<ControlBean>() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();

		}

		@Override
		public void onResponse(ControlBean arg0) {
			controlBean = arg0;
			mHandler.sendEmptyMessage(6);
			mMainActivity.loadingDialog.dismiss();
		}

	};

	/**
	 * Created without an explicit Looper, this handler runs on the thread that constructs the
	 * fragment.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
				// Only resultCode "0200" counts as success; the search button then switches to a
				// white background with blue text.
				if (controlBean != null
						&& controlBean.getResultCode().equals("0200")) {
					search_btn.setBackgroundResource(R.drawable.btn_white_p);
					search_btn.setTextColor(getResources().getColor(R.color.blue));
				} else {
					ToastUtils.showShort("寻车失败，请稍后再试！");
				}
				break;
				
			case 3:
				// For cancel, state "1" means success: any open confirmation dialog is closed and
				// the host's haveOrder runs. A toast follows in every case.
				if (pbean != null && pbean.getState().equals("1")) {
					if(mMainActivity.dialogMessage!=null&&mMainActivity.dialogMessage.isShowing()){
						mMainActivity.dialogMessage.dismiss();
					}
					mMainActivity.haveOrder();

				}
				// Shows the server's message, or the service-error string when no bean was parsed.
				ToastUtils.showShort(pbean != null ? pbean.getMsg() : mMainActivity.getString(R.string.severice_err));
				break;

			case 4:
				// For order info, state "0" means success, unlike cancel, which succeeds on "1".
				if (orderBean != null && orderBean.getState().equals("0")) {
					dot_tv.setText(orderBean.getPoiName());
					address_tv.setText(orderBean.getPoiAddr());
					// Shows 15 minus useTime, so a useTime of "4" displays 11. useTime must be an
					// integer string, because Integer.valueOf throws otherwise.
					time_tv.setText((15-Integer.valueOf(orderBean.getUseTime()))+"");
					cartype_tv.setText("我的"+orderBean.getCarType());
					plate_tv.setText(orderBean.getPlateNum());
					mMainActivity.type = "s";
					mMainActivity.orderId = orderBean.getOrderId();
					// The pending runnable is removed before it is posted again, so only one copy
					// waits, and it runs 3000 ms later.
					mMainActivity.mHandler.removeCallbacks(mMainActivity.runnable);
					mMainActivity.mHandler.postDelayed(mMainActivity.runnable, 3000);
					// The whole order is kept as JSON on the application object.
					mMainActivity.application.json = new Gson().toJson(orderBean);
					// This is what lets the cancel dialog send a real order id instead of the
					// empty default.
					orderId = orderBean.getOrderId();
				} else {
					ToastUtils.showShort(orderBean != null ? orderBean.getMsg() : mMainActivity.getString(R.string.severice_err));
				}
				break;

			case 6:
				// State "0" shows the command's resultText; any other state shows the server's
				// msg.
				if (controlBean != null
						&& controlBean.getState().equals("0")) {
					ToastUtils.showShort(controlBean.getResultText());
				} else {
					// If controlBean is null, calling getMsg throws, and the catch shows a generic
					// failure toast instead.
					try {
						ToastUtils.showShort(controlBean.getMsg());
					} catch (Exception e) {
						ToastUtils.showShort("访问失败！");
					}
				}
				break;

			default:
				break;
			}
		}

	};

}
