/*
 * Shows the vehicle-binding screen, where the back button leaves and the binding button opens
 * BindSearchActivity. It also holds a payment-method popup: initmPopupWindowView inflates a
 * single-choice list, loadRentalPay posts a request for the payment dictionary, and listener_pay
 * stores the list and sends message 3, which mHandler turns into a PaymentAdapter on that list.
 * The popup's confirm button reads the adapter's chosen name, so it relies on message 3 having set
 * the adapter.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.adapter.PaymentAdapter;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 绑定
 */
public class BindingActivity extends BaseActivity implements OnClickListener {
	// 标题框
	private TextView title_tv;
	// 返回
	private Button back_btn;
	// 绑定
	private Button binding_btn;
	//支付方式清单
	private PaymentAdapter adapter;
	//支付方式列表
	private ArrayList<CarBean> paymentBeans;
	//支付方式布局
	private View customView;
	// 支付方式选择框
	private PopupWindow popupwindow;
	//支付方式列表
	private ListView payment_lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		// 初始化组件
		init();
	}

	private void init() {
		// 标题框
		title_tv = (TextView) findViewById(R.id.title_tv);
		// 返回
		back_btn = (Button) findViewById(R.id.back_btn);
		// 绑定
		binding_btn = (Button) findViewById(R.id.binding_btn);

		// 初始化监听
		back_btn.setOnClickListener(this);
		// Both buttons share this activity's onClick, which tells them apart by view id.
		binding_btn.setOnClickListener(this);

		// 初始化数据
		title_tv.setText(R.string.binding);
		// The back button shows no text of its own.
		back_btn.setText("");
	}
	@Override
	public void onClick(View v) {
		// Clicks are routed by view id; an id with no case here is ignored.
		switch (v.getId()) {
		// 绑定车辆
		case R.id.binding_btn:
			intent(BindSearchActivity.class);
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.other_btn:
			onBackPressed();
			break;
		}
	} 
	/**
	 * 初始化支付方式选择框
	 * 
	 */
	public void initmPopupWindowView() {
		// 获取自定义布局文件的视图
		customView = getLayoutInflater().inflate(R.layout.dialog_payment, null, false);
		// 创建PopupWindow实例
		popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 支付方式清单
		payment_lv = (ListView) customView.findViewById(R.id.payment_lv);
		Button sure_btn = (Button) customView.findViewById(R.id.sure_btn);
		ImageView cancel_iv = (ImageView) customView.findViewById(R.id.cancel_iv);
		TextView view = (TextView) customView.findViewById(R.id.update_tv);
		
		// 加载信息
		loadRentalPay();
		// 设置单选
		payment_lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// 取消按钮点击事件监听
		cancel_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing with the cancel icon keeps no choice and sends nothing.
				popupwindow.dismiss();
			}
		});
		sure_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty pay name means no row is chosen, so the toast shows and the popup stays
				// open.
				if (adapter.getPayName().equals("")) {
					ToastUtils.showShort("请选择支付方式！");
				} else {
					
					// Only a non-empty choice closes the popup; nothing else is done with the
					// chosen value here.
					popupwindow.dismiss();
				}
			}
		});

		// 设置动画效果
		popupwindow.setAnimationStyle(R.style.AnimationPhoto);

		// A background drawable is set so touches outside the popup and the back key can dismiss
		// it; the drawable itself is blank.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置此参数获得焦点，否则无法点击
		popupwindow.setFocusable(true);
		// 设置触摸响应
		popupwindow.setTouchable(true);
		// 设置点击外部响应
		popupwindow.setOutsideTouchable(true);
		// 更新
		popupwindow.update();
	}

	/**
	 * 返回数据
	 */
	private RequesListener<ArrayList<CarBean>> listener_pay = new RequesListener<ArrayList<CarBean>>() {

		@Override
		public void onResponse(ArrayList<CarBean> response) {
			// The response is kept as is, even if null or empty; the handler checks it before use.
			paymentBeans = response;
			// Message 3 tells mHandler to build the list adapter from paymentBeans.
			mHandler.sendEmptyMessage(3);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Message -1 falls into the handler's default case, so a failed load leaves the list
			// empty with no notice.
			mHandler.sendEmptyMessage(-1);
		}
	};

	/**
	 * 加载支付方式
	 */
	private void loadRentalPay() {
		// The type=paid query picks the payment entries from the server's dictionary.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_dict&type=paid";
		Logger.getLogger().i("URL=" + url);
		GsonRequest<ArrayList<CarBean>> requtst = new GsonRequest<ArrayList<CarBean>>(Method.POST, url, listener_pay);
		// The request is queued and the queue started, and the result comes back through
		// listener_pay.
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// A null or empty list leaves adapter unset and the list blank.
				if (paymentBeans != null && paymentBeans.size() != 0) {
					adapter = new PaymentAdapter(BindingActivity.this, paymentBeans);
					payment_lv.setAdapter(adapter);
				}
				break;
			default:
				break;
			}
		}
	};

}
