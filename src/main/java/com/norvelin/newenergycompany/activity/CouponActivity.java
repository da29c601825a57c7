/*
 * Shows the user's coupons of type "zkq" and, when the caller passes a FLAG extra, lets the user
 * pick one to hand back. onCreate wires the views and sends the list request; loadRentalCoupon and
 * tcqCheck post requests whose listeners store the parsed bean and message mHandler, which updates
 * the UI on case 2 or finishes the pick on case 1. couponBeans, commonBean and index are shared
 * between the click listener, the listeners and the handler. A pick writes the name, id and value
 * both into the application object and into the result intent before leaving the screen.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.norvelin.newenergycompany.adapter.CouponAdapter;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.CouponsBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

public class CouponActivity extends BaseActivity implements View.OnClickListener{
	private TextView title_tv;

	private Button other_btn;
	private Button back_btn;
	private ListView coupon_lv;

	private CouponAdapter adapter;
	private LinearLayout none_ll;
	private TextView note_tv;

	private CommonBean commonBean;
	private CouponsBean couponBeans;
	
	//优惠券类型，zkq表示租卡券
	private String type = "zkq";
	/**
	 * Text for the dialog opened by tapping the header note; it is loaded from resources at the
	 * end of onCreate.
	 */
	private String note = "";
	private String FLAG = "";
	
	/**
	 * Zero-based position in qList of the last tapped coupon, kept so handler case 1 can read the
	 * same entry once the server check returns.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		coupon_lv = (ListView) findViewById(R.id.coupon_lv);
		none_ll = (LinearLayout) findViewById(R.id.none_ll);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The note view is inflated without a parent because it becomes the list header; note_tv
		// lives inside it and is the header's tap target.
		View view = inflater.inflate(R.layout.view_note, null);
		note_tv = (TextView) view.findViewById(R.id.note_tv);
		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		note_tv.setOnClickListener(this);

		//FLAG=null,只查看；FLAG=zkq,直接选用租卡券；其他值按套餐券校验后选用
		FLAG = getIntent().getStringExtra("FLAG");
		title_tv.setText("我的优惠券");
		back_btn.setText("");
		
		coupon_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//第0项是说明头部，不对应优惠券
				if(position<1){
					return;
				}
				// The header takes list position 0, so tapping position 3 selects qList entry 2.
				index = position - 1;
				if(FLAG!=null){
					if(FLAG.equals("zkq")){
						// A rental coupon is accepted without any server check.
						application.COUPON = couponBeans.getqList().get(index).getName();
						application.COUPONID = couponBeans.getqList().get(index).getId();
						application.COUPONVALUE = couponBeans.getqList().get(index).getVal();
						setResult(RESULT_OK, new Intent().putExtra("COUPON", application.COUPON)
								.putExtra("COUPONID", application.COUPONID).putExtra("COUPONVALUE", application.COUPONVALUE));
						// setResult comes first so the caller receives RESULT_OK and the three
						// extras when the screen closes.
						onBackPressed();
					}else{
						//套餐券
						tcqCheck(couponBeans.getqList().get(index).getId());
					}
				}
			}
		});
		loadRentalCoupon(type);
		// The header makes position 0 a non-coupon row, which the click listener's position<1 test
		// relies on.
		coupon_lv.addHeaderView(view);
		note = getResources().getString(R.string.taocan_note);;
	}

	/**
	 * 获取用户优惠券
	 */
	private void loadRentalCoupon(String type) {
		loadingDialog.setMessage("正在加载优惠券...");
		loadingDialog.dialogShow();
		// The user id and coupon type travel in the query string; the POST carries no body of its
		// own.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=userQInfo&userId="
				+ MyApplication.user_id + "&type=" + type;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CouponsBean> requtst = new GsonRequest<CouponsBean>(
				Method.POST, url, listener_coupon);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * 校验所选套餐券是否可用
	 */
	private void tcqCheck(String id) {
		loadingDialog.setMessage("正在选择优惠券...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=tcq_check&tcqId=" + id;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Method.POST, url, listener_check);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * Stores the coupon list for handler case 2. An error sends message -1, which the handler's
	 * default branch ignores, so only the dialog is closed.
	 */
	private RequesListener<CouponsBean> listener_coupon = new RequesListener<CouponsBean>() {
		@Override
		public void onResponse(CouponsBean response) {
			couponBeans = response;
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
	 * Stores the check result for handler case 1; errors go to the same ignored -1 message.
	 */
	private RequesListener<CommonBean> listener_check = new RequesListener<CommonBean>() {
		@Override
		public void onResponse(CommonBean response) {
			commonBean = response;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//检查套餐券返回结果
			case 1:
				// State "0" means the server accepted the package coupon; the entry at index is
				// then returned exactly as in the rental path.
				if(commonBean.getState().equals("0")){
					application.COUPON = couponBeans.getqList().get(index).getName();
					application.COUPONID = couponBeans.getqList().get(index).getId();
					application.COUPONVALUE = couponBeans.getqList().get(index).getVal();
					setResult(RESULT_OK, new Intent().putExtra("COUPON", application.COUPON)
							.putExtra("COUPONID", application.COUPONID).putExtra("COUPONVALUE", application.COUPONVALUE));
					onBackPressed();
				}else{
					ToastUtils.showShort(commonBean.getMsg());
				}
				break;
				//返回优惠券列表
			case 2:
				// A non-"0" state shows the server's message, a null response shows nothing, and
				// an accepted but empty or null list shows none_ll instead of the list.
				if(couponBeans!=null&&couponBeans.getState().equals("0")){
					if(couponBeans.getqList()!=null&&couponBeans.getqList().size()!=0){
						// The coupon type is passed along so the adapter knows which kind of
						// coupon it renders.
						adapter = new CouponAdapter(CouponActivity.this, couponBeans.getqList(),type);
						coupon_lv.setAdapter(adapter);
					}else{
						none_ll.setVisibility(View.VISIBLE);
					}
				}else if(couponBeans!=null){
					ToastUtils.showShort(couponBeans.getMsg());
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
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.note_tv:
			showDialogNoteT(CouponActivity.this, note);
			break;
		default:
			break;
		}
	}
}
