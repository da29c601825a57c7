/*
 * Lets the user request an invoice against the amount the server reports as available. onCreate
 * prefills contact name and phone from the launching intent and calls qry_invoice, whose response
 * is stored in bean and shown by mHandler case 1. Pressing rechage_btn validates the form against
 * bean and calls ev_invoice, whose response lands in commonBean and is handled by case 2, which on
 * success opens the invoice record screen and finishes this one. Both requests share mHandler, and
 * a network error on either becomes message -1 with a generic toast.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.MD5;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.utils.Tool;
import com.norvelin.newenergycompany.view.ClearEditText;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 开票
 * 
 */
public class InvoicingActivity extends BaseActivity implements View.OnClickListener {

	private Button back_btn, other_btn, rechage_btn;
	private TextView title_tv, can_tv;
	/**
	 * Result of qry_invoice; its invoice fee is a string that may contain comma separators. It is
	 * null until the first response arrives, which is why the submit checks test it before use.
	 */
	private CommonBean bean;
	/**
	 * Result of ev_invoice, read only by handler case 2.
	 */
	private CommonBean commonBean;
	private ClearEditText amount_cet, name_cet, address_cet, contact_cet,
			mobile_cet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoicing);

		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		other_btn = (Button) findViewById(R.id.other_btn);
		rechage_btn = (Button) findViewById(R.id.rechage_btn);
		amount_cet = (ClearEditText) findViewById(R.id.amount_cet);
		name_cet = (ClearEditText) findViewById(R.id.name_cet);
		address_cet = (ClearEditText) findViewById(R.id.address_cet);
		contact_cet = (ClearEditText) findViewById(R.id.contact_cet);
		mobile_cet = (ClearEditText) findViewById(R.id.mobile_cet);
		can_tv = (TextView) findViewById(R.id.can_tv);

		back_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
		rechage_btn.setOnClickListener(this);

		title_tv.setText(R.string.invoicing);
		back_btn.setText("");
		other_btn.setText(R.string.invoicing_record);

		mobile_cet.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The submit button is enabled only while the phone field is non-empty; because
				// this watcher is added before the setText at the end of onCreate, a prefilled
				// phone extra also enables it.
				if (s.length() > 0) {
					rechage_btn.setEnabled(true);
				} else {
					rechage_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// A missing "NAME" or "PHONE" extra gives null, which leaves the field empty.
		contact_cet.setText(getIntent().getStringExtra("NAME"));
		mobile_cet.setText(getIntent().getStringExtra("PHONE"));
		qry_invoice();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.rechage_btn:
			// Dots are removed before the emptiness test, so an entry of "." or ".." counts as no
			// amount and shows the enter-amount toast.
			if (amount_cet.getText().toString().replace(".", "").equals("")) {
				ToastUtils.showShort("请输入开票金额");
			} else if (bean == null || bean.getInvoiceFee() == null || Double.valueOf(amount_cet.getText().toString()) > Double
					.valueOf(bean.getInvoiceFee().replace(",", ""))) {
				ToastUtils.showShort("您输入的开票金额大于可开票金额");
			} else if (name_cet.getText().toString().equals("")) {
				ToastUtils.showShort("请输入发票抬头");
			} else if (address_cet.getText().toString().equals("")) {
				ToastUtils.showShort("请输入邮寄地址");
			} else if (contact_cet.getText().toString().equals("")) {
				ToastUtils.showShort("请输入联系人");
			} else if (mobile_cet.getText().toString().equals("")) {
				ToastUtils.showShort("请输入手机号");
			} else if (mobile_cet.getText().toString().length() != 11) {
				ToastUtils.showShort("请输入 正确的手机号");
			} else {
				// The available fee is passed as vFee exactly as received, commas included, while
				// the typed amount goes as fee.
				ev_invoice(name_cet.getText().toString(), address_cet.getText()
						.toString(), contact_cet.getText().toString(),
						bean.getInvoiceFee(), amount_cet.getText().toString(),
						mobile_cet.getText().toString());
			}
			break;
		case R.id.other_btn:
			// Opens the invoice record screen through the inherited intent helper.
			intent(InvoiceRecordActivity.class);
			break;
		}
	}

	/**
	 * Sends only the user id; the response goes to listener_qry_invoice and then to handler case
	 * 1.
	 */
	public void qry_invoice() {
		loadingDialog.setMessage("正在获取可开票金额...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=qry_invoice&userId="
				+ MyApplication.user_id;
		Logger.getLogger().i("URL=" + url.toString());
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Request.Method.POST, url, listener_qry_invoice);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	private RequesListener<CommonBean> listener_qry_invoice = new RequesListener<CommonBean>() {

		@Override
		public void onResponse(CommonBean response) {
			bean = response;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	/**
	 * Title, address and contact name go through Tool.gbEncoding before being concatenated; vFee,
	 * fee and phone are appended as they are. checkStr is the MD5 of the phone followed by the
	 * device's current date in yyyy-MM-dd form, so the same phone yields a different value once
	 * the local date changes.
	 */
	public void ev_invoice(String title, String addr, String name, String vFee,
			String fee, String phone) {
		loadingDialog.setMessage("正在提交开票信息...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=ev_invoice"
				+ "&userId=" + MyApplication.user_id + "&title="
				+ Tool.gbEncoding(title) + "&addr=" + Tool.gbEncoding(addr)
				+ "&name=" + Tool.gbEncoding(name) + "&vFee=" + vFee + "&fee="
				+ fee + "&phone=" + phone
				+ "&checkStr="
				+ MD5.Md5(phone
						+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		Logger.getLogger().i("URL=" + url.toString());
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Request.Method.POST, url, listener_invoice);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	private RequesListener<CommonBean> listener_invoice = new RequesListener<CommonBean>() {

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

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The available amount is shown only for state "0", but the server's message is
				// toasted whatever the state.
				if (bean.getState().equals("0")) {
					can_tv.setText(bean.getInvoiceFee() + "元");
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			case 2:
				// On state "0" the record screen opens and finish() removes this form from the
				// back stack; otherwise the form stays filled in so the user can correct it.
				if (commonBean.getState().equals("0")) {
					intent(InvoiceRecordActivity.class);
					finish();
				}
				ToastUtils.showShort(commonBean.getMsg());
				break;
			case -1:
				ToastUtils.showShort(getString(R.string.severice_err));
				break;
			}
		}
	};
}
