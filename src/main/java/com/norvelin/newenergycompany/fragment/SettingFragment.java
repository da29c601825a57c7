/*
 * Builds the settings screen and handles each tap on it. initView finds every row and the logout
 * button in the fragment_setting layout and registers the fragment as their click listener, and
 * onClick dispatches on the view id. Most work is handed to the host mMainActivity, which holds
 * the request queue, dialogs, share controller, database helper and version fields. Logout sends a
 * POST through Volley. Its listener stores the parsed response in bean and posts message 1 to a
 * Handler, which on state "0" deletes the stored user and opens the login screen. Sharing fills
 * each platform's share content and opens the share panel, while a second request reports the
 * share to the server.
 */
package com.norvelin.newenergycompany.fragment;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.umeng.socialize.media.UMImage;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.AboutActivity;
import com.norvelin.newenergycompany.activity.FeedbackActivity;
import com.norvelin.newenergycompany.activity.LoginActivity;
import com.norvelin.newenergycompany.activity.MessageSetActivity;
import com.norvelin.newenergycompany.activity.SecurityActivity;
import com.norvelin.newenergycompany.activity.WebViewActivity;
import com.norvelin.newenergycompany.activity.WebViewNoActivity;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.database.Recorddao;
import com.norvelin.newenergycompany.update.DownloadService;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

public class SettingFragment extends BaseFragment {

	private LinearLayout				security_ll,		//安全设置
										support_ll,			//客服电话
										guide_ll,			//快速入门
										messageset_ll,		//消息设置
										feedback_ll,		//意见反馈
										share_ll,			//推荐分享
										score_ll,			//应用评分
										version_ll,			//版本更新
										legal_ll,			//用户协议（法律）
										about_ll;			//关于我们
	private Button						logout_btn;			//退出登录
	private TextView					version_tv;			//当前版本

	private CommonBean					bean;

	@Override
	protected void initView() {
		security_ll = (LinearLayout) mView.findViewById(R.id.security_ll);
		support_ll = (LinearLayout) mView.findViewById(R.id.support_ll);
		feedback_ll = (LinearLayout) mView.findViewById(R.id.feedback_ll);
		about_ll = (LinearLayout) mView.findViewById(R.id.about_ll);
		score_ll = (LinearLayout) mView.findViewById(R.id.score_ll);
		share_ll = (LinearLayout) mView.findViewById(R.id.share_ll);
		legal_ll = (LinearLayout) mView.findViewById(R.id.legal_ll);
		version_ll = (LinearLayout) mView.findViewById(R.id.version_ll);
		messageset_ll = (LinearLayout) mView.findViewById(R.id.messageset_ll);
		guide_ll = (LinearLayout) mView.findViewById(R.id.guide_ll);

		logout_btn = (Button) mView.findViewById(R.id.logout_btn);

		version_tv = (TextView) mView.findViewById(R.id.version_tv);

		// Every row and the logout button share this fragment as listener, so all taps arrive in
		// onClick below.
		security_ll.setOnClickListener(this);
		support_ll.setOnClickListener(this);
		feedback_ll.setOnClickListener(this);
		about_ll.setOnClickListener(this);
		score_ll.setOnClickListener(this);
		share_ll.setOnClickListener(this);
		legal_ll.setOnClickListener(this);
		version_ll.setOnClickListener(this);
		messageset_ll.setOnClickListener(this);
		logout_btn.setOnClickListener(this);
		guide_ll.setOnClickListener(this);
	}

	@Override
	protected int getLayoutView() {
		return R.layout.fragment_setting;
	}

