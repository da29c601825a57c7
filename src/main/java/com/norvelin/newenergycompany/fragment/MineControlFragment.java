/*
 * Shows the car the user is driving: fee, distance, time, charge and location, plus buttons for
 * door and car commands. The last fee result is kept in application.rulesBean and shown when the
 * page is created, even with no network. onResume reloads it from the server when the network is
 * up. Volley listeners save each reply in a field and send a message to mHandler, and the handler
 * updates the screen on the main thread. Both requests go through MainActivity's request queue and
 * loading dialog.
 */
package com.norvelin.newenergycompany.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.ChargingRulesActivity;
import com.norvelin.newenergycompany.activity.ReportActivity;
import com.norvelin.newenergycompany.activity.TroubleshootingActivity;
import com.norvelin.newenergycompany.bean.ControlBean;
import com.norvelin.newenergycompany.bean.RulesBean;
import com.norvelin.newenergycompany.utils.Constant;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.MD5;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用车中：当前费用、车辆状态，开锁、落锁、寻车，计费详情、故障求助、问题上报
 * 无网络时显示上次取得的计费信息（application.rulesBean）
 */
public class MineControlFragment extends BaseFragment {

	private TextView plate_tv, cartype_tv, power_tv, mileage_tv, fee_tv, kilo_tv, time_tv;
	private TextView dot_tv, address_tv, rules_tv, breakdown_tv;
	private Button unlock_btn, lock_btn, search_btn, report_btn, back_btn, refush_btn;

	/**
	 * The fee data shown on screen. It is the same object as application.rulesBean once a fetch
	 * succeeds, so other pages see the newest value.
	 */
	private RulesBean bean;
	/**
	 * Handoff from listener_appOpr to mHandler: the listener stores the reply here, then sends
	 * message 6.
	 */
	private ControlBean controlBean;

	@Override
	protected void initView() {
		plate_tv = (TextView) mView.findViewById(R.id.plate_tv);
		cartype_tv = (TextView) mView.findViewById(R.id.cartype_tv);
		power_tv = (TextView) mView.findViewById(R.id.power_tv);
		mileage_tv = (TextView) mView.findViewById(R.id.mileage_tv);
		fee_tv = (TextView) mView.findViewById(R.id.fee_tv);
		kilo_tv = (TextView) mView.findViewById(R.id.kilo_tv);
		time_tv = (TextView) mView.findViewById(R.id.time_tv);
		dot_tv = (TextView) mView.findViewById(R.id.dot_tv);
		address_tv = (TextView) mView.findViewById(R.id.address_tv);
		rules_tv = (TextView) mView.findViewById(R.id.rules_tv);
		breakdown_tv = (TextView) mView.findViewById(R.id.breakdown_tv);
		unlock_btn = (Button) mView.findViewById(R.id.unlock_btn);
		lock_btn = (Button) mView.findViewById(R.id.lock_btn);
		search_btn = (Button) mView.findViewById(R.id.search_btn);
		report_btn = (Button) mView.findViewById(R.id.report_btn);
		back_btn = (Button) mView.findViewById(R.id.back_btn);
		refush_btn = (Button) mView.findViewById(R.id.refush_btn);

		rules_tv.setOnClickListener(this);
		breakdown_tv.setOnClickListener(this);
		unlock_btn.setOnClickListener(this);
		lock_btn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		report_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		refush_btn.setOnClickListener(this);
	}

