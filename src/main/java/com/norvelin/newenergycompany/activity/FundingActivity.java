package com.norvelin.newenergycompany.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.AccountInfoBean;
import com.norvelin.newenergycompany.bean.WxPayBean;
import com.norvelin.newenergycompany.utils.Constant;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 账户充值：显示余额与充值记录，微信支付充值
 * 支付结果由 wxapi.WXPayEntryActivity 处理（application.type = "recharge"，application.orderId = 充值单号）
 */
public class FundingActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv, money_tv, credit_tv;
	private Button back_btn, other_btn, rechage_btn;
	private EditText amount_cet;
	private ListView account_lv;

	private AccountInfoBean accountInfoBean;
	private WxPayBean wxPayBean;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_funding);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		other_btn = (Button) findViewById(R.id.other_btn);
		money_tv = (TextView) findViewById(R.id.money_tv);
		credit_tv = (TextView) findViewById(R.id.credit_tv);
		amount_cet = (EditText) findViewById(R.id.amount_cet);
		rechage_btn = (Button) findViewById(R.id.rechage_btn);
		account_lv = (ListView) findViewById(R.id.account_lv);

		title_tv.setText(R.string.recharg);
		back_btn.setText("");
		other_btn.setVisibility(View.INVISIBLE);
		back_btn.setOnClickListener(this);
		rechage_btn.setOnClickListener(this);

		api = WXAPIFactory.createWXAPI(this, Constant.WEIXINappID);
		api.registerApp(Constant.WEIXINappID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 充值返回后刷新余额
		accountInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.rechage_btn:
			String fee = amount_cet.getText().toString().trim();
			double d = 0;
			try {
				d = Double.valueOf(fee);
			} catch (Exception e) {
			}
			if (d <= 0) {
				ToastUtils.showShort("请输入充值金额");
				return;
			}
			recharge(fee);
			break;
		}
	}

	/**
	 * 账户信息（余额、充值记录）
	 */
	private void accountInfo() {
		loadingDialog.setMessage("正在获取账户信息...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
				+ "?mqApply=accountInfo&userId=" + MyApplication.user_id;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<AccountInfoBean> requtst = new GsonRequest<AccountInfoBean>(Method.POST, url, listener_accountInfo);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * 充值下单，取得微信支付参数
	 */
	private void recharge(String fee) {
		loadingDialog.setMessage("正在提交充值...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
				+ "?mqApply=recharge&userId=" + MyApplication.user_id + "&fee=" + fee + "&type=wx";
		Logger.getLogger().i("URL=" + url);
		GsonRequest<WxPayBean> requtst = new GsonRequest<WxPayBean>(Method.POST, url, listener_recharge);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * 调起微信支付
	 */
	private void pay(WxPayBean bean) {
		application.type = "recharge";
		application.orderId = bean.getOrderId();
		PayReq req = new PayReq();
		req.appId = bean.getAppid();
		req.partnerId = bean.getPartnerid();
		req.prepayId = bean.getPrepayid();
		req.packageValue = bean.getPackageValue();
		req.nonceStr = bean.getNoncestr();
		req.timeStamp = bean.getTimestamp();
		req.sign = bean.getSign();
		if (!api.sendReq(req)) {
			ToastUtils.showShort("请先安装微信客户端");
		}
	}

	private RequesListener<AccountInfoBean> listener_accountInfo = new RequesListener<AccountInfoBean>() {
		@Override
		public void onResponse(AccountInfoBean response) {
			accountInfoBean = response;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	private RequesListener<WxPayBean> listener_recharge = new RequesListener<WxPayBean>() {
		@Override
		public void onResponse(WxPayBean response) {
			wxPayBean = response;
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
			case -1:
				ToastUtils.showShort(R.string.severice_err);
				break;
			case 1:
				if (accountInfoBean != null && "0".equals(accountInfoBean.getState())) {
					money_tv.setText(accountInfoBean.getAccountVal() + "元");
					credit_tv.setText("累计充值" + accountInfoBean.getTotalVal() + "元");
					if (accountInfoBean.getRechargeList() != null)
						account_lv.setAdapter(new RechargeAdapter(accountInfoBean.getRechargeList()));
				}
				break;
			case 2:
				if (wxPayBean != null && "0".equals(wxPayBean.getState())) {
					pay(wxPayBean);
				} else if (wxPayBean != null) {
					ToastUtils.showShort(wxPayBean.getMsg());
				}
				break;
			}
		};
	};

	/**
	 * 充值记录
	 */
	private class RechargeAdapter extends BaseAdapter {
		private ArrayList<AccountInfoBean.Recharge> mData;

		RechargeAdapter(ArrayList<AccountInfoBean.Recharge> data) {
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(FundingActivity.this).inflate(R.layout.adapter_account, null);
			AccountInfoBean.Recharge bean = mData.get(position);
			((TextView) convertView.findViewById(R.id.time_tv)).setText(bean.getRechargeTime());
			((TextView) convertView.findViewById(R.id.jine_tv)).setText("+" + bean.getRechargeVal() + "元");
			((TextView) convertView.findViewById(R.id.state_tv)).setText(bean.getFeiSta());
			return convertView;
		}
	}
}