	@Override
	public void onClick(View v) {
		// Lets the base class handle the click first, before the id switch runs.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.security_ll:	//安全设置
			mMainActivity.intent(SecurityActivity.class);
			break;
		case R.id.support_ll:	//客服电话
			mMainActivity.call("");
			break;
		case R.id.guide_ll:		//快速入门
			// Passes the extra FROM with value SET to the web view screen.
			mMainActivity.starActivity(WebViewNoActivity.class, "FROM", "SET");
			break;
		case R.id.messageset_ll:	//消息设置
			mMainActivity.intent(MessageSetActivity.class);
			break;
		case R.id.feedback_ll:	//意见反馈
			mMainActivity.intent(FeedbackActivity.class);
			break;
		case R.id.share_ll:		//推荐分享
			share();
			// share() opens the share panel, and shareSNS() posts its report at once without
			// waiting for the user to pick a platform.
			shareSNS();
			break;
		case R.id.score_ll:		//应用评分
			// If no app handles the market scheme, startActivity throws and the catch shows a
			// toast instead.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + mMainActivity.getPackageName()));
				startActivity(intent);
			} catch (Exception e) {
				ToastUtils.showShort("您手机没有安装任何应用市场！");
			}
			break;
		case R.id.version_ll:	//版本更新
			// Compares the server version number with the installed version code. For example,
			// versionNo 12 against current 11 shows the update dialog, while equal values show the
			// up-to-date toast.
			if (mMainActivity.versionNo > mMainActivity.currentVersionCode) {
				mMainActivity.showDialogMessage(mMainActivity, "检测到有新版本，建议立即更新！", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMainActivity.dialogMessage.dismiss();
						ToastUtils.showLong("已在后台下载新版本！");
						// The flag and download link are written to the shared application object
						// before the service is started and then bound through the activity's
						// conn.
						mMainActivity.application.isDownload = true;
						mMainActivity.application.pathUrl = mMainActivity.versionBean.getLink();
						if(mMainActivity.application.isDownload){
							Intent it = new Intent(mMainActivity, DownloadService.class);
							mMainActivity.startService(it);
							mMainActivity.bindService(it, mMainActivity.conn, Context.BIND_AUTO_CREATE);
						}
					}
				});
			} else {
				ToastUtils.showShort("已是最新版本！");
			}
			break;
		case R.id.legal_ll:		//用户协议（法律）
			// The agreement page opens in the web view activity, with its title and page address
			// passed as extras.
			Intent intent = new Intent(mMainActivity, WebViewActivity.class);
			intent.putExtra("TITLE", "用户协议");
			intent.putExtra("URL", "http://www.carapp.example/other/html/rule.html");
			mMainActivity.startActivity(intent);
			break;
		case R.id.about_ll:		//关于我们
			mMainActivity.intent(AboutActivity.class);
			break;
		case R.id.logout_btn:	//退出登录
			// logout runs only after the user confirms in the dialog.
			mMainActivity.showDialogMessage(mMainActivity, "确定退出登录吗？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMainActivity.dialogMessage.dismiss();
					logout();
				}
			});
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows the version code followed by a suffix, so code 11 gives "11版本". This runs after
		// initView has already found version_tv.
		version_tv.setText(new StringBuilder(String.valueOf(mMainActivity.currentVersionCode)).append("版本").toString());
	}
	

	/**
	 * 退出登录
	 */
	private void logout() {
		// The loading dialog stays up until the listener dismisses it, on either success or error.
		mMainActivity.loadingDialog.setMessage("正在退出...");
		mMainActivity.loadingDialog.dialogShow();
		// All parameters travel in the query string, with the user id taken from the application
		// object.
		String url = new StringBuilder(Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=").append("logout_app&userId=").append(mMainActivity.application.user_id).toString();
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(Method.POST, url, listener_code);
		mMainActivity.mRequestQueue.add(requtst);
		mMainActivity.mRequestQueue.start();
	}
	
	/**
	 * Success sends message 1 and error sends message -1, so the result is handled in mHandler
	 * rather than here.
	 */
	private RequesListener<CommonBean> listener_code = new RequesListener<CommonBean>() {
		
		@Override
		public void onResponse(CommonBean arg0) {
			// The response is stored before the message is sent, so that handleMessage reads this
			// result.
			bean = arg0;
			mHandler.sendEmptyMessage(1);
			mMainActivity.loadingDialog.dismiss();
		}
		
		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
			mMainActivity.loadingDialog.dismiss();
		}
	};
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// State "0" counts as success: the local user record is removed and the login
				// screen is opened. The server message is shown as a toast whenever case 1 runs.
				if (bean.getState().equals("0")) {
					Recorddao.deleteUserById(mMainActivity.dbhelper);
					starActivity(LoginActivity.class);
				}
				ToastUtils.showShort(bean.getMsg());
				break;
			};
		};
	};
	
	private void shareSNS() {
		// addr, xnode and ynode are sent empty, and type is fixed to wx. The link points at the
		// app package on the same server.
		String url = new StringBuilder(Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=").append("shareInfo&userId=").append(mMainActivity.application.user_id)
				.append("&addr=&xnode=&ynode=&type=wx&link=").append(Constant.SERVER + "/").append("htoa/apk/micar.apk").toString();
		Logger.getLogger().i("URL=" + url);
		// The request has no listener, so its response and any error go unhandled.
		GsonRequest<CommonBean> gsonRequest = new GsonRequest<CommonBean>(Method.POST, url, null);	
		mMainActivity.mRequestQueue.add(gsonRequest);
		mMainActivity.mRequestQueue.start();
	}
	
	private void share() {
		String share_string = "【蜜卡用车】新能源汽车分时共享APP，只花一半打车的钱来租车。 下载链接：" + Constant.SERVER + "/htoa/apk/micar.apk";
		String share_url = Constant.SERVER + "/htoa/userImg/evcar/share.png";
		String target_url = "http://www.carapp.example/downside.html";
		// Clears listeners left on the shared controller config before the contents are set again.
		mMainActivity.mController.getConfig().cleanListeners();
		//微信
		mMainActivity.weixinContent.setShareContent(share_string);
		//微信朋友
		mMainActivity.circleMedia.setShareContent(share_string);
		mMainActivity.circleMedia.setTitle("【蜜卡用车】新能源汽车分时共享APP，只花一半打车的钱来租车。 ");
		mMainActivity.circleMedia.setTargetUrl(target_url);
		// Circle, QQ, QQ zone and Sina also get a target address and image, but the Weixin content
		// gets only the text.
		mMainActivity.circleMedia.setShareImage(new UMImage(mMainActivity, share_url));
		//QQ
		mMainActivity.qqShareContent.setShareContent(share_string);
		mMainActivity.qqShareContent.setTargetUrl(target_url);
		mMainActivity.qqShareContent.setShareImage(new UMImage(mMainActivity, share_url));
		//QQ空间
		mMainActivity.qZoneShareContent.setShareContent(share_string);
		mMainActivity.qZoneShareContent.setTargetUrl(target_url);
		mMainActivity.qZoneShareContent.setShareImage(new UMImage(mMainActivity, share_url));
		//新浪微博
		mMainActivity.sinaShareContent.setShareContent(share_string);
		mMainActivity.sinaShareContent.setTargetUrl(target_url);
		mMainActivity.sinaShareContent.setShareImage(new UMImage(mMainActivity, share_url));
		// The panel opens only after every platform's content has been filled in.
		mMainActivity.mController.openShare(mMainActivity, false);
	}

}
