/*
 * Shows either the user's current rental order or the list of company cars that can be rented.
 * Each time the fragment resumes, it asks the server whether the user has an order, and the reply
 * decides which view to load. Every request goes through the activity's Volley queue. Its listener
 * stores the parsed bean in a field, posts a numbered message to mHandler and dismisses the
 * loading dialog. handleMessage then reads that field and updates the views. The bean fields
 * therefore carry data from the listeners to the handler, and each new response overwrites the one
 * before it.
 */
package com.norvelin.newenergycompany.fragment;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.google.gson.Gson;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.ChooseDotActivity;
import com.norvelin.newenergycompany.activity.TemporaryDetailsActivity;
import com.norvelin.newenergycompany.adapter.TemporaryAdapter;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.RentalBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.QRCodeUtil;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class TemporaryFragment extends BaseFragment{
	private ListView company_lv;
	private LinearLayout nocar_ll, car_ll;
	private Button choose_btn, connect_btn;
	private TextView total_tv, time_tv, dot_tv, address_tv;
	private ImageView qr_iv;
	private TemporaryAdapter adapter;
	/**
	 * Holds the last car-list response. The item click listener also reads it, so a row position
	 * matches the index into getInfoList() that the adapter in case 1 was built from.
	 */
	private CommonBean<ArrayList<CarBean>> carBeans;
	/**
	 * bean holds the order-status reply and pbean the cancel reply. orderBean is written by both
	 * the order-info and the instant-request listeners, so it holds whichever of those replies
	 * arrived last.
	 */
	private CommonBean bean, pbean, orderBean;
	private ArrayList<RentalBean> rentalBeans;
	/**
	 * Starts empty and is set in cases 2 and 4. If cancelOrder runs before either case, it sends
	 * an empty orderId parameter.
	 */
	private String orderId = "";

	@Override
	protected void initView() {
		company_lv = (ListView) mView.findViewById(R.id.company_lv);
		total_tv = (TextView) mView.findViewById(R.id.total_tv);
		choose_btn = (Button) mView.findViewById(R.id.choose_btn);
		connect_btn = (Button) mView.findViewById(R.id.connect_btn);
		nocar_ll = (LinearLayout) mView.findViewById(R.id.nocar_ll);
		car_ll = (LinearLayout) mView.findViewById(R.id.car_ll);
		dot_tv = (TextView) mView.findViewById(R.id.dot_tv);
		address_tv = (TextView) mView.findViewById(R.id.address_tv);
		time_tv = (TextView) mView.findViewById(R.id.time_tv);
		qr_iv = (ImageView) mView.findViewById(R.id.qr_iv);
		choose_btn.setOnClickListener(this);
		connect_btn.setOnClickListener(this);
	}

	@Override
	protected int getLayoutView() {
		return R.layout.fragment_temporary;
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first, then the cases below handle this fragment's own
		// buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			// Dials the point phone number taken from whatever response orderBean holds at that
			// moment.
			mMainActivity.call(orderBean.getPoiTel());
			break;
		case R.id.other_btn:
			// Cancels the order whose id was stored last. The reply is handled in case 3.
			cancelOrder(orderId);
			break;
		case R.id.choose_btn:// 选择网点按钮
			mMainActivity.intent(ChooseDotActivity.class);
			break;
		case R.id.connect_btn:// 及时用车按钮
			poiCarreq();
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The click handler relies on carBeans still holding the list that the adapter shows, so
		// the position indexes that same list.
		company_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mMainActivity, TemporaryDetailsActivity.class);
                // The cast requires CarBean to be Serializable; otherwise it throws
                // ClassCastException when a row is clicked.
                intent.putExtra("BEAN", (Serializable) carBeans.getInfoList().get(position));
				startActivity(intent);
			}
		});


	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the screen is rebuilt from the server's current order state
		// after returning from another activity.
		haveOrder();
	}

	/**
	 * Message codes: 1 car list, 2 order status, 3 cancel, 4 order info, 5 instant request, 6
	 * rental points, -1 any network failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 车辆信息请求
				try {
					// Cars are shown only for state "0" with a non-empty list. For example, state
					// "0" with three cars shows "可用车辆(3)". A null state throws inside the try, so
					// the catch falls back to the no-car view.
					if (carBeans != null && carBeans.getState().equals("0") && carBeans.getInfoList() != null && carBeans.getInfoList().size() != 0) {
						adapter = new TemporaryAdapter(mMainActivity, carBeans.getInfoList());
						company_lv.setAdapter(adapter);
						total_tv.setText("可用车辆(" + carBeans.getInfoList().size() + ")");
						nocar_ll.setVisibility(View.GONE);
						car_ll.setVisibility(View.VISIBLE);
					} else {
						nocar_ll.setVisibility(View.VISIBLE);
						car_ll.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					nocar_ll.setVisibility(View.VISIBLE);
					car_ll.setVisibility(View.GONE);
				}	
				break;
			case 2:// 获取当前用户是否处于用车状态
				// A null, empty or "-1" state loads the car list. State "0" loads the order
				// details. Any other state leaves the screen unchanged.
				if (bean != null && bean.getState() != null && !bean.getState().equals("") && !bean.getState().equals("-1")) {
					if (bean.getState().equals("0")) {
						orderId = bean.getOrderId();
						orderInfo(orderId);
					}
				} else {// 如果没有处于用车状态，走车辆接口
					loadCompanyManagerCar();
				}
				break;
			case 3:// 取消订单
				// State "1" counts as a successful cancel and reloads the cars. The toast shows
				// the server's message, or the service error string if the reply is null.
				if (pbean != null && pbean.getState().equals("1"))
					loadCompanyManagerCar();
				ToastUtils.showShort(pbean != null ? pbean.getMsg() : mMainActivity.getString(R.string.severice_err));
				break;
			case 4:// 获取订单信息
				if (orderBean != null && orderBean.getState().equals("0")) {
					orderId = orderBean.getOrderId();
					dot_tv.setText(orderBean.getPoiName());
					address_tv.setText(orderBean.getPoiAddr());

					// Remaining minutes are 30 minus useTime. For example, a useTime of "12" shows
					// 18, and a useTime above 30 shows a negative number. A non-numeric useTime
					// throws NumberFormatException.
					time_tv.setText(30 - Integer.valueOf(orderBean.getUseTime()) + "");

					// The file name carries a timestamp, so each order-info reply writes a new
					// image file instead of replacing the old one.
					final String path = getFileRoot(mMainActivity) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
					final int width = getResources().getDimensionPixelSize(R.dimen.qr_width);
					// The QR image encodes the whole orderBean as Gson JSON and is built off the
					// main thread. The view is updated on the UI thread only when createQRImage
					// reports success.
					new Thread(new Runnable() {
						@Override
						public void run() {
							final boolean status = QRCodeUtil.createQRImage(new Gson().toJson(orderBean), width, width,
									BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo), path);
							if (status) {
								mMainActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										qr_iv.setImageBitmap(BitmapFactory.decodeFile(path));
									}
								});
							}
						}
					}).start();
				}
				break;
			case 5:// 即时用车
				// Only shows the server's message. The screen is not refreshed until the next
				// resume.
				if (orderBean != null) {
					ToastUtils.showShort(orderBean.getMsg());
				}
				break;
			// The rental points are already stored in rentalBeans by their listener, and this case
			// changes nothing else.
			case 6:
				break;
			case -1:// 请求失败
				break;
			}
		}
	};

	/**
	 * Every listener below follows the same order: store the result, post its message code, then
	 * dismiss the dialog. On error they post -1, which the handler ignores.
	 */
	private RequesListener<CommonBean<ArrayList<CarBean>>> listener_car = new RequesListener<CommonBean<ArrayList<CarBean>>>() {
		@Override
		public void onResponse(CommonBean<ArrayList<CarBean>> commonBean) {
			carBeans = commonBean;
			mHandler.sendEmptyMessage(1);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	private RequesListener<CommonBean> listener_haveOrder = new RequesListener<CommonBean>() {
		@Override
		public void onResponse(CommonBean commonBean) {
			bean = commonBean;
			mHandler.sendEmptyMessage(2);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	private RequesListener<CommonBean> listener_cancel = new RequesListener<CommonBean>() {
		@Override
		public void onResponse(CommonBean commonBean) {
			pbean = commonBean;
			mHandler.sendEmptyMessage(3);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	private RequesListener<CommonBean> listener_orderinfo = new RequesListener<CommonBean>() {
		@Override
		public void onResponse(CommonBean commonBean) {
			orderBean = commonBean;
			mHandler.sendEmptyMessage(4);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	private RequesListener<CommonBean> listener_poiCarreq = new RequesListener<CommonBean>() {
		@Override
		public void onResponse(CommonBean commonBean) {
			orderBean = commonBean;
			mHandler.sendEmptyMessage(5);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	private RequesListener<ArrayList<RentalBean>> listener_rental = new RequesListener<ArrayList<RentalBean>>() {
		@Override
		public void onResponse(ArrayList<RentalBean> rentalBeans) {
			TemporaryFragment.this.rentalBeans = rentalBeans;
			mHandler.sendEmptyMessage(6);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	/**
	 * Sends the user's lng as xnode and lat as ynode, with an empty poiId.
	 */
	private void loadCompanyManagerCar() {// 企业车辆(cjApply)
		mMainActivity.loadingDialog.setMessage("正在加载车辆信息。。。");
		mMainActivity.loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + "cjApply=ev_qiye_list" + "&qiyeCode=" + mMainActivity.application.qiyeCode + "&type=0" + "&marketSta=1" + "&useSta=0" + "&xnode=" + mMainActivity.application.lng + "&ynode=" + mMainActivity.application.lat + "&poiId=";
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean<ArrayList<CarBean>>> requtst = new GsonRequest<>(Request.Method.POST, url, listener_car);
		// Sets a 15-second initial timeout, one retry and a backoff multiplier of 1, so the retry
		// also waits 15 seconds.
		requtst.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
		mMainActivity.mRequestQueue.add(requtst);
		// The queue is started after each add so that the request is dispatched.
		mMainActivity.mRequestQueue.start();
	}

	/**
	 * Shows no loading dialog, though its listener still dismisses it. It keeps Volley's default
	 * retry policy.
	 */
	private void haveOrder() {// mqApply=haveOrder
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + "mqApply=haveOrder" + "&userId=" + mMainActivity.application.user_id;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<>(Request.Method.POST, url, listener_haveOrder);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	public void cancelOrder(String orderId) {// 取消订单（cjApply）
		mMainActivity.loadingDialog.setMessage("正在取消订单。。。");
		mMainActivity.loadingDialog.dialogShow();
		// The values are joined into the URL without encoding, so they must not contain characters
		// such as & or spaces.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + "cjApply=" + "ev_order_cancel"
                + "&orderId=" + orderId
				+ "&userId=" + mMainActivity.application.user_id;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<>(Request.Method.POST, url, listener_cancel);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	/**
	 * Its reply fills orderBean and is handled in case 4, which draws the order view and the QR
	 * code.
	 */
	public void orderInfo(String orderId) {// 查询订单（cjApply）
		mMainActivity.loadingDialog.setMessage("正在查询订单。。。");
		mMainActivity.loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + "cjApply=ev_order_info"
                + "&orderId=" + orderId;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<>(Request.Method.POST, url, listener_orderinfo);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	public void poiCarreq() {// 即时用车（mqApply）
		mMainActivity.loadingDialog.setMessage("正在发送。。。");
		mMainActivity.loadingDialog.dialogShow();
		// Sends only the user id with an empty poiId. The reply is shown as a toast in case 5.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + "mqApply=" + "poiCarreq"
                + "&userId=" + mMainActivity.application.user_id
				+ "&poiId=";
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<>(Request.Method.POST, url, listener_poiCarreq);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	/**
	 * Asks for points within radius 50 of the given coordinates. The resulting list goes to
	 * rentalBeans through message 6.
	 */
	private void loadRental(String xnode, String ynode, String type) {// 网点(cjApply)
		mMainActivity.loadingDialog.setMessage("正在加载网点信息...");
		mMainActivity.loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + "cjApply=ev_location"
                + "&xnode=" + xnode
                + "&ynode=" + ynode
                + "&type=" + type
				+ "&radius=50";
		Logger.getLogger().i("URL=" + url);
		GsonRequest<ArrayList<RentalBean>> requtst = new GsonRequest<>(Request.Method.POST, url, listener_rental);
		requtst.setRetryPolicy(new DefaultRetryPolicy(15000,1,1f));
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	/**
	 * Uses the app's external files directory when storage is mounted and that directory exists.
	 * Otherwise it falls back to the internal files directory, so a writable path is returned
	 * either way.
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
