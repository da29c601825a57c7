package com.norvelin.newenergycompany.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.database.Recorddbhelper;
import com.norvelin.newenergycompany.utils.Constant;
import com.norvelin.newenergycompany.utils.QRCodeUtil;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.utils.Tool;
import com.norvelin.newenergycompany.view.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 所有界面的基类：网络队列、应用对象、本地数据库、加载框、提示框、分享及常用方法
 */
public class BaseActivity extends FragmentActivity {

	/** 全局请求队列（由应用上下文创建一次） */
	public static RequestQueue mRequestQueue;
	private static Context queueContext;

	/** 客服热线 */
	private static final String HOTLINE = "10000000000";

	public MyApplication application;
	public Recorddbhelper dbhelper;
	public LoadingDialog loadingDialog;
	public DialogPlus dialogMessage;

	/** 友盟分享 */
	public UMSocialService mController;
	public WeiXinShareContent weixinContent;
	public CircleShareContent circleMedia;
	public QQShareContent qqShareContent;
	public QZoneShareContent qZoneShareContent;
	public SinaShareContent sinaShareContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		Context appContext = getApplicationContext();
		if (mRequestQueue == null || queueContext != appContext) {
			mRequestQueue = Volley.newRequestQueue(appContext);
			queueContext = appContext;
		}
		dbhelper = new Recorddbhelper(this);
		loadingDialog = new LoadingDialog(this);

		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		weixinContent = new WeiXinShareContent();
		circleMedia = new CircleShareContent();
		qqShareContent = new QQShareContent();
		qZoneShareContent = new QZoneShareContent();
		sinaShareContent = new SinaShareContent();
		mController.setShareMedia(weixinContent);
		mController.setShareMedia(circleMedia);
		mController.setShareMedia(qqShareContent);
		mController.setShareMedia(qZoneShareContent);
		mController.setShareMedia(sinaShareContent);
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		loadingDialog.dismiss();
		if (dialogMessage != null && dialogMessage.isShowing())
			dialogMessage.dismiss();
		super.onDestroy();
	}

	/**
	 * 跳转界面
	 */
	public void intent(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * 跳转界面
	 */
	public void starActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * 跳转界面并带一个参数
	 */
	public void starActivity(Class<?> cls, String key, String value) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	/**
	 * 微信授权登录，用于绑定微信账户
	 */
	public void weixinLogin() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.WEIXINappID);
		api.registerApp(Constant.WEIXINappID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "micar_bind";
		if (!api.sendReq(req)) {
			ToastUtils.showShort("请先安装微信客户端");
		}
	}

	/**
	 * 拨打电话，号码为空时拨打客服热线
	 */
	public void call(String tel) {
		if (tel == null || tel.trim().equals(""))
			tel = HOTLINE;
		callz(tel);
	}

	/**
	 * 直接拨打给定号码
	 */
	public void callz(String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		startActivity(intent);
	}

	/**
	 * 是否有可用网络
	 */
	public boolean checkNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 手机识别码（取不到时同推送注册一样用 0123456789）
	 */
	@SuppressLint("MissingPermission")
	public String getIMEI() {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		if (imei == null || imei.equals(""))
			imei = "0123456789";
		return imei;
	}

	/**
	 * 按格式返回当前时间
	 */
	public String getCurrTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 字符串（电量、里程）转为进度条用的整数
	 */
	public int setInt(String value) {
		try {
			return (int) Math.round(Double.valueOf(value.replace("%", "").trim()));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 中文转码
	 */
	public String gbEncoding(String str) {
		return Tool.gbEncoding(str);
	}

	/**
	 * 提示框（确定、取消）
	 */
	@SuppressLint("NewApi")
	public void showDialogMessage(Context context, String text, View.OnClickListener listener) {
		showDialogMessage(context, text, getString(R.string.cancel), getString(R.string.confirm), listener);
	}

	/**
	 * 提示框（自定义取消、确定文字）
	 */
	@SuppressLint("NewApi")
	public void showDialogMessage(Context context, String text, String cancels, String sure,
			View.OnClickListener listener) {
		dialogMessage = new DialogPlus.Builder(context)
				.setContentHolder(new ViewHolder(R.layout.dialog_content))
				.setCancelable(true)
				.setGravity(Gravity.CENTER)
				.setBackgroundColorResourceId(R.color.transparent).create();
		View content = dialogMessage.getHolderView();
		Button confirm = (Button) content.findViewById(R.id.btn_dialog_confirm);
		Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
		TextView text_content = (TextView) content.findViewById(R.id.text_content);

		text_content.setText(text);
		cancel.setText(cancels);
		confirm.setText(sure);
		confirm.setOnClickListener(listener);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialogMessage.dismiss();
			}
		});
		dialogMessage.show();
	}

	/**
	 * 说明提示框（只有确定）
	 */
	@SuppressLint("NewApi")
	public void showDialogNoteT(Context context, String text) {
		dialogMessage = new DialogPlus.Builder(context)
				.setContentHolder(new ViewHolder(R.layout.dialog_note))
				.setCancelable(true)
				.setGravity(Gravity.CENTER)
				.setBackgroundColorResourceId(R.color.transparent).create();
		View content = dialogMessage.getHolderView();
		Button confirm = (Button) content.findViewById(R.id.btn_dialog_confirm);
		TextView text_content = (TextView) content.findViewById(R.id.text_content);
		text_content.setText(text);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialogMessage.dismiss();
			}
		});
		dialogMessage.show();
	}

	/**
	 * 设置窗口背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 弹出框关闭后恢复背景
	 */
	public class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * 生成二维码并显示
	 */
	public void setQR(String text, ImageView iv) {
		int size = getResources().getDimensionPixelSize(R.dimen.qr_width);
		String path = new File(getFilesDir(), "qr_personal.jpg").getPath();
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);
		if (QRCodeUtil.createQRImage(text, size, size, logo, path)) {
			iv.setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}
}
