/*
 * Shows the signed-in user's profile page: each time it resumes it asks the server for the user's
 * info, then puts the returned name in the header and loads the photo. Clicks on the rows and
 * icons open other screens through the host activity. The QR icon opens a dialog whose code holds
 * the phone, id, status and name. Server replies reach the listener, which stores them in bean and
 * signals mHandler; mHandler does the view updates and queues the photo on photoQueue. photoQueue
 * exists from onActivityCreated until onDestroy, so the handler only uses it in that span.
 */
package com.norvelin.newenergycompany.fragment;


import com.norvelin.newenergycompany.utils.Constant;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.AddEmployeesActivity;
import com.norvelin.newenergycompany.activity.CouponActivity;
import com.norvelin.newenergycompany.activity.FundingActivity;
import com.norvelin.newenergycompany.activity.InvoicingActivity;
import com.norvelin.newenergycompany.activity.NewsActivity;
import com.norvelin.newenergycompany.activity.PersonalActivity;
import com.norvelin.newenergycompany.activity.RecordActivity;
import com.norvelin.newenergycompany.bean.UserInfoBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.Tool;
import com.norvelin.newenergycompany.view.RoundImageView;

public class PersonalFragment extends BaseFragment{
	private LinearLayout record_ll,funding_ll,coupon_ll,personal_ll,invoice_ll;
	private ImageView news_iv,qr_iv;
	private TextView total_tv,name_tv;
	private RoundImageView photo_iv;
	/**
	 * Latest user info reply, null until the first one arrives; both the invoice click and
	 * mHandler read it.
	 */
	private UserInfoBean bean;
	/**
	 * Queue used only for photo downloads; it is built in onActivityCreated and stopped in
	 * onDestroy.
	 */
	private RequestQueue photoQueue;
	@Override
	protected void initView() {
		this.total_tv = (TextView) mView.findViewById(R.id.total_tv);
		this.record_ll = (LinearLayout) mView.findViewById(R.id.record_ll);
		this.funding_ll = (LinearLayout) mView.findViewById(R.id.funding_ll);
		this.coupon_ll = (LinearLayout) mView.findViewById(R.id.coupon_ll);
		this.personal_ll = (LinearLayout) mView.findViewById(R.id.personal_ll);
		this.invoice_ll = (LinearLayout) mView.findViewById(R.id.invoice_ll);
		this.news_iv = (ImageView) mView.findViewById(R.id.news_iv);
		this.qr_iv = (ImageView) mView.findViewById(R.id.qr_iv);
		this.photo_iv = (RoundImageView) mView.findViewById(R.id.photo_iv);
		this.name_tv = (TextView) mView.findViewById(R.id.name_tv);
		this.record_ll.setOnClickListener(this);
		this.funding_ll.setOnClickListener(this);
		this.coupon_ll.setOnClickListener(this);
		this.personal_ll.setOnClickListener(this);
		this.news_iv.setOnClickListener(this);
		this.qr_iv.setOnClickListener(this);
		this.photo_iv.setOnClickListener(this);
		this.invoice_ll.setOnClickListener(this);
		// The add row has no field and gets its listener only here.
		mView.findViewById(R.id.add_ll).setOnClickListener(this);
	}

