/*
 * Shows a company manager three server-backed lists, chosen by a radio group: the apply list, the
 * Bx list and the company's car list. Each load method posts a GsonRequest to the host activity's
 * shared Volley queue. Its listener stores the parsed response in a field and sends a numbered
 * message to mHandler. The handler then rebuilds the matching adapter and toggles the two list
 * views, the total label and the empty placeholder. Refusing an application runs in a fixed order:
 * fetch the reason list, show a dialog of reasons, send the refusal for the stored userID, then
 * reload. Bx entries are approved or rejected through a confirmation dialog on the activity and an
 * audit request, and a successful audit triggers a reload.
 */
package com.norvelin.newenergycompany.fragment;


import com.norvelin.newenergycompany.utils.Constant;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.CompanyManagerChooseCarActivity;
import com.norvelin.newenergycompany.activity.CompanyManagerDetailsActivity;
import com.norvelin.newenergycompany.activity.LocusActivity;
import com.norvelin.newenergycompany.adapter.CompanyAdapter;
import com.norvelin.newenergycompany.adapter.RefuseAdapter;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.CompanyMansgerApplyBean;
import com.norvelin.newenergycompany.bean.CompanyMansgerBxBean;
import com.norvelin.newenergycompany.bean.CompanyMansgerBxBean.Info;
import com.norvelin.newenergycompany.utils.BitmapCache;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.util.ArrayList;

public class CarRequestFragment extends BaseFragment {
	/**
	 * company_lv shows the apply and Bx lists, and companyc_lv shows the car list. mHandler keeps
	 * at most one of them visible, or neither when none_ll shows the empty state.
	 */
	private ListView company_lv, companyc_lv;
	private RadioGroup as_rg;
	private RadioButton apply_rb, baoxiao_rb, manager_rb;
	private TextView total_tv;
	private LinearLayout none_ll;
	private TextView none_tv;
	private Button connect_btn;

	/**
	 * Last parsed response of each list load. Each is written by its listener just before the
	 * matching handler message and read in that handler case; carBeans is also read by the car row
	 * click.
	 */
	private CommonBean<ArrayList<CompanyMansgerApplyBean>> companyBeans;

	private CommonBean<ArrayList<CarBean>> carBeans;
	private CompanyMansgerBxBean companyBxBean;
	/**
	 * Result of the latest refusal or audit request. The listeners for both write here, and
	 * handler cases 3 and 6 read it.
	 */
	private CommonBean bean;
	/**
	 * Refusal reasons fetched by refurseList and passed to showDialogRefuse by handler case 4.
	 */
	private ArrayList<CarBean> refuseBeans;

	/**
	 * INDEX records the row position of the last refusal started. userID is the applicant that the
	 * refusal dialog's confirm button sends, so it must be set before refurseList runs.
	 */
	private int INDEX = 0;
	private String userID = "";

	private CompanyManagerApplyAdapter adapter;
	private CompanyAdapter adapterc;
	/**
	 * The fragment's own refusal-reason dialog, replaced on each showDialogRefuse call and
	 * dismissed by handler case 3 on success. It is distinct from the activity's dialogMessage,
	 * which is used for confirmations.
	 */
	public DialogPlus dialogMessage;

