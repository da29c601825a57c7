/*
 * Shows the current user's invoice history. onCreate binds the title bar and list, then sends one
 * Volley POST for the user's invoice list. The response listener stores the parsed bean in
 * recordBean and posts message 1 to mHandler, which then either fills the ListView through
 * InvoiceRecordAdapter or shows the empty-state layout. The loading dialog is shown before the
 * request and dismissed in both the success and the error callback.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.InvoiceRecordAdapter;
import com.norvelin.newenergycompany.bean.InvoiceRecordBean;
import com.norvelin.newenergycompany.utils.Logger;

/**
 * 开票记录
 * 
 */
public class InvoiceRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private Button other_btn, back_btn;
	private TextView title_tv;

	private ListView company_lv;
	private LinearLayout none_ll;
	/**
	 * Written only by the response listener and read only in mHandler's case 1; it stays null
	 * until a response has been parsed.
	 */
	private InvoiceRecordBean recordBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_record);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		company_lv = (ListView) findViewById(R.id.company_lv);
		none_ll = (LinearLayout) findViewById(R.id.none_ll);

		other_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		title_tv.setText(R.string.invoicing_record);
		back_btn.setText("");

		loadInvoiceRecord();
	}

	private void loadInvoiceRecord() {
		loadingDialog.setMessage("正在加载开票记录。。。");
		loadingDialog.dialogShow();
		// The user id is read from the static MyApplication.user_id, which LoadingActivity fills,
		// and is concatenated without URL encoding.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=user_invoice_list&userId="
				+ MyApplication.user_id;
		Logger.getLogger().i("URL=" + url.toString());
		GsonRequest<InvoiceRecordBean> requtst = new GsonRequest<InvoiceRecordBean>(
				Request.Method.POST, url, listener_record);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	private RequesListener<InvoiceRecordBean> listener_record = new RequesListener<InvoiceRecordBean>() {

		@Override
		public void onResponse(InvoiceRecordBean response) {
			recordBean = response;
			// The message is posted before the dialog is dismissed, so the list update runs later
			// on the handler's thread, not inside this callback.
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Message -1 has no case in this handler, so a failed request only dismisses the
			// dialog and leaves both views as the layout declared them.
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The list is shown only when state is "0" and the list is non-null with at least
				// one item; for example, state "0" with zero items, or any other state, shows
				// none_ll instead.
				if (recordBean.getState().equals("0")
						&& recordBean.getInfoList() != null
						&& recordBean.getInfoList().size() != 0) {

					company_lv.setAdapter(new InvoiceRecordAdapter(
							InvoiceRecordActivity.this, recordBean
									.getInfoList()));
					none_ll.setVisibility(View.GONE);
					company_lv.setVisibility(View.VISIBLE);
				} else {
					none_ll.setVisibility(View.VISIBLE);
					company_lv.setVisibility(View.GONE);
				}
				break;

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens LocusActivity through the inherited starActivity helper.
		case R.id.use_btn:
			starActivity(LocusActivity.class);
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		}
	}

}
