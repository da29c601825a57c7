/*
 * Shows the fee breakdown for one order. init reads the ORDERID extra and calls getFee, which
 * shows the loading dialog and posts the fee request. listener_fee stores the RulesBean in bean
 * and sends message 1. The handler then fills the total, picks one of three layouts by comparing
 * the total with the flat price and the first entry's ceiling, and fills the time, kilometre,
 * extra-kilometre, discount and charge rows from one detail entry.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.RulesAdapter;
import com.norvelin.newenergycompany.bean.RulesBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.utils.Tool;

/**
 * 计费详情
 */
public class ChargingRulesActivity extends BaseActivity implements OnClickListener {
	// 标题框
	private TextView title_tv;
	//返回按钮
	private Button back_btn;
	//其他按钮
	private Button other_btn;
	//价格表
	private ListView price_lv;

	/**
	 * Set by listener_fee and read by mHandler, so the handler only sees it after a response has
	 * arrived.
	 */
	private RulesBean bean;
	//总计费、时间、公里、优惠授权费
	private TextView total_tv,mark_tv,step_tv,unit_time_tv,total_time_tv,mark_time_tv,unit_kilo_tv,total_kilo_tv,mark_kilo_tv,unit_kiloo_tv,total_kiloo_tv,total_dis_tv,total_charge_tv,mark_kiloo_tv;
	
