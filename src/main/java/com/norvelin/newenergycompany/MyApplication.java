/*
 * Application subclass that keeps process-wide state: static fields for the signed-in user,
 * instance fields that screens use to pass values, and a list of open activities so that exit()
 * can finish them together. onCreate stores the application context for static access and
 * initialises the Baidu map SDK before any screen runs. Activities register themselves through
 * addActivity and call removeActivity when destroyed.
 */
package com.norvelin.newenergycompany;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.norvelin.newenergycompany.bean.RulesBean;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * 企业编码
     */
    public static String qiyeCode = "";

    /**
     * 用户状态
     */
    public static String userSta = "";

    public static String appApplyFlg = "";

    public static String user_id = "";

    public static String phone = "";

    public static String name = "";

    public static boolean ADVERTISING = false;

    public static boolean isDownload = false;

    public static String pathUrl;

    public RulesBean rulesBean;

    /**
     * Holds each activity passed to addActivity until removeActivity drops it; exit() walks this
     * list.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    public String lat = "30.899325";
    public String lng = "121.019251";
    public String address = "";

    public String orderId = "";
    public String json = "";

    public String type = "";
    public String imagePtah = "";

    public String cxlyId = "";
    public String cxlyContent = "";

    public String COUPON = "";
    public String COUPONID = "";
    public String COUPONVALUE = "";

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that getContext() has a value for later callers; it returns null until
        // onCreate has run.
        sContext = getApplicationContext();
        SDKInitializer.initialize(getApplicationContext());
    }

    public static Context getContext() {
        return sContext;
    }

    // Activity加入activityList
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    // Activity销毁时移出activityList
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    // 退出时销毁所有Activity
    public void exit() {
        // Exceptions from finish() are swallowed, so one failing activity does not stop the rest
        // of the list from being finished.
        for (Activity activity : activityList) {
            try {
                activity.finish();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onLowMemory() {
        System.gc();
        super.onLowMemory();
    }
}