	@Override
	protected int getLayoutView() {
		return R.layout.fragment_mine_control;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows the cached data at once. The network fetch in onResume replaces it later if it
		// succeeds.
		bean = mMainActivity.application.rulesBean;
		if (bean != null && bean.getData() != null)
			show();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMainActivity.setTitleColor(0);
		// Without a network nothing is fetched and the cached screen stays as it is.
		if (mMainActivity.checkNetworkAvailable())
			getFee(mMainActivity.application.orderId);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rules_tv:// 计费详情
			mMainActivity.starActivity(ChargingRulesActivity.class, "ORDERID", mMainActivity.application.orderId);
			break;
		case R.id.breakdown_tv:// 故障事故
			// carId() is null until fee data has loaded, and then the button does nothing.
			if (carId() != null)
				mMainActivity.starActivity(TroubleshootingActivity.class, "CARID", carId());
			break;
		case R.id.report_btn:// 问题上报
			if (carId() != null)
				mMainActivity.starActivity(ReportActivity.class, "CARID", carId());
			break;
		case R.id.back_btn:// 联系网点
			// With no data loaded, call receives an empty number.
			if (bean != null && bean.getData() != null)
				mMainActivity.call(bean.getData().getPoiTel());
			else
				mMainActivity.call("");
			break;
		case R.id.unlock_btn:
			// The strings openDoor, closeDoor and findCar1 go to the server unchanged as the opr
			// parameter and are part of the checkStr hash.
			appOpr("openDoor");
			break;
		case R.id.lock_btn:
			appOpr("closeDoor");
			break;
		case R.id.search_btn:
			appOpr("findCar1");
			break;
		case R.id.refush_btn:
			getFee(mMainActivity.application.orderId);
			break;
		}
	}

	/**
	 * Returns the car id from the loaded fee data, or null when no data is present.
	 */
	private String carId() {
		if (bean == null || bean.getData() == null)
			return null;
		return bean.getData().getCar_id();
	}

	/**
	 * 当前订单费用
	 */
	private void getFee(String orderId) {
		// The dialog stays up until a listener dismisses it, on success and on error alike.
		mMainActivity.loadingDialog.setMessage("正在获取用车信息...");
		mMainActivity.loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=fee_check_v1&orderId=" + orderId;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<RulesBean> requtst = new GsonRequest<RulesBean>(Method.POST, url, listener_fee);
		mMainActivity.mRequestQueue.add(requtst);
		// The request is queued and the queue started, so this works even if the queue was not
		// running yet.
		mMainActivity.mRequestQueue.start();
	}

	/**
	 * 控制指令
	 */
	public void appOpr(String opr) {
		mMainActivity.loadingDialog.setMessage("正在发送指令...");
		mMainActivity.loadingDialog.dialogShow();
		// checkStr is the MD5 of opr + user id + today's date as yyyy-MM-dd. For example, openDoor
		// for user 12 on a day written as 2000-01-02 hashes "openDoor122000-01-02". The date comes
		// from the phone's clock.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String chekstr = MD5.Md5(opr + MyApplication.user_id + date);
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=eqOpr&opr=" + opr
				+ "&userId=" + MyApplication.user_id + "&checkStr=" + chekstr;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<ControlBean> requtst = new GsonRequest<ControlBean>(Method.POST, url, listener_appOpr);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	private RequesListener<RulesBean> listener_fee = new RequesListener<RulesBean>() {

		@Override
		public void onResponse(RulesBean response) {
			// Counts as a success only when state is "0" and data is present. Anything else,
			// including a null reply, goes to message 2.
			if (response != null && "0".equals(response.getState()) && response.getData() != null) {
				bean = response;
				mMainActivity.application.rulesBean = response;
				mHandler.sendEmptyMessage(1);
			} else {
				// The server's msg travels in msg.obj. When it is null, the handler shows a
				// default text instead.
				Message msg = mHandler.obtainMessage(2, response == null ? null : response.getMsg());
				mHandler.sendMessage(msg);
			}
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	private RequesListener<ControlBean> listener_appOpr = new RequesListener<ControlBean>() {

		@Override
		public void onResponse(ControlBean response) {
			// The reply is stored whatever its state. Message 6 then decides which text to show.
			controlBean = response;
			mHandler.sendEmptyMessage(6);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	/**
	 * 显示用车信息
	 */
	private void show() {
		// Expects bean and its data to be non-null. Both callers check this before calling.
		RulesBean.Data data = bean.getData();
		plate_tv.setText(data.getPlate_num());
		cartype_tv.setText(data.getModel());
		power_tv.setText(data.getAvail_charge() + "%");
		mileage_tv.setText(data.getAvail_m() + "公里");
		fee_tv.setText(data.getTotal_fei() + "元");
		kilo_tv.setText(data.getOrder_kilometers() + "公里");
		time_tv.setText(data.getOrder_times() + "小时");
		dot_tv.setText(data.getPoiName());
		// Prefers the car's own address and falls back to the address of the service point.
		address_tv.setText(data.getCarAddr() != null ? data.getCarAddr() : data.getPoiAddr());
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Replies can arrive after the fragment has been removed. Skipping them then avoids
			// touching views that no longer exist.
			if (!isAdded())
				return;
			switch (msg.what) {
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case 1:
				show();
				break;
			case 2:
				ToastUtils.showShort(msg.obj == null ? "获取用车信息失败" : msg.obj.toString());
				break;
			case 6:
				// A state of "0" shows resultText and any other state shows msg. A null reply
				// shows nothing.
				if (controlBean != null && "0".equals(controlBean.getState())) {
					ToastUtils.showShort(controlBean.getResultText());
				} else if (controlBean != null) {
					ToastUtils.showShort(controlBean.getMsg());
				}
				break;
			}
		}
	};
}