	/**
	 * Made visible only when the total is no more than the flat price.
	 */
	private RelativeLayout step_rl;
	/**
	 * Made visible in both layouts where the total is above the flat price.
	 */
	private LinearLayout details_ll;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chargerules);
		// 初始化组件
		init();
	}

	/**
	 * 初始化组件
	 */
	public void init() {
		// 标题框
		title_tv = (TextView) findViewById(R.id.title_tv);
		// 返回按钮
		back_btn = (Button) findViewById(R.id.back_btn);
		//  其他按钮
		other_btn = (Button) findViewById(R.id.other_btn);
		// 价格表
		price_lv = (ListView) findViewById(R.id.price_lv);
		// 总标记
		mark_tv = (TextView) findViewById(R.id.mark_tv);
		// 一口价
		step_tv = (TextView) findViewById(R.id.step_tv);
		// 时间单价
		unit_time_tv = (TextView) findViewById(R.id.unit_time_tv);
		// 时间总价
		total_time_tv = (TextView) findViewById(R.id.total_time_tv);
		//时间标记
		mark_time_tv = (TextView) findViewById(R.id.mark_time_tv);
		// 公里单价
		unit_kilo_tv = (TextView) findViewById(R.id.unit_kilo_tv);
		//公里总价
		total_kilo_tv = (TextView) findViewById(R.id.total_kilo_tv);
		//公里标记
		mark_kilo_tv = (TextView) findViewById(R.id.mark_kilo_tv);
		//超出公里标记
		mark_kiloo_tv = (TextView) findViewById(R.id.mark_kiloo_tv);
		//超出公里单价
		unit_kiloo_tv = (TextView) findViewById(R.id.unit_kiloo_tv);
		//超出公里总价
		total_kiloo_tv = (TextView) findViewById(R.id.total_kiloo_tv);
		//总计费
		total_tv = (TextView) findViewById(R.id.total_tv);
		// 优惠
		total_dis_tv = (TextView) findViewById(R.id.total_dis_tv);
		// 用户应收
		total_charge_tv = (TextView) findViewById(R.id.total_charge_tv);

		//一口价标记
		step_rl = (RelativeLayout) findViewById(R.id.step_rl);
		//价格组成明细
		details_ll = (LinearLayout) findViewById(R.id.details_ll);
		// 初始化监听
		back_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);

		// 初始化显示
		title_tv.setText(R.string.charging_rules);
		back_btn.setText("");
		// The second title button is labelled as the fee explanation link.
		other_btn.setText("计费说明");
		// 接受Intent过来的值
		getFee(getIntent().getStringExtra("ORDERID"));
 
	}

	/**
	 * 设置监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.other_btn:
			// Opens the web page screen with FROM set to NOTE, which tells that screen what to
			// show.
			starActivity(WebViewNoActivity.class, "FROM", "NOTE");
			break;
		}
	}
	
	
	private RequesListener<RulesBean> listener_fee = new RequesListener<RulesBean>() {

		@Override
		public void onResponse(RulesBean response) {
			bean = response;
			// The handler is told to render before the loading dialog is closed.
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Message -1 reaches the handler's default case, so on failure only the dialog closes
			// and no message is shown.
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Only state "0" fills the views; any other state skips to the toast below.
				if (bean.getState().equals("0")) {
					//总计费
					total_tv.setText(bean.getData().getTotal_fei());
					
					//明细费用集合长度
					int size = bean.getData().getDetail_fei().size() ;
					//规则
					int order = Integer.valueOf(bean.getData().getDetail_fei().get(size-1).getOrder());
							 
					// order, parsed from the last detail entry, is both the length of the table's
					// sublist and the index of the entry used for the rows below, so it must be a
					// valid index in the list. Example with flat price 50 and first ceiling 100: a
					// total of 30 shows only the flat price, 80 shows the details without a table,
					// and 120 shows the details plus a table of the first order entries.
					if (Double.valueOf(bean.getData().getTotal_fei()) <= Double.valueOf(bean.getData().getStep())) {
						//一口价
						step_rl.setVisibility(View.VISIBLE);
						//标记
						mark_tv.setText("("+bean.getData().getStep_mark()+")");
						//一口价
						step_tv.setText(bean.getData().getStep()+"元");
						
						
					}else if (Double.valueOf(bean.getData().getTotal_fei()) < Double.valueOf(bean.getData().getDetail_fei().get(0).getCeil_fei())&&Double.valueOf(bean.getData().getTotal_fei()) > Double.valueOf(bean.getData().getStep())) {
						//显示明细费用 详情
						details_ll.setVisibility(View.VISIBLE);
					
					}else {
						//正常
						//显示明细费用 详情
						details_ll.setVisibility(View.VISIBLE);
						//价格表
						price_lv.setVisibility(View.VISIBLE);
						//配置数据
						price_lv.setAdapter(new RulesAdapter(ChargingRulesActivity.this, bean.getData().getDetail_fei().subList(0, order)));
						//调整价格表高度
						Tool.setListViewHeight(price_lv);
					}
					//时间单价
					unit_time_tv.setText(bean.getData().getDetail_fei().get(order).getDetail_hours()+"分钟x"+bean.getData().getDetail_fei().get(order).getT_unit()+"元/分钟");
					//时间总价
					total_time_tv.setText(bean.getData().getDetail_fei().get(order).getT_fei()+"元");
					// 时间标记
					mark_time_tv.setText(bean.getData().getDetail_fei().get(order).getFei_start_time()+" 至  "+bean.getData().getDetail_fei().get(order).getFei_end_time());
					
					// The kilometre count is parsed from the same entry as the time row; text that
					// is not a number throws.
					int k = Integer.valueOf(bean.getData().getDetail_fei().get(order).getDetail_kilometers());
					//公里（负数取0）
					if (k < 0) {
						// A negative distance is shown as 0.
						k = 0;
					}
					//公里（正数取不大于最大里程的值）
					if (k > Integer.valueOf(bean.getData().getCycle_kilometers())) {
						// The count is capped at the cycle limit, so 260 with a limit of 200 shows
						// as 200; only the shown count changes, not the k_fei total.
						k = Integer.valueOf(bean.getData().getCycle_kilometers());
					}
					// 公里单价
					unit_kilo_tv.setText(k+"公里x"+bean.getData().getDetail_fei().get(order).getK_unit()+"元/公里");
					//公里总价
					total_kilo_tv.setText(bean.getData().getDetail_fei().get(order).getK_fei()+"元");
					//公里标记
					mark_kilo_tv.setText("24小时额定"+bean.getData().getCycle_kilometers()+"公里");
					//超出公里单价
					unit_kiloo_tv.setText(bean.getData().getDetail_fei().get(order).getAb_total_kilometers()+"公里x"+bean.getData().getDetail_fei().get(order).getAb_k_unit()+"元/公里");
					//超出公里总价
					total_kiloo_tv.setText(bean.getData().getDetail_fei().get(order).getAb_k_fei()+"元");
					// 优惠
					total_dis_tv.setText(bean.getData().getDetail_fei().get(order).getDiscount()+"元");
					//用户应收
					total_charge_tv.setText(bean.getData().getCharge_fei()+"元");
					
				}
				// The server's message is shown for every state, success or not.
				ToastUtils.showShort(bean.getMsg());
				break;
			default:
				break;
			}
		};
	};

	
	
	/**
	 * 获取计费信息
	 */
	private void getFee(String orderId) {
		// The dialog is shown here and closed by either branch of listener_fee.
		loadingDialog.setMessage("正在获取计费详情...");
		loadingDialog.dialogShow();
		// A missing ORDERID extra is joined in as the text "null", as Java string concatenation
		// does.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=fee_check_v1&orderId=" + orderId;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<RulesBean> requtst = new GsonRequest<RulesBean>(Method.POST, url, listener_fee);
		mRequestQueue.add(requtst);
		// Starting the queue after adding makes sure the request is sent; the result arrives in
		// listener_fee.
		mRequestQueue.start();
	}
}
