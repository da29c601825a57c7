/*
 * Full-screen splash screen that shows an advert, registers the device for push messages and then
 * routes the user onward. onCreate starts the ad request and the push registration. A background
 * thread then loads the stored member record, waits two seconds and posts tmUpdateResults to the
 * main thread, which calls intent(). intent() sends a user with a stored phone to MainActivity, or
 * to WebViewActivity for the ad's rules if the image was tapped. Anyone else goes to
 * LoginActivity. The CLICK flag links the tap, the timed jump and the return to this screen.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.AdsBean;
import com.norvelin.newenergycompany.bean.RegistBean;
import com.norvelin.newenergycompany.database.Recorddao;
import com.norvelin.newenergycompany.database.Recorddbhelper;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.MD5;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 广告页
 */
public class AdvertisingActivity extends Activity implements View.OnClickListener {

    private Button advertising_btn;
    private ImageView ads_iv;
    /**
     * 请求数据接口监听
     */
    private RequesListener<ArrayList<AdsBean>> listener_info = new RequesListener<ArrayList<AdsBean>>() {
        @Override
        public void onResponse(ArrayList<AdsBean> response) {
            adsBeans = response;
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            mHandler.sendEmptyMessage(-1);
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Only the first ad is shown. A max width and height of 0 tell Volley not
                        // to scale the bitmap, and RGB_565 uses two bytes per pixel. If the
                        // download fails, the bundled bg_advertising drawable is shown instead.
                        if (adsBeans != null && adsBeans.size() != 0) {
                            ImageRequest imageRequest = new ImageRequest(adsBeans.get(0).getImage(), new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap response) {
                                    ads_iv.setImageBitmap(response);
                                }
                            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ads_iv.setImageResource(R.drawable.bg_advertising);
                                }
                            });
                            Volley.newRequestQueue(AdvertisingActivity.this).add(imageRequest);
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };
    private RegistBean bean;
    private Thread t;

    private ArrayList<AdsBean> adsBeans;

    public MyApplication application;

    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_advertising);
        advertising_btn = (Button) findViewById(R.id.advertising_btn);
        ads_iv = (ImageView) findViewById(R.id.ads_iv);
        advertising_btn.setOnClickListener(this);
        ads_iv.setOnClickListener(this);

        application = (MyApplication) MyApplication.getContext();
        application.addActivity(this);

        // Static flag set as soon as this screen is created; this class never clears it.
        MyApplication.ADVERTISING = true;

        getAds();

        //推送服务注册
        pushRegister();

        // The member lookup runs off the main thread. If it fails, bean stays null and intent()
        // opens the login screen. The 2000 ms sleep sets how long the splash stays up, counted
        // from the end of the lookup.
        t = new Thread() {
            @Override
            public void run() {
                try {
                    bean = Recorddao.getMember(new Recorddbhelper(AdvertisingActivity.this));
                } catch (Exception e) {
                }
                try {
                    Thread.sleep(2000);// 线程暂停2秒，单位毫秒
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 在UI线程执行跳转
                tmHandler.post(tmUpdateResults);
            }
        };
        t.start();// 线程启动
    }

    /**
     * Activity跳转
     *
     * @param cls
     */
    public void intent(Class<?> cls) {
        Intent intent = new Intent(AdvertisingActivity.this, cls);
        startActivity(intent);
    }

    /**
     * Created during construction on the main thread, so the runnable posted to it runs there and
     * can start activities.
     */
    final Handler tmHandler = new Handler();


    // Create runnable for posting
    final Runnable tmUpdateResults = new Runnable() {
        public void run() {
            intent();// 跳转
        }
    };

    /**
     * Left empty so that the back key does nothing while the splash is up.
     */
    @Override
    public void onBackPressed() {

    }

    private void pushRegister() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String IMEI=tm.getDeviceId();
        String PHONE=tm.getLine1Number();

        // A missing device id is replaced by a fixed string, and a missing line number by
        // MyApplication.phone. A number such as "+86555" loses its "+86" prefix and becomes "555".
        if (IMEI == null || IMEI.equals("")) {
            IMEI = "0123456789";
        }

        if (PHONE == null || PHONE.equals("")) {
            PHONE = MyApplication.phone;
        }else {
            PHONE = PHONE.replace("+86","");
        }

        String pushid = JPushInterface.getRegistrationID(AdvertisingActivity.this);

        // checkStr is the MD5 of the registration id, the phone, the literal type "1" and the
        // current date as yyyy-MM-dd, joined with no separator, so the value changes from one day
        // to the next.
        String CheckStr = pushid + PHONE + "1" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" +
                "mqApply=push_register&" +
                "registerId=" + pushid + "&" +
                "phone=" + PHONE + "&" +
                "deviceCode=" + IMEI + "&" +
                "type=1&" +
                "checkStr=" + MD5.Md5(CheckStr);

        Logger.getLogger().i("URL=" + url);
        // With a null listener, the reply to this request is not read here.
        GsonRequest<String> requtst = new GsonRequest<String>(Request.Method.POST, url, null);
        Volley.newRequestQueue(MyApplication.getContext()).add(requtst);
        Volley.newRequestQueue(MyApplication.getContext()).start();
    }

    /**
     * 获取广告信息
     */
    private void getAds() {
        String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + "cjApply=ev_dict&type=ads";

        Logger.getLogger().i("URL=" + url);
        GsonRequest<ArrayList<AdsBean>> requtst = new GsonRequest<ArrayList<AdsBean>>(Request.Method.POST, url, listener_info);
        Volley.newRequestQueue(MyApplication.getContext()).add(requtst);
        Volley.newRequestQueue(MyApplication.getContext()).start();
    }

    /**
     * Double-press exit: with exitTime at 0, a first press at, say, 10000 ms differs by more than
     * 2000, so it shows the hint and records 10000. A second press at 11500 is only 1500 later, so
     * application.exit() finishes every registered activity.
     */
    private void exitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showShort(R.string.exit_app);
            exitTime = System.currentTimeMillis();
        } else {
            application.exit();
        }
    }

    private void intent() {
        // A stored record counts as signed in only if its phone is non-null and non-empty. Its
        // fields are then copied into MyApplication's statics for the other screens.
        if (bean != null && (bean.getPhone() != null && !bean.getPhone().equals(""))) {
            MyApplication.userSta = bean.getUserSta();
            MyApplication.qiyeCode = bean.getQiyeCode();
            MyApplication.user_id = bean.getId();
            MyApplication.appApplyFlg = bean.getAppApplyFlg();
            MyApplication.phone = bean.getPhone();
            MyApplication.name = bean.getName();
            // The rules page opens only if the image was tapped and the first ad has a rules value
            // that is neither empty nor the text "null". In every other signed-in case,
            // MainActivity opens with the custom transition.
            if (CLICK && (adsBeans != null && adsBeans.size() != 0)&&(adsBeans.get(0).getRules() != null && !adsBeans.get(0).getRules().equals("")&& !adsBeans.get(0).getRules().equals("null"))) {
                //跳转至规则页面
                Intent	intent = new Intent(AdvertisingActivity.this, WebViewActivity.class);
                intent.putExtra("TITLE", adsBeans.get(0).getName());
                intent.putExtra("URL", adsBeans.get(0).getRules());
                startActivity(intent);
            }else{
                Intent	intent = new Intent(AdvertisingActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
            }
        } else {
            intent(LoginActivity.class);
        }
    }

    /**
     * Set to true when the ad image is tapped and to false when the button is tapped. intent()
     * reads it when the timer fires, and onResume reads it on return.
     */
    private boolean CLICK = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advertising_btn:
                CLICK = false;
                break;
            case R.id.ads_iv:
                CLICK = true;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Trace: tapping the image sets CLICK, and the timer's intent() opens the rules page. On
        // return to this screen CLICK is cleared first, so the second intent() call goes to
        // MainActivity instead of reopening the rules page.
        if(CLICK){
            CLICK = false;
            intent();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the application's list it joined in onCreate.
        application.removeActivity(this);
        super.onDestroy();
    }
}
