/*
 * Shows a car rental screen: once the activity is created it asks the server for cars near the
 * user's longitude and latitude, and lists them or shows an empty-state layout. Each Volley
 * listener stores its parsed response in a field and posts a numbered message to mHandler, and
 * every screen update happens in handleMessage. A car-list result also requests the advert banner
 * when the refresh icon is on screen. A banner result builds pager pages and indicator dots and
 * starts a thread that posts a message every four seconds to advance the pager, until onDestroy
 * sets isStop. Clicks open other activities, reload the list or send a contact-administrator
 * request.
 */
package com.norvelin.newenergycompany.fragment;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.MainActivity;
import com.norvelin.newenergycompany.activity.RentActivity;
import com.norvelin.newenergycompany.activity.ReportActivity;
import com.norvelin.newenergycompany.activity.TemporaryDetailsActivity;
import com.norvelin.newenergycompany.activity.WebViewActivity;
import com.norvelin.newenergycompany.activity.WebViewNoActivity;
import com.norvelin.newenergycompany.adapter.BannerAdapter;
import com.norvelin.newenergycompany.adapter.TemporaryAdapter;
import com.norvelin.newenergycompany.bean.ApplyNumBean;
import com.norvelin.newenergycompany.bean.BannerBean;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.RentalBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.utils.Tool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RentFragment extends BaseFragment {

	private Button choose_btn;
	private ListView company_lv;
	private Button connect_btn;
	private TemporaryAdapter adapter;
	private RelativeLayout ad_rl, addcar_rl, total_rl;
	private LinearLayout nocar_ll, point_ll, progress_ll;
	private ViewPager viewpager;
	/**
	 * Index of the indicator dot that is currently enabled; message 3 disables this dot and then
	 * takes newPosition as the new index.
	 */
	private int pointIndex = 0; // 点坐标的位置
	/**
	 * Latest car-list response, written by listener_car and listener_carl. The choose button, the
	 * list item click and message 1 read it, and list rows are indexed straight into its data
	 * list.
	 */
	private CommonBean<ArrayList<CarBean>> carBeans;
	private BannerBean bannerBean;
	private TextView note_tv, report_tv, total_tv;
	private Button addcar_btn;
	private ImageView refush_iv;
	private ProgressBar progressBar2;
	private CommonBean orderBean;
	private BannerListener bannerListener;
	private ArrayList<RentalBean> rentalBeans;

	private ApplyNumBean applyNumBean;

	/**
	 * Binds the views that the Handler cases later write to, and registers this fragment as the
	 * click listener of six views, which onClick tells apart by id.
	 */
	@Override
	protected void initView() {
		choose_btn = (Button) mView.findViewById(R.id.choose_btn);
		connect_btn = (Button) mView.findViewById(R.id.connect_btn);
		addcar_btn = (Button) mView.findViewById(R.id.addcar_btn);
		company_lv = (ListView) mView.findViewById(R.id.company_lv);
		total_tv = (TextView) mView.findViewById(R.id.total_tv);
		nocar_ll = (LinearLayout) mView.findViewById(R.id.nocar_ll);
		progress_ll = (LinearLayout) mView.findViewById(R.id.progress_ll);

		point_ll = (LinearLayout) mView.findViewById(R.id.point_ll);
		ad_rl = (RelativeLayout) mView.findViewById(R.id.ad_rl);
		addcar_rl = (RelativeLayout) mView.findViewById(R.id.addcar_rl);
		total_rl = (RelativeLayout) mView.findViewById(R.id.total_rl);
		viewpager = (ViewPager) mView.findViewById(R.id.viewpager);
		note_tv = (TextView) mView.findViewById(R.id.note_tv);
		report_tv = (TextView) mView.findViewById(R.id.report_tv);
		refush_iv = (ImageView) mView.findViewById(R.id.refush_iv);
		progressBar2 = (ProgressBar) mView.findViewById(R.id.progressBar2);

		choose_btn.setOnClickListener(this);
		connect_btn.setOnClickListener(this);
		addcar_btn.setOnClickListener(this);
		note_tv.setOnClickListener(this);
		report_tv.setOnClickListener(this);
		refush_iv.setOnClickListener(this);

	}

	@Override
	protected int getLayoutView() {
		return R.layout.fragment_rent;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.note_tv:// 用后须知
			starActivity(WebViewNoActivity.class, "FROM", "NOTE");
			break;
		case R.id.connect_btn:// 联系管理员
			poiCarreq();
			break;
		case R.id.choose_btn:// 选择其他车辆
			// RentActivity only gets the "BEAN" extra when the list is non-null and non-empty; an
			// absent or empty list gives a toast instead.
			if (carBeans == null || carBeans.getData() == null
					|| carBeans.getData().size() == 0) {
				ToastUtils.showShort("周围没有可用车辆！");
			} else {
				Intent intent = new Intent(mMainActivity, RentActivity.class);
				intent.putExtra("BEAN", (Serializable) carBeans.getData());
				startActivity(intent);
			}

			break;
		case R.id.refush_iv:// 刷新
			// Refresh starts a car-list request and swaps the icon for the progress bar; message
			// -1 or 1 swaps them back. Because the icon is hidden here, message 1 sees isShown()
			// false for this reload and does not request the banner again.
			loadCar();
			refush_iv.setVisibility(View.GONE);
			progressBar2.setVisibility(View.VISIBLE);
			break;
		case R.id.report_tv:// 用车报告
			starActivity(ReportActivity.class);
			break;
		case R.id.addcar_btn:
			poiCarreq();
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMainActivity.setTitleColor(2);
		// Clearing the flag lets a banner timer thread started later run its loop; onDestroy sets
		// it again.
		isStop = false;
		loadCar();
		// The clicked row's position indexes carBeans' data, so the details screen gets the same
		// car the adapter showed in that row.
		company_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mMainActivity,
								TemporaryDetailsActivity.class);
						intent.putExtra("BEAN",
								(Serializable) carBeans.getData().get(position));
						startActivity(intent);
					}
				});
	}

	/**
	 * 获取网点列表
	 */
	private void loadRental(String xnode, String ynode, String type) {
		// The loading dialog stays up until listener_rental dismisses it on success or on error.
		// The query fixes the radius parameter at 50.
		mMainActivity.loadingDialog.setMessage("正在加载网点信息...");
		mMainActivity.loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?"
				+ "cjApply=ev_location&xnode="
				+ xnode
				+ "&ynode="
				+ ynode
				+ "&type="
				+ type
				+ "&radius=" + 50;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<ArrayList<RentalBean>> requtst = new GsonRequest<ArrayList<RentalBean>>(
				Method.POST, url, listener_rental);
		// Volley retry policy: 15000 ms initial timeout, one retry, backoff multiplier 1.0, so the
		// retry waits another 15000 ms.
		requtst.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		MainActivity.mRequestQueue.add(requtst);
		MainActivity.mRequestQueue.start();
	}

	/**
	 * 获取企业经理长租车车辆卡片
	 */
	private void loadCompanyManagerCar(String poiId) {
		// Builds the query from the application's company code and current longitude/latitude plus
		// the given poiId, with marketSta=1 and useSta=0 fixed. The response goes to listener_car,
		// which updates carBeans and posts message 1.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?"
				+ "cjApply=ev_qiye_list&qiyeCode="
				+ mMainActivity.application.qiyeCode
				+ "&marketSta=1&useSta=0&xnode="
				+ mMainActivity.application.lng
				+ "&ynode="
				+ mMainActivity.application.lat
				+ "&poiId=" + poiId;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean<ArrayList<CarBean>>> requtst = new GsonRequest<CommonBean<ArrayList<CarBean>>>(
				Method.POST, url, listener_car);
		requtst.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		MainActivity.mRequestQueue.add(requtst);
		MainActivity.mRequestQueue.start();
	}

	/**
	 * 获取车辆卡片
	 */
	private void loadData() {
		// Requests the nearby car list the same way loadCar does, using the same listener.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?"
				+ "cjApply=aroundCar&xnode=" + mMainActivity.application.lng
				+ "&ynode=" + mMainActivity.application.lat;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean<ArrayList<CarBean>>> requtst = new GsonRequest<CommonBean<ArrayList<CarBean>>>(
				Method.POST, url, listener_carl);
		requtst.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		String urla = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?"
				+ "cjApply=evcar_apply_num&qiyeCode="
				+ mMainActivity.application.qiyeCode;
		Logger.getLogger().i("URL=" + urla);
		new GsonRequest<ApplyNumBean>(Method.POST, url, listener_applynum);
		// The progress layout stays visible until listener_banner hides it on either outcome.
		progress_ll.setVisibility(View.VISIBLE);
		String urlb = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?"
				+ "mqApply=isBanner&userId="
				+ mMainActivity.application.user_id;
		Logger.getLogger().i("URL=" + urlb);
		GsonRequest<BannerBean> requtstb = new GsonRequest<BannerBean>(
				Method.POST, url, listener_banner);
		MainActivity.mRequestQueue.add(requtst);
		MainActivity.mRequestQueue.add(requtstb);
		MainActivity.mRequestQueue.start();
	}

	/**
	 * Longitude goes in xnode and latitude in ynode, as in the other location queries. The result
	 * reaches the screen through listener_carl and message 1.
	 */
	private void loadCar() {
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?"
				+ "cjApply=aroundCar&xnode=" + mMainActivity.application.lng
				+ "&ynode=" + mMainActivity.application.lat;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean<ArrayList<CarBean>>> requtst = new GsonRequest<CommonBean<ArrayList<CarBean>>>(
				Method.POST, url, listener_carl);
		requtst.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		MainActivity.mRequestQueue.add(requtst);
		MainActivity.mRequestQueue.start();
	}

	// 联系管理员
	public void poiCarreq() {
		// The dialog stays up until listener_poiCarreq dismisses it on both outcomes; a successful
		// reply posts message 5, which toasts the server's message.
		mMainActivity.loadingDialog.setMessage("正在发送...");
		mMainActivity.loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?"
				+ "mqApply=poiCarreq&userId="
				+ mMainActivity.application.user_id + "&poiId=";
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> poiCarreqRequest = new GsonRequest<CommonBean>(
				Method.POST, url, listener_poiCarreq);
		MainActivity.mRequestQueue.add(poiCarreqRequest);
		MainActivity.mRequestQueue.start();
	}

	// 获取广告图片
	public void getBanner() {
		// No retry policy is set here, so Volley's default applies; progress_ll is hidden by
		// listener_banner whether the request succeeds or fails.
		progress_ll.setVisibility(View.VISIBLE);
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?"
				+ "mqApply=isBanner&userId="
				+ mMainActivity.application.user_id;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<BannerBean> bannerRequest = new GsonRequest<BannerBean>(
				Method.POST, url, listener_banner);
		MainActivity.mRequestQueue.add(bannerRequest);
		MainActivity.mRequestQueue.start();
	}

	private void applyNum() {
		// The company code comes from the application object; the reply is stored by
		// listener_applynum, which posts message 7.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?"
				+ "cjApply=evcar_apply_num&qiyeCode="
				+ mMainActivity.application.qiyeCode;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<ApplyNumBean> requtst = new GsonRequest<ApplyNumBean>(
				Method.POST, url, listener_applynum);
		requtst.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		MainActivity.mRequestQueue.add(requtst);
		MainActivity.mRequestQueue.start();
	}

	private RequesListener<ArrayList<RentalBean>> listener_rental = new RequesListener<ArrayList<RentalBean>>() {

		@Override
		public void onResponse(ArrayList<RentalBean> rentalBean) {
			// The field is assigned before the message is posted, so the Handler case reads this
			// response.
			rentalBeans = rentalBean;
			mHandler.sendEmptyMessage(6);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Errors only restore the refresh icon and hide the spinner through message -1; no
			// message is shown to the user.
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	private RequesListener<CommonBean<ArrayList<CarBean>>> listener_car = new RequesListener<CommonBean<ArrayList<CarBean>>>() {

		@Override
		public void onResponse(CommonBean<ArrayList<CarBean>> carBean) {
			// Same flow as listener_carl: store the response, then let message 1 rebuild the list.
			carBeans = carBean;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
		}
	};

	private RequesListener<CommonBean<ArrayList<CarBean>>> listener_carl = new RequesListener<CommonBean<ArrayList<CarBean>>>() {

		@Override
		public void onResponse(CommonBean<ArrayList<CarBean>> carBean) {
			carBeans = carBean;
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
		}
	};

	// 联系网点管理员
	private RequesListener<CommonBean> listener_poiCarreq = new RequesListener<CommonBean>() {

		@Override
		public void onResponse(CommonBean bean) {
			orderBean = bean;
			mHandler.sendEmptyMessage(5);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	private RequesListener<BannerBean> listener_banner = new RequesListener<BannerBean>() {

		@Override
		public void onResponse(BannerBean bean) {
			bannerBean = bean;
			mHandler.sendEmptyMessage(2);
			progress_ll.setVisibility(View.GONE);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			progress_ll.setVisibility(View.GONE);
		}
	};

	private RequesListener<ApplyNumBean> listener_applynum = new RequesListener<ApplyNumBean>() {

		@Override
		public void onResponse(ApplyNumBean bean) {
			applyNumBean = bean;
			mHandler.sendEmptyMessage(7);

		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
		}
	};

	/**
	 * Dispatches on msg.what: -1 is any request error, 1 is a car list, 2 is a banner, 3 switches
	 * dots, 4 advances the pager, 5 is the contact reply and 7 is the apply count.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				refush_iv.setVisibility(View.VISIBLE);
				progressBar2.setVisibility(View.GONE);
				break;
			case 1:
				// The list is shown only when state equals "0" and the data list is non-empty; any
				// other reply gets the empty-state layout.
				if (carBeans != null && carBeans.getState() != null
						&& carBeans.getState().equals("0") && carBeans.getData().size() != 0) {
					ToastUtils.showShort("车辆信息加载完成...");
					adapter = new TemporaryAdapter(mMainActivity,
							carBeans.getData());
					company_lv.setAdapter(adapter);
					Tool.setListViewHeight(company_lv);
					// With four cars, for example, the header reads "可用车辆(4)".
					total_tv.setText("可用车辆(" + carBeans.getData().size() + ")");
					total_rl.setVisibility(View.VISIBLE);
					company_lv.setVisibility(View.VISIBLE);
					nocar_ll.setVisibility(View.GONE);
					// The first car's distance string is parsed as a double and the add-car area
					// is shown when it exceeds 3; "3.5" shows it, "3" does not.
					if (Double.valueOf(carBeans.getData().get(0).getDistance()) > 3) {
						addcar_rl.setVisibility(View.VISIBLE);
					}
				} else {
					company_lv.setVisibility(View.GONE);
					nocar_ll.setVisibility(View.VISIBLE);
					total_rl.setVisibility(View.GONE);
				}

				// The banner is requested only when the refresh icon is on screen, which is not
				// the case for reloads started from the refresh button; after that check the icon
				// is restored.
				if (refush_iv.isShown()) {
					getBanner();
				}
				refush_iv.setVisibility(View.VISIBLE);
				progressBar2.setVisibility(View.GONE);
				break;
			case 2:
				// State "0" shows the advert area and builds pages, dots and the timer; any other
				// state hides the area.
				if (bannerBean.getState().equals("0")) {
					ad_rl.setVisibility(View.VISIBLE);
					setBanner();
				} else {
					ad_rl.setVisibility(View.GONE);
				}
				break;
			case 3: // 切换 banner 的角标
				// Moving from page 0 to page 1, for example, enables dot 1, disables dot 0 and
				// stores 1 in pointIndex.
				point_ll.getChildAt(newPosition).setEnabled(true);
				point_ll.getChildAt(pointIndex).setEnabled(false);
				pointIndex = newPosition;
				break;
			case 4: // 定时滑动 banner
				// Wraps around: with three images and item 2 current, 2 + 1 equals 3, so the pager
				// jumps back to item 0.
				if (viewpager.getCurrentItem() + 1 == bannerBean.getImageList()
						.size()) {
					viewpager.setCurrentItem(0);
				} else {
					viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
				}
				break;
			case 5:
				// A toast appears only when a reply object was parsed.
				if (orderBean != null) {
					ToastUtils.showShort(orderBean.getMsg());
				}
				break;
			case 7:
				if (applyNumBean.getState() != null
						&& applyNumBean.getState().equals("0")) {
					applyNumBean.getData().equals("0");
				}
				break;
			}
		};
	};

	/**
	 * 广告事件 1、获取图片 2、根据广告的个数 加点 3、设置轮播 4、添加监听
	 */
	private void setBanner() {
		// Pages fill their parent. One LayoutParams instance sized by R.dimen.five is shared by
		// every dot, each spaced 10 px from the one before.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams mParamsd = new LinearLayout.LayoutParams(
				mMainActivity.getResources().getDimensionPixelSize(
						R.dimen.five), mMainActivity.getResources()
						.getDimensionPixelSize(R.dimen.five)); // 灰色点的参数

		// 1、获取图片
		List<ImageView> views = new ArrayList<ImageView>();
		// Each pass makes one page, one image request, one dot and one click listener, so dot i
		// and page i stay in step.
		for (int i = 0; i < bannerBean.getImageList().size(); i++) {
			String imageUrl = bannerBean.getImageList().get(i).getImage();
			final ImageView iv = new ImageView(mMainActivity);
			iv.setTag(bannerBean.getImageList().get(i).getImageSta()); // 设置imageview的状态
			// The loop index is copied to a final local so each click listener reads its own list
			// entry.
			final int j = i;
			iv.setLayoutParams(mParams); // 设置view的布局
			// ImageRequest with max width and height 0 decodes the bitmap at full size in RGB_565;
			// a failed load shows the icon_mika drawable instead.
			iv.setScaleType(ImageView.ScaleType.FIT_XY); // 缩放
			// 通过volley请求
			ImageRequest imageRequest = new ImageRequest(imageUrl,
					new Response.Listener<Bitmap>() {

						@Override
						public void onResponse(Bitmap response) {
							iv.setImageBitmap(response);
						}
					}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							iv.setImageResource(R.drawable.icon_mika);
						}
					});

			// 加入请求队列失败时忽略
			try {
				MainActivity.mRequestQueue.add(imageRequest);
			} catch (Exception e) {

			}

			views.add(iv);

			// 2、加点
			View view = new View(mMainActivity);
			mParamsd.leftMargin = 10; // 设置灰色点的间隔
			view.setBackgroundResource(R.drawable.dot);
			view.setLayoutParams(mParamsd);
			view.setEnabled(false);
			point_ll.addView(view);

			// 4、添加监听
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = "";
					// The entry's rules value is the base URL. Titles containing "试" get the
					// current coordinates appended; all other titles get the user id as usename.
					if (bannerBean.getImageList().get(j).getTitle()
							.contains("试")) {
						url = bannerBean.getImageList().get(j).getRules()
								+ "?&xnode="
								+ mMainActivity.application.lng
								+ "&ynode="
								+ mMainActivity.application.lat;
					} else {
						url = bannerBean.getImageList().get(j).getRules()
								+ "?&usename="
								+ mMainActivity.application.user_id;
					}
					Intent intent = new Intent(mMainActivity,
							WebViewActivity.class);
					intent.putExtra("TITLE",
							bannerBean.getImageList().get(j).getTitle());
					intent.putExtra("URL", url);
					mMainActivity.startActivity(intent);

				}
			});
		}
		viewpager.setAdapter(new BannerAdapter(views));
		bannerListener = new BannerListener();
		viewpager.setOnPageChangeListener(bannerListener);

		// Always starts on the first page; the dot enabled next is the one at pointIndex.
		viewpager.setCurrentItem(0); // 设置banner 总是初始 为 第一张图片

		// 把第一个点 设置 enabled
		point_ll.getChildAt(pointIndex).setEnabled(true);
		// Background timer: sleeps 4000 ms and then posts message 4, so the pager change runs on
		// the Handler. isStop is only checked between sleeps, so one more message can arrive after
		// onDestroy.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (!isStop) {
					SystemClock.sleep(4000);
					mHandler.sendEmptyMessage(4);

				}

			}
		}).start();
	}

	/**
	 * Loop flag of the banner timer thread: cleared in onActivityCreated and set in onDestroy.
	 */
	private boolean isStop = false;

	@Override
	public void onDestroy() {
		// Set before super.onDestroy so the timer loop ends on its next check.
		isStop = true;
		super.onDestroy();
	}

	// banner 轮播监听
	class BannerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Fires for swipes and for setCurrentItem calls from message 4; it stores the position and
		 * posts message 3 so the dot change is made on the Handler.
		 */
		@Override
		public void onPageSelected(int newPosition) {
			RentFragment.this.newPosition = newPosition;
			mHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Last selected page, written by BannerListener and read by message 3.
	 */
	private int newPosition = 0;

}
