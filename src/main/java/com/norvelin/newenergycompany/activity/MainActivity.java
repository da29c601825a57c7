/*
 * Main screen of the app: one fragment container switched by a bottom bar of radio tabs, with the
 * selected tab kept in current. Server calls go into mRequestQueue. Each listener stores its
 * parsed bean in a field and posts a message code to mHandler. The handler then picks the
 * fragment, opens dialogs, polls car status or runs the version check. After every order response
 * it calls versionShow. A newer server version can start and bind DownloadService, whose callback
 * may finish the activity. Two back presses within two seconds exit the app.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.OrderBean;
import com.norvelin.newenergycompany.bean.VersionBean;
import com.norvelin.newenergycompany.fragment.GuideFragment;
import com.norvelin.newenergycompany.fragment.MineControlFragment;
import com.norvelin.newenergycompany.fragment.NoNetFragment;
import com.norvelin.newenergycompany.fragment.OpenCarFragment;
import com.norvelin.newenergycompany.fragment.PersonalFragment;
import com.norvelin.newenergycompany.fragment.RentFragment;
import com.norvelin.newenergycompany.fragment.SettingFragment;
import com.norvelin.newenergycompany.update.DownloadService;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.MD5;
import com.norvelin.newenergycompany.utils.SystemBarTintManager;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.utils.Tool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends BaseActivity 
{

	/**
	 * Its change listener, set in onCreate, drives all tab switching.
	 */
	private RadioGroup main_bottom_group;
	/**
	 * Restyled and re-checked together by setButton.
	 */
	public RadioButton temporary_rb,guide_rb,set_rb,corporate_rb;

	/**
	 * Fetched lazily on the first beginTransaction call.
	 */
	private FragmentManager fragmentManageer;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Created once and reused for the no-order and server-error cases. Asking again to show the
	 * same instance returns early in beginTransaction because it is already added.
	 */
	public RentFragment rentFragment;

	/**
	 * Static, so it is shared across instances; reset to false when the rental tab is chosen and
	 * on exit.
	 */
	public static boolean pop=false;
	
	/**
	 * Selected tab: 1 temporary_rb, 2 guide_rb, 3 corporate_rb, 4 set_rb. setButton ignores any
	 * other value.
	 */
	private int current=0;

	/**
	 * Time of the last back press in milliseconds. It starts at 0, so the first press always shows
	 * the toast, because the current time minus 0 is above 2000.
	 */
	private long exitTime = 0;

	/**
	 * Last haveOrder response, read by handler case 1; it may be null.
	 */
	private OrderBean bean;
	
	/**
	 * Installed versionCode as a double; it stays 0 if the package lookup fails.
	 */
	public double currentVersionCode;
	public VersionBean versionBean;
	/**
	 * Server version parsed in handler case CHECKVERSION. A string such as "abc" falls back to
	 * 1.0, which prompts an update only when currentVersionCode is 0.
	 */
	public double versionNo;
	/**
	 * Message code for the version result; kept apart from 1, 2, -1 and -2 used by the other
	 * responses.
	 */
	private final int CHECKVERSION = 9;
	
	private CommonBean commonBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		main_bottom_group = (RadioGroup) findViewById(R.id.main_bottom_group);
		temporary_rb = (RadioButton) findViewById(R.id.temporary_rb);
		guide_rb = (RadioButton) findViewById(R.id.guide_rb);
		set_rb = (RadioButton) findViewById(R.id.set_rb);
		corporate_rb = (RadioButton) findViewById(R.id.corporate_rb);

		// Starting on the rental tab means onResume styles it and runs haveOrder. It also makes
		// the listener ignore the first selection of this tab.
		current=1;
		rentFragment=new RentFragment();
		
		main_bottom_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// When Tool.isFastClick reports true, only the checked state is put back to the
				// current tab, and nothing is loaded.
				if(Tool.isFastClick()){
					setButton(current);
	            	return;
				}
				// Every accepted switch resets the status bar; handler case 1 may later turn it
				// blue.
				setTitleColor(2);
				switch (checkedId) {
				case R.id.temporary_rb:
					// Choosing the tab already shown returns early. This also covers the listener
					// firing again when setButton calls setChecked.
					if(current==1) return;
					current=1;
					pop=false;
					// Offline, MineControlFragment is shown if rulesBean is cached, otherwise
					// NoNetFragment. Online, haveOrder asks the server and handler case 1 picks
					// the fragment.
					if(!checkNetworkAvailable())
					{
						if(application.rulesBean==null)	beginTransaction(new NoNetFragment(),1);
						else beginTransaction(new MineControlFragment(),1);
					}else {
						haveOrder();
					}
					break;
				case R.id.guide_rb:
					if(current==2) return;
					current=2;
					
					if(!checkNetworkAvailable())
					{
						beginTransaction(new NoNetFragment(),1);
						break;
					}else {
						beginTransaction(new GuideFragment(),1);
					}
					
					break;
				// The scan tab does not change current. After CaptureActivity is launched,
				// setButton(current) below re-checks the previous tab: from tab 2, guide_rb is
				// checked again.
				case R.id.sao_rb:
					intent(CaptureActivity.class);
					break;
				case R.id.corporate_rb:
					if(current==3) return;
					current=3;
					if(!checkNetworkAvailable())
					{   setTitleColor(2);
						beginTransaction(new NoNetFragment(),1);
						break;
					}
					beginTransaction(new PersonalFragment(),1);

					break;
				// Settings has no network check and opens even offline.
				case R.id.set_rb:
					if(current==4) return;
					current=4;
					beginTransaction(new SettingFragment(),1);
					break;
				}
				// Redraws all four tabs for the new selection.
				setButton(current);
			}
		});

		// If the lookup fails, currentVersionCode stays 0, so any server version above 0 prompts
		// an update.
		try {
			PackageInfo info = getPackageManager() 
					.getPackageInfo(getPackageName(), 0);
			String versionName = info.versionName;
			currentVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Bound only after the user accepts an update in handler case CHECKVERSION. The callback
		// is registered before start so the service's reports reach it.
		conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// isBinded decides whether onDestroy calls unbindService; unbinding a connection
				// that is not bound throws IllegalArgumentException.
				isBinded = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder = (DownloadService.DownloadBinder) service;
				Logger.getLogger().i("服务启动。。。");
				isBinded = true;
				binder.addCallback(callback);
				binder.start();
			}
		};

		// The license dialog opens on each creation while MyApplication.appApplyFlg equals "0".
		if(MyApplication.appApplyFlg.equals("0"))
			showDialogLicense();
	}// onCreate end
	
	public void onResume() 
	{
		super.onResume();
		
		// Runs after onCreate and on every return to the screen, so the tab style and content are
		// refreshed each time.
		setTitleColor(2);
		
		setButton(current);
		if (!checkNetworkAvailable()) 
		{
			// Offline, only the rental tab with cached rulesBean gets MineControlFragment; every
			// other case gets NoNetFragment and stops here.
			if(current==1 && application.rulesBean!=null)
				beginTransaction(new MineControlFragment(),1);
			else 
				beginTransaction(new NoNetFragment(),1);
			return;
		}
		
		// Online, only the rental tab reloads; the other tabs keep their current fragment.
		if(current==1)
		{
			haveOrder();
		}
		
		
	}

	/**
	 * Each branch gives the chosen tab its "_s" drawable and yellowt text and checks it. The other
	 * three tabs get their plain drawable and maroon text. corporate_rb's text is reset to
	 * R.string.personal in every branch. Any index outside 1 to 4 changes nothing.
	 */
	private void setButton(int index) {

		if (index == 4) {

			Drawable drawable4 = getResources().getDrawable(R.drawable.icon_set_s);
			// setCompoundDrawables draws the drawable with the bounds it already has, so they are
			// set here to the minimum size first.
			drawable4.setBounds(0, 0,
					drawable4.getMinimumWidth(),
					drawable4.getMinimumHeight());
			set_rb.setCompoundDrawables(null, drawable4,
					null, null);
			set_rb.setTextColor(getResources().getColor(
					R.color.yellowt));
			set_rb.setChecked(true);
			
			Drawable drawable = getResources().getDrawable(R.drawable.icon_temporary);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			temporary_rb.setCompoundDrawables(null, drawable,
					null, null);
			temporary_rb.setTextColor(getResources().getColor(
					R.color.maroon));

			Drawable drawable1 = getResources().getDrawable(R.drawable.icon_guide);
			drawable1.setBounds(0, 0,drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
			guide_rb.setCompoundDrawables(null, drawable1, null, null);
			guide_rb.setTextColor(getResources().getColor(
					R.color.maroon));

			Drawable drawable2 = getResources().getDrawable(R.drawable.icon_personal);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			corporate_rb.setCompoundDrawables(null, drawable2,
					null, null);
			corporate_rb.setTextColor(getResources().getColor(
					R.color.maroon));
			corporate_rb.setText(getString(R.string.personal));

			
		} else if (index == 1) {// 临时租车

			Drawable drawable = getResources().getDrawable(R.drawable.icon_temporary_s);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			temporary_rb.setCompoundDrawables(null, drawable,
					null, null);
			temporary_rb.setTextColor(getResources().getColor(
					R.color.yellowt));
			temporary_rb.setChecked(true);

			Drawable drawable1 = getResources().getDrawable(R.drawable.icon_guide);
			drawable1.setBounds(0, 0,drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
			guide_rb.setCompoundDrawables(null, drawable1, null, null);
			guide_rb.setTextColor(getResources().getColor(
					R.color.maroon));

			Drawable drawable2 = getResources().getDrawable(R.drawable.icon_personal);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			corporate_rb.setCompoundDrawables(null, drawable2,
					null, null);
			corporate_rb.setTextColor(getResources().getColor(
					R.color.maroon));
			corporate_rb.setText(getString(R.string.personal));
			
			Drawable drawable4 = getResources().getDrawable(R.drawable.icon_set);
			drawable4.setBounds(0, 0,
					drawable4.getMinimumWidth(),
					drawable4.getMinimumHeight());
			set_rb.setCompoundDrawables(null, drawable4,
					null, null);
			set_rb.setTextColor(getResources().getColor(
					R.color.maroon));

		} else if (index == 2){

			Drawable drawable = getResources().getDrawable(R.drawable.icon_temporary);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			temporary_rb.setCompoundDrawables(null, drawable,
					null, null);
			temporary_rb.setTextColor(getResources().getColor(
					R.color.maroon));

			Drawable drawable1 = getResources().getDrawable(R.drawable.icon_guide_s);
			drawable1.setBounds(0, 0,drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
			guide_rb.setCompoundDrawables(null, drawable1, null, null);
			guide_rb.setTextColor(getResources().getColor(R.color.yellowt));
			guide_rb.setChecked(true);
			
			Drawable drawable2 = getResources().getDrawable(R.drawable.icon_personal);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			corporate_rb.setCompoundDrawables(null, drawable2,
					null, null);
			corporate_rb.setTextColor(getResources().getColor(
					R.color.maroon));
			corporate_rb.setText(getString(R.string.personal));
			
			Drawable drawable4 = getResources().getDrawable(R.drawable.icon_set);
			drawable4.setBounds(0, 0,
					drawable4.getMinimumWidth(),
					drawable4.getMinimumHeight());
			set_rb.setCompoundDrawables(null, drawable4,
					null, null);
			set_rb.setTextColor(getResources().getColor(
					R.color.maroon));

		} else if (index == 3) {

			Drawable drawable = getResources().getDrawable(R.drawable.icon_personal_s);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			corporate_rb.setCompoundDrawables(null, drawable, null, null);
			corporate_rb.setTextColor(getResources().getColor(
					R.color.yellowt));
			corporate_rb.setText(getString(R.string.personal));
			corporate_rb.setChecked(true);
			
			Drawable drawable1 = getResources().getDrawable(R.drawable.icon_guide);
			drawable1.setBounds(0, 0,drawable1.getMinimumWidth(),drawable1.getMinimumHeight());
			guide_rb.setCompoundDrawables(null, drawable1, null, null);
			guide_rb.setTextColor(getResources().getColor(R.color.maroon));
			
			Drawable drawable2 = getResources().getDrawable(R.drawable.icon_temporary);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			temporary_rb.setCompoundDrawables(null, drawable2,
					null, null);
			temporary_rb.setTextColor(getResources().getColor(R.color.maroon));
			
			Drawable drawable4 = getResources().getDrawable(R.drawable.icon_set);
			drawable4.setBounds(0, 0,
					drawable4.getMinimumWidth(),
					drawable4.getMinimumHeight());
			set_rb.setCompoundDrawables(null, drawable4,
					null, null);
			set_rb.setTextColor(getResources().getColor(
					R.color.maroon));
		} 
	}

	public void setTitleColor(int type) 
	{
		// A new tint manager is made on each call. Any type other than 0 or 1, such as the 2
		// passed by the tab listener and onResume, gives title_b1.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);

		if (type == 0)// 蓝色背景
			tintManager
					.setStatusBarTintResource(R.color.blue);
		else if (type == 1)// 绿色背景
			tintManager
					.setStatusBarTintResource(R.color.green);
		else
			tintManager
					.setStatusBarTintResource(R.color.title_b1);
	}

	/*
	 * 替换fragment，不进行回退
	 */
	public void beginTransaction(Fragment fragment, int type) 
	{
		// The manager is cached after the first call; each call opens its own transaction.
		if (fragmentManageer == null)
			fragmentManageer = getSupportFragmentManager();

		if (fragment.isAdded()) return; // already shown: support-v4 r7's replace would take it out of the container
		fragmentTransaction = fragmentManageer.beginTransaction();
		fragmentTransaction.replace(R.id.main_fragment_container, fragment);
		try
		{
			// Commit exceptions are swallowed. For example, commit throws IllegalStateException
			// after onSaveInstanceState, and then the old fragment simply stays.
			fragmentTransaction.commit();
		}catch(Exception e){}
		
	}

	
	/**
	 * 极光推送注册
	 */
	private void pushRegister()
	{
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		// Device id and line number come from TelephonyManager and may be null or empty.
		String IMEI= tm.getDeviceId();// 手机识别码（IMEI)---数据库保存（终端号）
		String PHONE = tm.getLine1Number();// 获取手机号码
		
		// Null or empty values are replaced before the URL is built. A number with a "+86" prefix
		// has it removed, so "+86XXXX" becomes "XXXX".
		if(IMEI==null || IMEI.equals("")) IMEI="0123456789";
		if(PHONE==null || PHONE.equals("")) PHONE=MyApplication.phone;
		else PHONE=PHONE.replace("+86", "");
		
		String pushid=JPushInterface.getRegistrationID(this);
		
		// checkStr is the MD5 of registration id, phone, the digit 1 and today's date as
		// yyyy-MM-dd, in that order. The result depends on the day the request is built.
		String url = Constant.SERVER
			+ "/OAapp/WebObjects/OAapp.woa?mqApply=push_register&registerId="
			+ pushid
			+ "&phone="
			+ PHONE
			+ "&deviceCode="
			+ IMEI
			+ "&type=" + 1 + "&checkStr="
			+ MD5.Md5(pushid + PHONE + 1
					+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		
		Logger.getLogger().i("URL=" + url);
		
		// No listener is passed, so no response is handled.
		GsonRequest<String> requtst = new GsonRequest<String>(Method.POST, url,null);
		
		mRequestQueue.add(requtst);
		
		mRequestQueue.start();
	}
	
	/**
	 * 判断是否有订单
	 */
	public void haveOrder()
	{
		// Both branches of listener_haveOrder dismiss this dialog, so it is shown only while the
		// request is pending.
		loadingDialog.setMessage("正在加载...");
		loadingDialog.dialogShow();
		
		String url = Constant.SERVER
			+ "/OAapp/WebObjects/OAapp.woa?mqApply=haveOrder&userId="
			+ MyApplication.user_id;
		
		Logger.getLogger().i("URL=" + url);
		
		GsonRequest<OrderBean> requtst = new GsonRequest<OrderBean>(Method.POST, url,listener_haveOrder);
		
		mRequestQueue.add(requtst);
		
		mRequestQueue.start();
	}
	
	/**
	 * Success stores the bean and posts 1; failure posts -2, and handler case -2 falls back to
	 * rentFragment.
	 */
	private RequesListener<OrderBean> listener_haveOrder = new RequesListener<OrderBean>() 
	{

		@Override
		public void onResponse(OrderBean result) {

			// bean is assigned before the message is sent, so handler case 1 reads this response.
			bean = result;
			
			mHandler.sendEmptyMessage(1);
			
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-2);
			loadingDialog.dismiss();
		}
	};
	
	/**
	 * 服务端是否有新版本
	 */
	public void versionShow()
	{
		// Called only from handler case 1, so the version check follows each order response.
		String url = Constant.SERVER
			+ "/OAapp/WebObjects/OAapp.woa?cjApply=versionShow&code=micar&out=json";
		
		Logger.getLogger().i("URL=" + url);
		
		GsonRequest<VersionBean> requtst = new GsonRequest<VersionBean>(Method.POST, url,listener_update);
		
		mRequestQueue.add(requtst);
		
		mRequestQueue.start();
	}
	
	private RequesListener<VersionBean> listener_update = new RequesListener<VersionBean>() 
	{

		@Override
		public void onResponse(VersionBean result) 
		{
			versionBean = result;
			// Handled in case CHECKVERSION; the error branch posts -1, which falls to the
			// handler's default and is ignored.
			mHandler.sendEmptyMessage(CHECKVERSION);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) 
		{
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};
	
	/**
	 * 车辆状态查询
	 */
	public void car_sta_check(String orderId,String type) 
	{
		// Called by runnable with the orderId and type fields. This request does not touch the
		// loading dialog.
		String url = Constant.SERVER
				+ "/OAapp/WebObjects/OAapp.woa?mqApply=car_sta_check&orderId="
				+ orderId+"&type="+type;
		
		Logger.getLogger().i("URL=" + url);
		
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(Method.POST, url,listener_car_sta_check);
		
		mRequestQueue.add(requtst);
		
		mRequestQueue.start();
	}
	
	
	/**
	 * Success stores commonBean and posts 2. On error -1 is posted and ignored, so no further poll
	 * is scheduled and polling ends.
	 */
	private RequesListener<CommonBean> listener_car_sta_check = new RequesListener<CommonBean>() 
	{

		@Override
		public void onResponse(CommonBean result) {
			
			commonBean = result;
			
			mHandler.sendEmptyMessage(2);
		}

		@Override
		public void onErrorResponse(VolleyError error) 
		{
			mHandler.sendEmptyMessage(-1);
		}
	};
	
	/**
	 * Every network result is dispatched here by message code; each case reads the field its
	 * listener filled.
	 */
	public Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
			case -2:
				// A failed order check is treated like having no order: rental tab with
				// rentFragment.
				ToastUtils.showShort(R.string.severice_err);
				
				setButton(1);
				beginTransaction(rentFragment,0);
				
				break;
				
			case 2://车辆实时状态查询
				// State "0" ends polling: the code picks a dialog or a reload, and pending
				// runnable posts are removed. Any other state re-posts runnable after 3000 ms, so
				// the check repeats every 3 seconds.
				if(commonBean.getState().equals("0"))
				{
					String code=commonBean.getCode();
					
					// Any open dialog is closed first, because the dialogs below replace the
					// dialogMessage reference.
					if(dialogMessage!=null && dialogMessage.isShowing())
						dialogMessage.dismiss();
					
					if(code.equals("push03"))
						showDialogNote(MainActivity.this,
								"不好意思，咪咔租车\n现在暂时只支持本人取车\n点击确定取消用车");
					else if(code.equals("push04"))
						showDialogMessage(
								MainActivity.this,
								"您的信息不完整\n请在个人中心修改信息",
								"取消", "修改信息", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										intent(PersonalActivity.class);
										dialogMessage.dismiss();
									}
								});
					else if(code.equals("push05"))
						showDialogNote(MainActivity.this,
								"小咪在为了您的用车体验用心努力\n请下次再来体验吧\n点击确定取消用车");
					else if(code.equals("push18"))
						showDialogNote(MainActivity.this,
								"您未在30分钟内到网点确认取车\n用车订单已被系统自动取消\n点击确定取消用车");
					else if(code.equals("push06") || code.equals("push14"))
					{
						// For these two codes, the order is reloaded in place of a dialog.
						haveOrder();
					}
					
					mHandler.removeCallbacks(runnable);
				}
				else 
				{
					mHandler.postDelayed(runnable, 3* 1000);
				}
				
				break;
				
			case 1:
				
				// A null bean, or a null, empty or "-1" state, counts as no order and shows
				// rentFragment.
				if(bean==null || bean.getState()==null || bean.getState().equals("") || bean.getState().equals("-1"))
				{
					setButton(1);
					beginTransaction(rentFragment,0);
				}
				else if(bean.getState().equals("0"))
				{
					// State "0" means an open order. Its id goes into application.orderId, the
					// status bar turns blue, and orderSta "10" selects OpenCarFragment; any other
					// orderSta selects MineControlFragment.
					setButton(1);
					setTitleColor(0);

					application.orderId=bean.getOrderId();
					
					if(bean.getOrderSta().equals("10"))
						beginTransaction(new OpenCarFragment(),0);
					else beginTransaction(new MineControlFragment(),0);
				}
				
				// Reached for every response, including states that change no fragment.
				versionShow();
				break;
			case CHECKVERSION:
				if (versionBean != null) 
				{
					try {
						// With server "3" and installed code 2, 3.0 > 2.0 and the prompt opens;
						// with "2" nothing happens.
						versionNo = Double.valueOf(versionBean.getVersion());
					} catch (Exception e) {
						versionNo = 1.0d;
					}
					if (versionNo > currentVersionCode) {
						// This three-argument showDialogMessage comes from the base class, not the
						// four-argument override below.
						showDialogMessage(MainActivity.this,"检测到有新版本，建议立即更新！", new View.OnClickListener() {
	
							@Override
							public void onClick(View v) 
							{
								dialogMessage.dismiss();

								ToastUtils.showLong("已在后台下载新版本！");
								
								MyApplication.isDownload = true;
								MyApplication.pathUrl = versionBean.getLink();

								if (MyApplication.isDownload) {
									Intent it = new Intent(MainActivity.this,
											DownloadService.class);
									// The service is started before it is bound, so it keeps
									// running after onDestroy unbinds it.
									startService(it);
									bindService(it, conn,
											Context.BIND_AUTO_CREATE);
								}
							}
						});
					
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onBackPressed() 
	{
		// Back never goes to a fragment back stack here; it always goes through the double-press
		// exit check.
		exitApp();
	}

	/**
	 * 双击退出函数
	 */
	private void exitApp() {
		// 判断2次点击事件时间

		if ((System.currentTimeMillis() - exitTime) > 2000) {
			// Presses at t and t+1500 ms exit; a press at t+2500 ms shows the toast again and
			// restarts the window.
			ToastUtils.showShort(R.string.exit_app);
			exitTime = System.currentTimeMillis();
		} else {
			pop=false;
			application.exit();
		}
	}

//***********************service*****************************///////////////////////////
	private DownloadService.DownloadBinder binder;
	private boolean isBinded;

	public interface ICallbackResult {
		/**
		 * Implemented by callback, which binder.addCallback hands to the download service in
		 * onServiceConnected.
		 */
		void OnBackResult(Object result);
	}

	public ServiceConnection conn = null;

	@Override
	protected void onDestroy() {
		// Unbinds only if onServiceConnected ran and no disconnect has come since.
		if (isBinded) {
			unbindService(conn);
		}
		super.onDestroy();
	}

	private ICallbackResult callback = new ICallbackResult() {
		@Override
		public void OnBackResult(Object result) {
			// The string "finish" closes the activity. Any other result is cast to Integer, and a
			// non-Integer value would throw ClassCastException.
			if ("finish".equals(result)) {
				MainActivity.this.finish();
			} else {
				int progress = (Integer) result;
			}
		}
	};
	
	/**
	 * 轮询查询车辆状态
	 */
	public Runnable runnable = new Runnable()
	{
		@Override
		public void run() 
		{
			// Uses the orderId and type fields, which must be set before the runnable is posted;
			// both default to empty strings.
			car_sta_check(orderId,type);
		}
	};
	
	public String type="";
	public String orderId="";
	
	@SuppressLint("NewApi")
	public void showDialogNote(Context context, String text) {
		// Replaces dialogMessage, so later dismiss calls act on this dialog. Only the confirm
		// button also reloads the order; closing it another way does not call haveOrder.
		dialogMessage = new DialogPlus.Builder(context)
				.setContentHolder(new ViewHolder(R.layout.dialog_note))
				.setCancelable(true)
				.setGravity(Gravity.CENTER)
				.setBackgroundColorResourceId(R.color.transparent).create();
		View content = dialogMessage.getHolderView();
		Button confirm = (Button) content.findViewById(R.id.btn_dialog_confirm);

		TextView text_content = (TextView) content
				.findViewById(R.id.text_content);

		text_content.setText(text);

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) 
			{
				dialogMessage.dismiss();
				haveOrder();
			}
		});

		dialogMessage.show();
	}
	
	@SuppressLint("NewApi")
	public void showDialogLicense() 
	{
		// The close button only dismisses. A tap anywhere else on the content opens
		// PersonalActivity with extra FROM=RED and then dismisses.
		dialogMessage = new DialogPlus.Builder(MainActivity.this)
				.setContentHolder(new ViewHolder(R.layout.dialog_red_license))
				.setCancelable(true)
				.setGravity(Gravity.CENTER)
				.setBackgroundColorResourceId(R.color.transparent).create();
		View content = dialogMessage.getHolderView();
		Button close_btn = (Button) content.findViewById(R.id.close_btn);
		
		close_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialogMessage.dismiss();
			}
		});
		
		content.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				starActivity(PersonalActivity.class, "FROM", "RED");
				dialogMessage.dismiss();
			}
		});
		dialogMessage.show();
	}

	@Override
	@SuppressLint("NewApi")
	public void showDialogMessage(Context context, String text, String cancels, String sure,
			View.OnClickListener listener) {
		// Confirm runs the caller's listener, which must dismiss dialogMessage itself, as the
		// push04 handler does. Cancel always dismisses and calls haveOrder.
		dialogMessage = new DialogPlus.Builder(context)
				.setContentHolder(new ViewHolder(R.layout.dialog_content))
				.setCancelable(true)
				.setGravity(Gravity.CENTER)
				.setBackgroundColorResourceId(R.color.transparent).create();
		View content = dialogMessage.getHolderView();
		Button confirm = (Button) content.findViewById(R.id.btn_dialog_confirm);
		Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);

		TextView text_content = (TextView) content
				.findViewById(R.id.text_content);

		text_content.setText(text);
		cancel.setText(cancels);
		confirm.setText(sure);

		confirm.setOnClickListener(listener);
		// The confirm text turns green whatever the layout sets.
		confirm.setTextColor(getResources().getColor(R.color.green));

		// 取消后重新查询订单
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) 
			{
				dialogMessage.dismiss();
				haveOrder();
			}
		});

		dialogMessage.show();
	}
}
