/*
 * Shows a company manager's screen with three tabs for vehicle requests, reimbursement approvals
 * and the company's cars, all filled from server requests. Choosing a tab, or resuming the
 * activity, calls a load method that posts a GsonRequest to Constant.SERVER. Its listener stores
 * the parsed response in a field and sends a numbered message to mHandler, which swaps list
 * adapters and switches the two lists, the empty panel and the total label. Refusing a request
 * first fetches the refusal reasons, shows them in a dialog, then posts the chosen reason and
 * reloads on success. Approving or refusing a reimbursement goes through audit and reloads that
 * tab on success.
 */
package com.norvelin.newenergycompany.activity;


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
import com.norvelin.newenergycompany.adapter.CompanyAdapter;
import com.norvelin.newenergycompany.adapter.RefuseAdapter;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.CompanyMansgerApplyBean;
import com.norvelin.newenergycompany.bean.CompanyMansgerBxBean;
import com.norvelin.newenergycompany.utils.BitmapCache;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.util.ArrayList;

public class CarRequestActivity extends BaseActivity {
	/** 标题 */
	private TextView title_tv;
	/** 返回 */
	private Button back_btn;
	/** 列表 */
	private ListView company_lv, companyc_lv;
	/** 申请、报销、管理 */
	private RadioGroup as_rg;
	/** 申请、报销、管理 */
	private RadioButton apply_rb, baoxiao_rb, manager_rb;
	/** 总数 */
	private TextView total_tv;
	/** 无申请 */
	private LinearLayout none_ll;
	/** 无申请 */
	private TextView none_tv;
	/** 立即联系 */
	private Button connect_btn;

	/**
	 * Latest response for the request tab; written by listener_apply and read by mHandler case 2.
	 */
	private CommonBean<ArrayList<CompanyMansgerApplyBean>> companyBeans;
	/**
	 * Latest car list; case 1 of mHandler builds the car adapter from it, and the car list item
	 * click indexes into it by position, so both see the same list.
	 */
	private CommonBean<ArrayList<CarBean>> carBeans;
	private CompanyMansgerBxBean companyBxBean;
	/**
	 * Shared by listener_carr and listener_audit, so it holds whichever of the refuse or audit
	 * responses arrived last before cases 3 and 6 read it.
	 */
	private CommonBean bean;
	/**
	 * Refusal reasons from listener_refurselist, shown by case 4 of mHandler.
	 */
	private ArrayList<CarBean> refuseBeans;
	private CompanyManagerApplyAdapter adapter;

	private CompanyAdapter adapterc;

	private int index=0;

	/**
	 * User id of the request whose refuse button was tapped last; the refuse dialog's confirm
	 * button sends it with the chosen reason.
	 */
	private String userID="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_company_manager);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		company_lv = (ListView) findViewById(R.id.company_lv);
		companyc_lv = (ListView) findViewById(R.id.companyc_lv);
		as_rg = (RadioGroup) findViewById(R.id.as_rg);
		apply_rb = (RadioButton) findViewById(R.id.apply_rb);
		baoxiao_rb = (RadioButton) findViewById(R.id.baoxiao_rb);
		manager_rb = (RadioButton) findViewById(R.id.manager_rb);
		total_tv = (TextView) findViewById(R.id.total_tv);
		none_ll = (LinearLayout) findViewById(R.id.none_ll);
		none_tv = (TextView) findViewById(R.id.none_tv);
		connect_btn = (Button) findViewById(R.id.connect_btn);

