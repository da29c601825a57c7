/*
 * Shows the user's current order as a QR code with the place name, address and remaining time, and
 * lets the user call the place or cancel the order. On creation it fetches the order with the
 * application's orderId. The listener stores the reply in orderBean and sends message 4 to
 * mHandler, which fills the views, updates state on the host activity and builds the QR image on a
 * worker thread. Cancelling first asks for confirmation, then sends the stored orderId; the result
 * comes back as message 3. Each request shows the host's loading dialog, and its listener closes
 * it on both success and error.
 */
package com.norvelin.newenergycompany.fragment;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.google.gson.Gson;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.QRCodeUtil;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.io.File;

public class QRFragment extends BaseFragment {
	private ImageView qr_iv;
	private TextView dot_tv, address_tv, time_tv;
	private Button back_btn, other_btn;
	/**
	 * orderBean is the fetched order that back_btn and message 4 read; pbean is the cancel reply
	 * that message 3 reads.
	 */
	private CommonBean bean, orderBean, pbean;
	/**
	 * Empty until message 4 stores a loaded order's id, so a cancel sent before that uses an empty
	 * orderId.
	 */
	private String orderId = "";

	@Override
	protected void initView() {
		this.other_btn = (Button) mView.findViewById(R.id.other_btn);
		this.back_btn = (Button) mView.findViewById(R.id.back_btn);
		this.qr_iv = (ImageView) mView.findViewById(R.id.qr_iv);
		this.dot_tv = (TextView) mView.findViewById(R.id.dot_tv);
		this.address_tv = (TextView) mView.findViewById(R.id.address_tv);
		this.time_tv = (TextView) mView.findViewById(R.id.time_tv);
		this.other_btn.setOnClickListener(this);
		this.back_btn.setOnClickListener(this);
	}

	@Override
	protected int getLayoutView() {
		return R.layout.fragment_qr;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			// Dials the place's phone from the loaded order, or passes "" if no order has arrived
			// yet.
			mMainActivity.call(orderBean != null ? orderBean.getPoiTel() : "");
			break;
		case R.id.other_btn:
			mMainActivity.showDialogMessage(
					getActivity(),
					"确定取消订单吗？\n一天内连续取消订单，将无法下单",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the orderId field when the user confirms, so it uses the most
							// recently loaded order.
							cancelOrder(orderId);
						}
					});
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		orderInfo(mMainActivity.application.orderId);
	}

	private void haveOrder() {
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=haveOrder"
				+ "&userId=" + mMainActivity.application.user_id;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Request.Method.POST, url, listener_haveOrder);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	public void cancelOrder(String orderId) {
		// The loading dialog goes up before the request; listener_cancel closes it on both
		// outcomes.
		mMainActivity.loadingDialog.setMessage("正在取消订单。。。");
		mMainActivity.loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_order_cancel"
				+ "&orderId=" + orderId + "&userId="
				+ mMainActivity.application.user_id;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Request.Method.POST, url, listener_cancel);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	private RequesListener<CommonBean> listener_haveOrder = new RequesListener<CommonBean>() {

		@Override
		public void onResponse(CommonBean response) {
			bean = response;
			mHandler.sendEmptyMessage(2);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	private RequesListener<CommonBean> listener_cancel = new RequesListener<CommonBean>() {

		@Override
		public void onResponse(CommonBean response) {
			// Stores the reply before signalling, so handleMessage reads it on the handler's
			// thread.
			pbean = response;
			mHandler.sendEmptyMessage(3);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};
	private RequesListener<CommonBean> listener_orderinfo = new RequesListener<CommonBean>() {

		@Override
		public void onResponse(CommonBean response) {
			orderBean = response;
			mHandler.sendEmptyMessage(4);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Errors send -1, which matches no case, so a failure shows nothing beyond the closed
			// loading dialog.
			switch (msg.what) {
			case 2:
				if (bean == null || bean.getState() == null
						|| bean.getState().equals("")
						|| bean.getState().equals("-1"))
					return;
				if (bean.getState().equals("0")) {
					orderId = bean.getOrderId();
					orderInfo(orderId);
				}
				break;
			case 3:
				// A cancel succeeds on state "1", unlike the order info reply, which succeeds on
				// "0"; on success the confirm dialog closes and the host's haveOrder runs.
				if (pbean != null && pbean.getState().equals("1")) {
					if (mMainActivity.dialogMessage != null
							&& mMainActivity.dialogMessage.isShowing()) {
						mMainActivity.dialogMessage.dismiss();
					}
					mMainActivity.haveOrder();
				}
				// A toast appears on success and failure alike, using the server message or the
				// fallback string when there was no reply.
				ToastUtils.showShort(pbean != null ? pbean.getMsg() : mMainActivity.getString(R.string.severice_err));
				break;
			case 4:
				if (orderBean != null && orderBean.getState().equals("0")) {
					mMainActivity.type = "s";
					mMainActivity.orderId = orderBean.getOrderId();
					// Removing the callback before posting leaves only one pending run, due 3000
					// ms from now.
					mMainActivity.mHandler.removeCallbacks(mMainActivity.runnable);
					mMainActivity.mHandler.postDelayed(mMainActivity.runnable, 3000);
					// Keeps the whole order, serialized to JSON, on the application.
					mMainActivity.application.json = new Gson().toJson(orderBean);
					orderId = orderBean.getOrderId();
					dot_tv.setText(orderBean.getPoiName());
					address_tv.setText(orderBean.getPoiAddr());
					// Remaining time is 30 minus useTime, so a useTime of "12" shows "18"; a
					// non-numeric useTime makes Integer.valueOf throw.
					time_tv.setText((30 - Integer.valueOf(orderBean.getUseTime()))+ "");
					// The millisecond timestamp gives each build its own file name under
					// getFileRoot.
					final String filePath = getFileRoot(mMainActivity)+ File.separator+ "qr_"+ System.currentTimeMillis() + ".jpg";
					// The code holds userId, orderId and carId, for example
					// {"userId":"u","orderId":"o","carId":"c"}.
					final String json = "{\"userId\":\""+ orderBean.getUserId()+ "\",\"orderId\":\""+ orderBean.getOrderId()+ "\",\"carId\":\""+ orderBean.getCarId()+ "\"}";
					final int width = mMainActivity.getResources().getDimensionPixelSize(R.dimen.qr_width);
					// Encoding and writing the image run off the UI thread; only the final
					// setImageBitmap goes back through runOnUiThread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							boolean success = QRCodeUtil.createQRImage(json,
									width, width,
									BitmapFactory.decodeResource(getResources(),
											R.drawable.icon_logo), filePath);
							// If the build fails, qr_iv keeps whatever image it had.
							if (success) {
								mMainActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										qr_iv.setImageBitmap(BitmapFactory
												.decodeFile(filePath));
										System.out.println("67679898789980890809");
									}
								});
							}
						}
					}).start();
				} else {
					// Reached on a null reply or a state other than "0"; only a toast is shown and
					// the views stay empty.
					ToastUtils.showShort(orderBean != null ? orderBean.getMsg() : mMainActivity.getString(R.string.severice_err));
				}
				break;
			}
		}
	};

	public void orderInfo(String orderId) {
		mMainActivity.loadingDialog.setMessage("正在查询订单。。。");
		// Shown before the request; listener_orderinfo closes it on both success and error.
		mMainActivity.loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_order_info" + "&orderId="
				+ orderId;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Request.Method.POST, url, listener_orderinfo);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	/**
	 * Uses the app's external files directory when storage is mounted and that directory exists,
	 * otherwise the internal files directory.
	 */
	private String getFileRoot(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

}