	@Override
	protected void initView() {
		company_lv = (ListView) mView.findViewById(R.id.company_lv);
		companyc_lv = (ListView) mView.findViewById(R.id.companyc_lv);
		as_rg = (RadioGroup) mView.findViewById(R.id.as_rg);
		apply_rb = (RadioButton) mView.findViewById(R.id.apply_rb);
		baoxiao_rb = (RadioButton) mView.findViewById(R.id.baoxiao_rb);
		manager_rb = (RadioButton) mView.findViewById(R.id.manager_rb);
		total_tv = (TextView) mView.findViewById(R.id.total_tv);

		none_ll = (LinearLayout) mView.findViewById(R.id.none_ll);
		none_tv = (TextView) mView.findViewById(R.id.none_tv);
		connect_btn = (Button) mView.findViewById(R.id.connect_btn);
		// Only the empty car-list state (handler case 1) makes this button visible; the apply and
		// Bx empty states hide it.
		connect_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mMainActivity.call("");
			}
		});

	}

	@Override
	protected int getLayoutView() {
		return R.layout.fragment_company_manager;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// position indexes carBeans' list directly because case 1 builds adapterc from that same
		// list. The click and the displayed row stay aligned only while both are replaced
		// together.
		companyc_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(mMainActivity, CompanyManagerDetailsActivity.class);
				intent.putExtra("CARID", carBeans.getInfoList().get(position).getId());
				intent.putExtra("FLAG", "manager");
				startActivity(intent);
			}
		});
		// Every tab change starts a fresh load. Any checked id other than the apply and Bx buttons
		// falls through to the car list.
		as_rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.apply_rb) {
					loadCompanyManagerApply();
				} else if (checkedId == R.id.baoxiao_rb) {
					loadCompanyBx();
				} else {
					loadCompanyManagerCar("0");
				}
			}
		});

	}

	@Override
	public void onResume() {
		// Reloads the checked tab each time the fragment resumes, including after activities
		// started from its rows return. With no button checked, nothing loads.
		super.onResume();
		if (apply_rb.isChecked()) {
			loadCompanyManagerApply();
		} else if (baoxiao_rb.isChecked()) {
			loadCompanyBx();
		} else if (manager_rb.isChecked()) {
			loadCompanyManagerCar("0");
		}

	}

	/**
	 * Shows the shared loading dialog, then posts the apply query with sta=10 for the current
	 * MyApplication.qiyeCode. Both listener paths dismiss the dialog again.
	 */
	private void loadCompanyManagerApply() {
		mMainActivity.loadingDialog.setMessage("正在加载申请信息...");
		mMainActivity.loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=evcar_apply_show&qiyeCode="
				+ MyApplication.qiyeCode + "&sta=10";
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean<ArrayList<CompanyMansgerApplyBean>>> requtst = new GsonRequest<CommonBean<ArrayList<CompanyMansgerApplyBean>>>(Request.Method.POST, url,
				listener_apply);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	private RequesListener<CommonBean<ArrayList<CompanyMansgerApplyBean>>> listener_apply = new RequesListener<CommonBean<ArrayList<CompanyMansgerApplyBean>>>() {

		@Override
		public void onResponse(CommonBean<ArrayList<CompanyMansgerApplyBean>> response) {
			// Message 2 defers UI work to mHandler. Errors send -1, which the handler's default
			// branch ignores, so the list keeps its previous contents.
			companyBeans = response;
			mHandler.sendEmptyMessage(2);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	/**
	 * Loads the company's cars.
	 * 
	 * @param type
	 */
	private void loadCompanyManagerCar(String type) {
		mMainActivity.loadingDialog.setMessage("正在加载车辆信息...");
		mMainActivity.loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_qiye_list&qiyeCode="
				+ MyApplication.qiyeCode;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean<ArrayList<CarBean>>> requtst = new GsonRequest<CommonBean<ArrayList<CarBean>>>(Request.Method.POST, url, listener_car);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	private RequesListener<CommonBean<ArrayList<CarBean>>> listener_car = new RequesListener<CommonBean<ArrayList<CarBean>>>() {

		@Override
		public void onResponse(CommonBean<ArrayList<CarBean>> response) {
			// Message 1 lets handler case 1 choose between the car list and the empty state.
			carBeans = response;
			mHandler.sendEmptyMessage(1);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	/**
	 * Unlike the other two list loads, the response is parsed straight into CompanyMansgerBxBean
	 * rather than wrapped in CommonBean. The handler reads it under message 5.
	 */
	private void loadCompanyBx() {
		mMainActivity.loadingDialog.setMessage("正在加载审批信息...");
		mMainActivity.loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=apply_bx&qiyeCode=" + MyApplication.qiyeCode;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CompanyMansgerBxBean> requtst = new GsonRequest<CompanyMansgerBxBean>(Request.Method.POST, url, listener_bx);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	private RequesListener<CompanyMansgerBxBean> listener_bx = new RequesListener<CompanyMansgerBxBean>() {

		@Override
		public void onResponse(CompanyMansgerBxBean response) {
			companyBxBean = response;
			mHandler.sendEmptyMessage(5);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	/**
	 * Sends a refusal for one applicant, carrying the chosen reason id as refuseInfoId. No loading
	 * dialog is shown, and the result goes to handler case 3.
	 */
	private void refurseCar(String refuseInfoId, String userid) {
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=user_evcar_refuse&refuseInfoId=" + refuseInfoId + "&userId=" + userid + "&qiyeCode="
				+ MyApplication.qiyeCode + "&type=refuse";
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(Request.Method.POST, url, listener_carr);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	private RequesListener<CommonBean> listener_carr = new RequesListener<CommonBean>() {

		@Override
		public void onResponse(CommonBean response) {
			// On failure (-1), nothing dismisses the reason dialog, so it stays open for another
			// try or a cancel.
			bean = response;
			mHandler.sendEmptyMessage(3);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
		}
	};

	/**
	 * Fetches the refusal reasons each time a refuse button is tapped. Only a non-empty list opens
	 * the dialog (case 4), so an empty or failed fetch shows nothing.
	 */
	private void refurseList() {
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_dict&type=refuse";
		GsonRequest<ArrayList<CarBean>> requtst = new GsonRequest<ArrayList<CarBean>>(Request.Method.POST, url, listener_refurselist);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	private RequesListener<ArrayList<CarBean>> listener_refurselist = new RequesListener<ArrayList<CarBean>>() {

		@Override
		public void onResponse(ArrayList<CarBean> response) {
			refuseBeans = response;
			mHandler.sendEmptyMessage(4);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
		}
	};

	// 报销审批
	public void audit(String id, String opr) {
		// id is the Bx Info id, and opr is the code chosen by the row button: "16" from refuse,
		// "15" from agree. The result arrives as message 6.
		mMainActivity.loadingDialog.setMessage("正在处理...");
		mMainActivity.loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=apply_bx_audit&id=" + id + "&opr=" + opr;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(Request.Method.POST, url, listener_audit);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}

	private RequesListener<CommonBean> listener_audit = new RequesListener<CommonBean>() {

		@Override
		public void onResponse(CommonBean response) {
			bean = response;
			mHandler.sendEmptyMessage(6);
			mMainActivity.loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};

	/**
	 * The no-argument constructor binds this handler to the looper of the thread that constructs
	 * the fragment. Message codes: 1 cars, 2 apply list, 3 refusal result, 4 reasons, 5 Bx list, 6
	 * audit result, -1 error.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The car list needs state "0" and at least one entry. A failed state, a null list
				// or an empty list all fall to the placeholder with the connect button. Example:
				// three cars give a count of 3 in the total label.
				if (carBeans != null && carBeans.getState().equals("0") && carBeans.getInfoList() != null && carBeans.getInfoList().size() != 0) {
					adapterc = new CompanyAdapter(mMainActivity, carBeans.getInfoList(), "1");
					companyc_lv.setAdapter(adapterc);
					companyc_lv.setVisibility(View.VISIBLE);
					company_lv.setVisibility(View.GONE);
					none_ll.setVisibility(View.GONE);
					total_tv.setText("全部车辆(" + carBeans.getInfoList().size() + ")");
					total_tv.setVisibility(View.VISIBLE);
				} else {
					total_tv.setVisibility(View.GONE);
					none_ll.setVisibility(View.VISIBLE);
					companyc_lv.setVisibility(View.GONE);
					company_lv.setVisibility(View.GONE);
					connect_btn.setVisibility(View.VISIBLE);
					none_tv.setText("快开通企业常包用车\n随时管理查看新能源汽车使用状态");

				}
				break;
			case 2:
				// Only state "0" is checked here, unlike case 1. A successful but empty response
				// therefore still shows the list view with a count of 0 instead of the
				// placeholder.
				if (companyBeans != null && companyBeans.getState().equals("0")) {
					adapter = new CompanyManagerApplyAdapter(mMainActivity, companyBeans.getInfoList());
					company_lv.setAdapter(adapter);
					companyc_lv.setVisibility(View.GONE);
					company_lv.setVisibility(View.VISIBLE);
					none_ll.setVisibility(View.GONE);
					total_tv.setText("申请人数(" + companyBeans.getInfoList().size() + ")");
					total_tv.setVisibility(View.VISIBLE);
				} else {
					none_ll.setVisibility(View.VISIBLE);
					companyc_lv.setVisibility(View.GONE);
					company_lv.setVisibility(View.GONE);
					total_tv.setText("申请人数(0)");
					total_tv.setVisibility(View.GONE);
					connect_btn.setVisibility(View.GONE);
					none_tv.setText("还没有用车申请\n快告诉小伙伴可以绿色出行啦");
				}
				break;
			case 3:
				// Refusal success is state "1", not "0" as in the list loads. On success the
				// reason dialog closes and the current tab reloads: apply if checked, otherwise
				// Bx. The toast shows either way.
				if (bean != null && bean.getState().equals("1")) {
					dialogMessage.dismiss();
					if (apply_rb.isChecked()) {
						loadCompanyManagerApply();
					} else {
						loadCompanyBx();
					}
				}

				ToastUtils.showShort(bean.getMsg());
				break;
			case 4:
				// A null or empty reason list opens no dialog.
				if (refuseBeans != null && refuseBeans.size() != 0) {
					showDialogRefuse(mMainActivity, refuseBeans);
				}
				break;
			case 5:
				// Bx needs state "0" and a non-empty list. Both failure branches show the same
				// placeholder and hide the connect button.
				if (companyBxBean != null && companyBxBean.getState().equals("0")) {
					if (companyBxBean.getInfoList().size() != 0) {
						company_lv.setAdapter(new CompanyManagerBxAdapter(mMainActivity, companyBxBean.getInfoList()));
						companyc_lv.setVisibility(View.GONE);
						company_lv.setVisibility(View.VISIBLE);
						none_ll.setVisibility(View.GONE);
						total_tv.setText("审批人数(" + companyBxBean.getInfoList().size() + ")");
						total_tv.setVisibility(View.VISIBLE);
					} else {
						total_tv.setText("审批人数(0)");
						total_tv.setVisibility(View.GONE);
						none_ll.setVisibility(View.VISIBLE);
						companyc_lv.setVisibility(View.GONE);
						company_lv.setVisibility(View.GONE);
						connect_btn.setVisibility(View.GONE);
						none_tv.setText("还没有报销审批\n快告诉小伙伴可以绿色出行啦");
					}
				} else {
					total_tv.setText("审批人数(0)");
					total_tv.setVisibility(View.GONE);
					none_ll.setVisibility(View.VISIBLE);
					companyc_lv.setVisibility(View.GONE);
					company_lv.setVisibility(View.GONE);
					connect_btn.setVisibility(View.GONE);
					none_tv.setText("还没有报销审批\n快告诉小伙伴可以绿色出行啦");
				}
				break;
			case 6:
				// Audit success is state "0", and only then does the Bx list reload. The
				// activity's confirmation dialog that started the audit is closed either way.
				if (bean != null && bean.getState().equals("0")) {
					loadCompanyBx();
				}
				if(mMainActivity.dialogMessage!=null&&mMainActivity.dialogMessage.isShowing()){
					mMainActivity.dialogMessage.dismiss();
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Binds apply entries to rows of adapter_company_maa. Each bind re-attaches the refuse, agree
	 * and call listeners with the current position and bean. Because setOnClickListener replaces
	 * the previous listener, a recycled row never keeps an earlier item's handlers.
	 */
	class CompanyManagerApplyAdapter extends BaseAdapter {

		private ArrayList<CompanyMansgerApplyBean> mData;

		private Context mContext;

		public CompanyManagerApplyAdapter(Context context, ArrayList<CompanyMansgerApplyBean> data) {

			mData = data;
			mContext = context;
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			final CompanyMaaHolder holder;
			// A recycled view without a holder tag is treated as new and inflated again.
			if (null == convertView || null == convertView.getTag()) {
				convertView = ((LayoutInflater) mMainActivity.getSystemService("layout_inflater")).inflate(R.layout.adapter_company_maa, null);
				holder = new CompanyMaaHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CompanyMaaHolder) convertView.getTag();
			}
			ImageView car_iv = (ImageView) convertView.findViewById(R.id.car_iv);

			final CompanyMansgerApplyBean bean = mData.get(position);

			holder.name_tv.setText(bean.getName());
			holder.phone_tv.setText(bean.getPhne());
			holder.reason_tv.setText("事由：" + bean.getContent());
			holder.time_tv.setText("申请时间：" + bean.getApplyDate() + " " + bean.getApplyTime());
			holder.refuse_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Stores the applicant before fetching reasons, because showDialogRefuse's
					// confirm button reads userID rather than this bean.
					INDEX = position;
					userID = bean.getUserId();
					refurseList();
				}
			});
			holder.agree_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Agree sends nothing to the server here; it opens
					// CompanyManagerChooseCarActivity, and onResume reloads the list when the
					// fragment resumes.
					choose(bean.getUserId());
				}
			});
			holder.tel_iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mMainActivity.call(bean.getPhne());
				}
			});

			// The image listener shows icon_mika while loading and on error, and the request asks
			// for at most 50x50 pixels. A new ImageLoader over the activity's queue is built on
			// every bind.
			ImageListener listener = ImageLoader.getImageListener(car_iv, R.drawable.icon_mika, R.drawable.icon_mika);
			ImageLoader imageLoader = new ImageLoader(mMainActivity.mRequestQueue, new BitmapCache());
			imageLoader.get(bean.getImage(), listener, 50, 50);
			return convertView;
		}
	}

	/**
	 * Caches the row's child views so recycled rows skip the lookups; getView still looks up
	 * car_iv directly.
	 */
	class CompanyMaaHolder {

		TextView name_tv;
		TextView phone_tv;
		TextView reason_tv;
		TextView time_tv;
		Button refuse_btn;
		Button agree_btn;
		ImageView car_iv;
		ImageView tel_iv;

		public CompanyMaaHolder(View view) {
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			phone_tv = (TextView) view.findViewById(R.id.phone_tv);
			reason_tv = (TextView) view.findViewById(R.id.reason_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
			refuse_btn = (Button) view.findViewById(R.id.refuse_btn);
			agree_btn = (Button) view.findViewById(R.id.agree_btn);
			car_iv = (ImageView) view.findViewById(R.id.car_iv);
			tel_iv = (ImageView) view.findViewById(R.id.tel_iv);
		}
	}

	/**
	 * Passes the applicant's user id under key "ID" to starActivity for
	 * CompanyManagerChooseCarActivity.
	 */
	public void choose(String id) {
		starActivity(CompanyManagerChooseCarActivity.class, "ID", id);
	}

	@SuppressLint("NewApi")
	public void showDialogRefuse(Context context, ArrayList<CarBean> list) {
		this.dialogMessage = new DialogPlus.Builder(context).setContentHolder(new ViewHolder(R.layout.dialog_refuse)).setCancelable(true).setGravity(Gravity.CENTER)
				.setBackgroundColorResourceId(R.color.transparent).create();
		View content = dialogMessage.getHolderView();
		Button confirm = (Button) content.findViewById(R.id.btn_dialog_confirm);
		Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
		ListView refuse_lv = (ListView) content.findViewById(R.id.refuse_lv);
		final RefuseAdapter adapter = new RefuseAdapter(context, list);
		refuse_lv.setAdapter(adapter);

		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter.getPayment() != null && !adapter.getPayment().equals("")) {
					refurseCar(adapter.getPayment(), userID);
				} else {
					ToastUtils.showShort("请选择拒绝理由!");
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogMessage.dismiss();
			}
		});
		dialogMessage.show();
	}

	/**
	 * A refusal path without the reason dialog. After the activity's confirmation, it sends the
	 * fixed refuseInfoId "23" for userid and records index in INDEX.
	 */
	public void cancel(final int index, final String id, final String userid) {
		mMainActivity.showDialogMessage(mMainActivity, "确定拒绝申请吗！", new OnClickListener() {
			@Override
			public void onClick(View v) {
				refurseCar("23", userid);
				INDEX = index;
			}
		});
	}

	/**
	 * Reuses the apply row layout for Bx entries. It hides the call icon, shows the track link and
	 * amount, and sends refuse and agree through the activity's confirmation dialog before calling
	 * audit.
	 */
	class CompanyManagerBxAdapter extends BaseAdapter {
		private int mIndex = 0;
		private ArrayList<Info> mData;
		private Context mContext;

		public CompanyManagerBxAdapter(Context context, ArrayList<Info> data) {

			mData = data;
			mContext = context;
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

		public void setSelect(int index) {
			mIndex = index;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final CompanyBxHolder holder;
			if (null == convertView || null == convertView.getTag()) {
				// Inflates through mContext, whereas the apply adapter uses mMainActivity; when
				// built from mHandler, both are the host activity.
				convertView = ((LayoutInflater) mContext.getSystemService("layout_inflater")).inflate(R.layout.adapter_company_maa, null);
				holder = new CompanyBxHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CompanyBxHolder) convertView.getTag();
			}
			ImageView car_iv = (ImageView) convertView.findViewById(R.id.car_iv);

			final Info bean = mData.get(position);

			holder.name_tv.setText(bean.getUserName());
			holder.reason_tv.setText("事由：" + bean.getBxsy());
			holder.time_tv.setText("时间：" + bean.getStartDate() + " " + bean.getStartTime());
			// The amount is the raw getBxfei() value plus a fixed suffix, and both confirmation
			// messages repeat it.
			holder.amount_tv.setText(bean.getBxfei() + "元");

			holder.tel_iv.setVisibility(View.GONE);
			holder.track_tv.setVisibility(View.VISIBLE);
			holder.amount_tv.setVisibility(View.VISIBLE);

			holder.refuse_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing is sent until the user confirms; confirming calls audit with this
					// entry's id and opr "16". The agree button below does the same with "15".
					mMainActivity.showDialogMessage(mMainActivity, "确定拒绝 " + bean.getUserName() + " 的报销申请（"+bean.getBxfei()+"元）？", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							audit(bean.getId(), "16");
						}
					});
				}
			});
			holder.agree_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mMainActivity.showDialogMessage(mMainActivity, "确定同意 " + bean.getUserName() + " 的报销申请（"+bean.getBxfei()+"元）？确定后将从企业账户中扣除相应金额", new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							audit(bean.getId(), "15");
						}
					});
				}
			});
			holder.track_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens LocusActivity with the entry's car id under key "ID".
					mMainActivity.starActivity(LocusActivity.class, "ID", bean.getCar_id());
				}
			});
			ImageListener listener = ImageLoader.getImageListener(car_iv, R.drawable.icon_mika, R.drawable.icon_mika);
			ImageLoader imageLoader = new ImageLoader(mMainActivity.mRequestQueue, new BitmapCache());
			imageLoader.get(bean.getImage(), listener, 50, 50);
			return convertView;
		}
	}

	/**
	 * Holder for the Bx row: the same lookups as CompanyMaaHolder plus track_tv and amount_tv,
	 * whose visibility only this adapter sets.
	 */
	class CompanyBxHolder {

		TextView name_tv;
		TextView phone_tv;
		TextView reason_tv;
		TextView time_tv;
		TextView track_tv;
		TextView amount_tv;
		Button refuse_btn;
		Button agree_btn;
		ImageView car_iv;
		ImageView tel_iv;

		public CompanyBxHolder(View view) {
			name_tv = (TextView) view.findViewById(R.id.name_tv);
			phone_tv = (TextView) view.findViewById(R.id.phone_tv);
			reason_tv = (TextView) view.findViewById(R.id.reason_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
			track_tv = (TextView) view.findViewById(R.id.track_tv);
			amount_tv = (TextView) view.findViewById(R.id.amount_tv);
			refuse_btn = (Button) view.findViewById(R.id.refuse_btn);
			agree_btn = (Button) view.findViewById(R.id.agree_btn);
			car_iv = (ImageView) view.findViewById(R.id.car_iv);
			tel_iv = (ImageView) view.findViewById(R.id.tel_iv);
		}
	}

}