		// The back button keeps its click handler but gets empty text, so only its background
		// shows.
		title_tv.setText(R.string.car_request);
		back_btn.setText("");
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		connect_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				call("");
			}
		});

		// Opens the detail screen for the tapped car, passing its id and the FLAG "manager" to the
		// next activity.
		companyc_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CarRequestActivity.this,
						CompanyManagerDetailsActivity.class);
				intent.putExtra("CARID",
						carBeans.getInfoList().get(position).getId());
				intent.putExtra("FLAG", "manager");
				startActivity(intent);
			}
		});

		// Any checked id other than the request or reimbursement buttons, which includes
		// manager_rb, loads the car list.
		as_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
		super.onResume();
		if (apply_rb.isChecked()) {
			loadCompanyManagerApply();
		} else if (baoxiao_rb.isChecked()) {
			loadCompanyBx();
		} else if (manager_rb.isChecked()) {
			loadCompanyManagerCar("0");
		}
	}

	private RequesListener<CommonBean<ArrayList<CompanyMansgerApplyBean>>> listener_apply = new RequesListener<CommonBean<ArrayList<CompanyMansgerApplyBean>>>() {

		// Stores the response before posting message 2 so the handler reads the new data; the
		// loading dialog shown by loadCompanyManagerApply is dismissed in both callbacks.
		@Override
		public void onResponse(
				CommonBean<ArrayList<CompanyMansgerApplyBean>> response) {
			companyBeans = response;
			mHandler.sendEmptyMessage(2);
			loadingDialog.dismiss();
		}

		// Errors send -1, which mHandler ignores in its default case, so the screen keeps showing
		// the previous data.
		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	/**
	 * Shows the loading dialog, then posts to the server with every parameter in the query string:
	 * the company code from MyApplication and a fixed sta value.
	 */
	private void loadCompanyManagerApply() {
		loadingDialog.setMessage("正在加载申请信息...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
				+ "?cjApply=evcar_apply_show&qiyeCode="
				+ MyApplication.qiyeCode + "&sta=10";
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean<ArrayList<CompanyMansgerApplyBean>>> requtst = new GsonRequest<CommonBean<ArrayList<CompanyMansgerApplyBean>>>(
				Request.Method.POST, url, listener_apply);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * Same pattern as listener_apply, but posts message 1 for the car list.
	 */
	private RequesListener<CommonBean<ArrayList<CarBean>>> listener_car = new RequesListener<CommonBean<ArrayList<CarBean>>>() {

		@Override
		public void onResponse(CommonBean<ArrayList<CarBean>> response) {
			carBeans = response;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	/** 加载企业车辆 */
	private void loadCompanyManagerCar(String type) {
		loadingDialog.setMessage("正在加载车辆信息...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
				+ "?cjApply=ev_qiye_list&qiyeCode="
				+ MyApplication.qiyeCode;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean<ArrayList<CarBean>>> requtst = new GsonRequest<CommonBean<ArrayList<CarBean>>>(
				Request.Method.POST, url, listener_car);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * Parses the whole reply into a CompanyMansgerBxBean and posts message 5.
	 */
	private RequesListener<CompanyMansgerBxBean> listener_bx = new RequesListener<CompanyMansgerBxBean>() {

		@Override
		public void onResponse(CompanyMansgerBxBean response) {
			companyBxBean = response;
			mHandler.sendEmptyMessage(5);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	/** 加载报销 */
	private void loadCompanyBx() {
		loadingDialog.setMessage("正在加载审批信息...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
				+ "?cjApply=apply_bx&qiyeCode="
				+ MyApplication.qiyeCode;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CompanyMansgerBxBean> requtst = new GsonRequest<CompanyMansgerBxBean>(
				Request.Method.POST, url, listener_bx);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * Receives the refusal result and posts message 3. refurseCar shows no loading dialog, so
	 * neither callback dismisses one.
	 */
	private RequesListener<CommonBean> listener_carr = new RequesListener<CommonBean>() {

		@Override
		public void onResponse(CommonBean response) {
			bean = response;
			mHandler.sendEmptyMessage(3);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
		}
	};

	/**
	 * 拒绝
	 */
	private void refurseCar(String refuseInfoId,String userid) {
		// Sends the chosen reason id as refuseInfoId along with the applicant's user id and the
		// company code.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa"
				+ "?cjApply=user_evcar_refuse&refuseInfoId="
				+ refuseInfoId + "&userId="+userid+"&qiyeCode="
				+ MyApplication.qiyeCode+ "&type=refuse";
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Request.Method.POST, url, listener_carr);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * The reply is parsed as a bare list of CarBean rather than a CommonBean wrapper; message 4
	 * then opens the reason dialog.
	 */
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

	/**
	 * 拒绝列表
	 */
	private void refurseList() {
		// Requests the dictionary of refusal reasons; unlike the other loaders this request
		// carries no company code and is not logged.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa" + "?cjApply=ev_dict&type=refuse";
		GsonRequest<ArrayList<CarBean>> requtst = new GsonRequest<ArrayList<CarBean>>(
				Request.Method.POST, url, listener_refurselist);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * Result of a reimbursement audit; message 6 reloads the reimbursement tab when the state is
	 * "0".
	 */
	private RequesListener<CommonBean> listener_audit = new RequesListener<CommonBean>() {

		@Override
		public void onResponse(CommonBean response) {
			bean = response;
			mHandler.sendEmptyMessage(6);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	/** 审批 */
	public void audit(String id, String opr) {
		loadingDialog.setMessage("正在处理...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa" + "?cjApply=apply_bx_audit&id=" + id
				+ "&opr=" + opr;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Request.Method.POST, url, listener_audit);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/** 拒绝 */
	public void cancel(final int index,String id,final String userid) {
		showDialogMessage(CarRequestActivity.this, "确定拒绝申请吗！",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						refurseCar("23",userid);
						CarRequestActivity.this.index=index;
					}
				});
	}

	/**
	 * 派车
	 */
	public void choose(String id) {
		starActivity(CompanyManagerChooseCarActivity.class, "ID", id);
	}

	/**
	 * Caches the row views of adapter_company_maa so recycled rows skip findViewById.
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
	 * Rows for the request tab. Each row's buttons act on the bean captured for that position.
	 */
	class CompanyManagerApplyAdapter extends BaseAdapter {
		private ArrayList<CompanyMansgerApplyBean> mData;
		private Context mContext;

		public CompanyManagerApplyAdapter(Context context,
				ArrayList<CompanyMansgerApplyBean> data) {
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
			CompanyMaaHolder holder;
			// A recycled view is reused only when it already carries a holder tag; otherwise a new
			// row is inflated and tagged.
			if (convertView != null && convertView.getTag() != null) {
				holder = (CompanyMaaHolder) convertView.getTag();
			} else {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.adapter_company_maa,
						null);
				holder = new CompanyMaaHolder(convertView);
				convertView.setTag(holder);
			}
			ImageView car_iv = (ImageView) convertView
					.findViewById(R.id.car_iv);

			final CompanyMansgerApplyBean bean = mData.get(position);
			holder.name_tv.setText(bean.getName());
			holder.phone_tv.setText(bean.getPhne());
			holder.reason_tv.setText("事由：" + bean.getContent());
			holder.time_tv.setText("申请时间：" + bean.getApplyDate() + " "
					+ bean.getApplyTime());
			// Refusing records the row and the applicant's user id, then fetches the reason list;
			// the refusal itself is sent only after a reason is confirmed in the dialog.
			holder.refuse_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					index=position;
					userID=bean.getUserId();
					refurseList();
				}
			});
			holder.agree_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(bean.getUserId());
				}
			});
			holder.tel_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					call(bean.getPhne());
				}
			});
			// Loads the applicant image, scaled to at most 50 by 50, into the row, with icon_mika
			// both as placeholder and on error. A new ImageLoader and BitmapCache are built for
			// each row drawn.
			ImageListener listener = ImageLoader.getImageListener(car_iv,
					R.drawable.icon_mika, R.drawable.icon_mika);
			ImageLoader imageLoader = new ImageLoader(mRequestQueue,
					new BitmapCache());
			imageLoader.get(bean.getImage(), listener, 50, 50);
			return convertView;
		}
	}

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

	/**
	 * Rows for the reimbursement tab. It reuses the request row layout, hides the phone icon and
	 * shows the track and amount views.
	 */
	class CompanyManagerBxAdapter extends BaseAdapter {
		private ArrayList<CompanyMansgerBxBean.Info> mData;
		private Context mContext;
		private int mIndex = 0;

		public CompanyManagerBxAdapter(Context context,
				ArrayList<CompanyMansgerBxBean.Info> data) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			CompanyBxHolder holder;
			if (convertView != null && convertView.getTag() != null) {
				holder = (CompanyBxHolder) convertView.getTag();
			} else {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.adapter_company_maa,
						null);
				holder = new CompanyBxHolder(convertView);
				convertView.setTag(holder);
			}
			ImageView car_iv = (ImageView) convertView
					.findViewById(R.id.car_iv);

			final CompanyMansgerBxBean.Info bean = mData.get(position);
			holder.name_tv.setText(bean.getUserName());
			holder.reason_tv.setText("事由：" + bean.getBxsy());
			holder.time_tv.setText("时间：" + bean.getStartDate() + " "
					+ bean.getStartTime());
			// Shows the reimbursement amount followed by the yuan sign; for example 12.5 becomes
			// "12.5元".
			holder.amount_tv.setText(bean.getBxfei() + "元");

			holder.tel_iv.setVisibility(View.GONE);
			holder.track_tv.setVisibility(View.VISIBLE);
			holder.amount_tv.setVisibility(View.VISIBLE);

			// Both buttons ask for confirmation in a message dialog that names the user and amount
			// before calling audit; case 6 of mHandler dismisses that dialog afterwards.
			holder.refuse_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialogMessage(CarRequestActivity.this, "确定拒绝 "
							+ bean.getUserName() + " 的报销申请（"
							+ bean.getBxfei() + "元）？", new OnClickListener() {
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
					showDialogMessage(CarRequestActivity.this, "确定同意 "
							+ bean.getUserName() + " 的报销申请（"
							+ bean.getBxfei() + "元）？确定后将从企业账户中扣除相应金额",
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									audit(bean.getId(), "15");
								}
							});
				}
			});
			// Opens the track screen for the car tied to this reimbursement.
			holder.track_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					starActivity(LocusActivity.class, "ID", bean.getCar_id());
				}
			});

			ImageListener listener = ImageLoader.getImageListener(car_iv,
					R.drawable.icon_mika, R.drawable.icon_mika);
			ImageLoader imageLoader = new ImageLoader(mRequestQueue,
					new BitmapCache());
			imageLoader.get(bean.getImage(), listener, 50, 50);
			return convertView;
		}
	}

	/**
	 * Runs the UI updates for the network callbacks, keyed by message number: 1 cars, 2 requests,
	 * 3 refusal result, 4 refusal reasons, 5 reimbursements, 6 audit result. Error messages (-1)
	 * fall to default and change nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A missing response, a state other than "0", or a null or empty list shows the
				// empty panel with the contact button; otherwise the car list is shown with its
				// count, for example three cars give "全部车辆(3)".
				if (carBeans == null
						|| !carBeans.getState().equals("0")||carBeans.getInfoList()==null||carBeans.getInfoList().size()==0) {
					total_tv.setVisibility(View.GONE);
					none_ll.setVisibility(View.VISIBLE);
					companyc_lv.setVisibility(View.GONE);
					company_lv.setVisibility(View.GONE);
					connect_btn.setVisibility(View.VISIBLE);
					none_tv.setText("快开通企业常包用车\n随时管理查看新能源汽车使用状态");
				} else {
					adapterc = new CompanyAdapter(
							CarRequestActivity.this, carBeans.getInfoList(),"1");
					companyc_lv.setAdapter(adapterc);
					companyc_lv.setVisibility(View.VISIBLE);
					company_lv.setVisibility(View.GONE);
					none_ll.setVisibility(View.GONE);
					total_tv.setText("全部车辆("
							+ carBeans.getInfoList().size() + ")");
					total_tv.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				// Here only a null list counts as empty; a non-null empty list takes the list
				// branch and shows "申请人数(0)" above an empty list. The contact button is hidden on
				// this tab.
				if (companyBeans == null
						|| !companyBeans.getState().equals("0")||companyBeans.getInfoList()==null) {
					none_ll.setVisibility(View.VISIBLE);
					companyc_lv.setVisibility(View.GONE);
					company_lv.setVisibility(View.GONE);
					total_tv.setText("申请人数(0)");
					total_tv.setVisibility(View.GONE);
					connect_btn.setVisibility(View.GONE);
					none_tv.setText("还没有用车申请\n快告诉小伙伴可以绿色出行啦");
				} else {
					adapter = new CompanyManagerApplyAdapter(
							CarRequestActivity.this,
							companyBeans.getInfoList());
					company_lv.setAdapter(adapter);
					companyc_lv.setVisibility(View.GONE);
					company_lv.setVisibility(View.VISIBLE);
					none_ll.setVisibility(View.GONE);
					total_tv.setText("申请人数("
							+ companyBeans.getInfoList().size() + ")");
					total_tv.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				// Success for a refusal is state "1". It closes the reason dialog and reloads the
				// request tab, or the reimbursement tab when another tab is checked. The server
				// message is shown in a toast whatever the state.
				if (bean != null && bean.getState().equals("1")) {
					dialogMessage.dismiss();
					if (apply_rb.isChecked()) {
						loadCompanyManagerApply();
					} else {
						loadCompanyBx();
					}
				}
				if (bean != null)
					ToastUtils.showShort(bean.getMsg());
				break;
			case 4:
				// With no reasons returned, no dialog opens and the tap does nothing visible.
				if (refuseBeans != null && refuseBeans.size() != 0)
					showDialogRefuse(CarRequestActivity.this, refuseBeans);
				break;
			case 5:
				// Both the failure branch and the empty-list branch show the same empty panel,
				// with the count label hidden and the contact button off.
				if (companyBxBean != null
						&& companyBxBean.getState().equals("0")) {
					if(companyBxBean.getInfoList()!=null&&companyBxBean.getInfoList().size()!=0){
						company_lv
								.setAdapter(new CompanyManagerBxAdapter(
										CarRequestActivity.this,
										companyBxBean.getInfoList()));
						companyc_lv.setVisibility(View.GONE);
						company_lv.setVisibility(View.VISIBLE);
						none_ll.setVisibility(View.GONE);
						total_tv.setText("审批人数("
								+ companyBxBean.getInfoList().size() + ")");
						total_tv.setVisibility(View.VISIBLE);
					}else{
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
				// Success for an audit is state "0". The confirmation dialog is closed only if it
				// is still showing, and the server message is shown in a toast.
				if (bean != null && bean.getState().equals("0")) {
					loadCompanyBx();
				}
				if (dialogMessage != null && dialogMessage.isShowing()) {
					dialogMessage.dismiss();
				}
				if (bean != null)
					ToastUtils.showShort(bean.getMsg());
				break;
			default:
				break;
			}
		}
	};

	/** 选择拒绝理由的对话框 */
	@SuppressLint("NewApi")
	public void showDialogRefuse(Context context,ArrayList<CarBean> refuseBeans) {
		// Stores the dialog in dialogMessage so case 3 of mHandler can close it once the refusal
		// succeeds. The refuseBeans parameter hides the field of the same name.
		dialogMessage = new DialogPlus.Builder(context)
				.setContentHolder(new ViewHolder(R.layout.dialog_refuse))
				.setCancelable(true)
				.setGravity(Gravity.CENTER)
				.setBackgroundColorResourceId(R.color.transparent)
				.create();
		View content = dialogMessage.getHolderView();
		Button confirm = (Button) content.findViewById(R.id.btn_dialog_confirm);
		Button cancel =(Button) content.findViewById(R.id.btn_dialog_cancel);
		ListView refuseView=(ListView) content.findViewById(R.id.refuse_lv);
		final RefuseAdapter adapter =new RefuseAdapter(context,refuseBeans);
		refuseView.setAdapter(adapter);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getPayment on RefuseAdapter supplies the selected reason id. If it is null or
				// empty a toast asks for a reason; otherwise the refusal is sent for the userID
				// stored by the row's refuse button, and the dialog stays open until the result
				// arrives.
				if(adapter.getPayment()!=null&&!adapter.getPayment().equals("")){
					refurseCar(adapter.getPayment(),userID);
				}else{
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
}