	@Override
	protected int getLayoutView() {
		return R.layout.fragment_personal;
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the switch picks the screen by view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.funding_ll:
			mMainActivity.intent(FundingActivity.class);
			break;
		case R.id.qr_iv:
			showDialogBackCar(mMainActivity);
			break;
		case R.id.news_iv:
			mMainActivity.intent(NewsActivity.class);
			break;
		case R.id.photo_iv:
			mMainActivity.intent(PersonalActivity.class);
			break;
		case R.id.record_ll:
			// The record screen is the only target opened with a key and value, "FROM" and
			// "personal".
			mMainActivity.starActivity(RecordActivity.class, "FROM", "personal");
			break;
		case R.id.coupon_ll:
			mMainActivity.intent(CouponActivity.class);
			break;
		case R.id.add_ll:
			mMainActivity.intent(AddEmployeesActivity.class);
			break;
		case R.id.personal_ll:
			mMainActivity.intent(PersonalActivity.class);
			break;
		case R.id.invoice_ll:
			// The Intent is built here so extras can be added; if no reply has come yet,
			// InvoicingActivity starts without NAME and PHONE.
			Intent intent = new Intent(mMainActivity, InvoicingActivity.class);
			if (bean != null) {
				intent.putExtra("NAME", bean.getUserName());
				intent.putExtra("PHONE", bean.getMobile());
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows the name held by the application at once; a good server reply replaces it later in
		// mHandler.
		name_tv.setText(mMainActivity.application.name);
		photoQueue = Volley.newRequestQueue(mMainActivity, null, true, R.raw.eroadcar);
	}
	@Override
	public void onDestroy() {
		photoQueue.stop();
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Fetches again on every resume, with empty userName, gender and position, so only userId
		// in the URL carries a real value.
		getInfo("", "","");
		mMainActivity.setTitleColor(0);
	}
	@SuppressLint("NewApi")
	public void showDialogBackCar(Context context) {
		mMainActivity.dialogMessage = new DialogPlus.Builder(context)
        .setContentHolder(new ViewHolder(R.layout.dialog_personal_qr))
        .setCancelable(true)
        .setGravity(Gravity.CENTER).setBackgroundColorResourceId(R.color.transparent)
        .create();
		
		View content = mMainActivity.dialogMessage.getHolderView();
		ImageView cancel = (ImageView) content.findViewById(R.id.cancel_iv);
		ImageView qr_iv = (ImageView) content.findViewById(R.id.qr_iv);
		
		// Joins four application values with "￥", for example phone, id, status and name become
		// "phone￥id￥status￥name", and draws that into the dialog's own qr_iv.
		mMainActivity.setQR(String.valueOf(mMainActivity.application.phone)+"￥"+mMainActivity.application.user_id+"￥"+mMainActivity.application.userSta+"￥"+mMainActivity.application.name, qr_iv);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMainActivity.dialogMessage.dismiss();
			}
		});
		mMainActivity.dialogMessage.show();
	}

	private void getInfo(String userName,String gender,String position) {
		// Only gender and position go through Tool.gbEncoding; userId and userName are added as
		// they are.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=p_info&userId="+mMainActivity.application.user_id+"&userName="+userName+"&gender="+Tool.gbEncoding(gender)+"&position="+Tool.gbEncoding(position);
		Logger.getLogger().i("URL=" + url);
		GsonRequest<UserInfoBean> requtst = new GsonRequest<UserInfoBean>(
				Request.Method.POST, url,
				listener_info);
		mMainActivity.mRequestQueue.add(requtst);
		// The request is added to the host's shared queue before start is called on it.
		mMainActivity.mRequestQueue.start();
	}
	private RequesListener<UserInfoBean> listener_info = new RequesListener<UserInfoBean>() {

		@Override
		public void onResponse(UserInfoBean response) {
			// The listener only stores the reply and signals; all view work happens in
			// handleMessage.
			bean = response;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is handled; the -1 from an error matches no case and leaves the shown
			// name and photo as they were.
			switch (msg.what) {
			case 1:
				// A state of "0" counts as success; any other state leaves the header unchanged.
				if (bean != null && bean.getState().equals("0")) {
					name_tv.setText(bean.getUserName());
					try {
						// Width and height of 0 make Volley decode the photo at full size; RGB_565
						// uses 2 bytes per pixel instead of 4.
						ImageRequest imageRequest = new ImageRequest(
								bean.getImage(),
								new Response.Listener<Bitmap>() {
									@Override
									public void onResponse(Bitmap response) {
										photo_iv.setImageBitmap(response);
									}
								}, 0, 0, Bitmap.Config.RGB_565,
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
										// If the download fails, the default icon is shown in
										// place of the photo.
										photo_iv.setImageResource(R.drawable.icon_mika);
									}
								});
						photoQueue.add(imageRequest);
					} catch (Exception e) {
					}
				}
				break;
			}
		}
	};
}
