/*
 * Fetches the latest release record through FirHttpClient, parses the JSON reply into an
 * AppVersion on an AsyncTask worker thread, and then compares it on the main thread with the
 * installed version read from AppMetaData. checkFIRVersion pairs requestVersion with buildFIRJson,
 * while checkStoreVersion pairs it with buildWandoujiaJson. Both relay start, finish and failure
 * straight to the VersionCheckCallback. They end with onSuccess plus an update flag, or with
 * onError when parsing yields null. Fields are written only through the private setters inside the
 * two static builders, so callers receive instances they cannot change.
 */
package im.fir.sdk.version;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.data.FirHttpClient;
import im.fir.sdk.utils.AppMetaData;
import im.fir.sdk.utils.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：        AppVersion.java<br>
 * 描述：           检测新版本model<br>
 */

public class AppVersion {
    /**
     * fir平台下
     */
    public static final int FIR_VERSION = 0;

    /**
     * 安装在应用市场下
     */
    public static final int APP_STORE_VERSION = 1;

    /**
     * 版本名称
     */
    private String mVersionName;

    /**
     * 更新地址
     */
    private String mUpdateUrl;

    /**
     * 版本更新日志
     */
    private String mChangeLog;

    /**
     * 版本号
     */
    private int mVersionCode;

    /**
     * 检测fir平台上的新版本。
     *
     * @param context  context
     * @param appId    fir appId
     * @param apiToken fir apiToken
     * @param callback 检测结果回调
     */
    public void checkFIRVersion(final Context context, String appId, String apiToken, final VersionCheckCallback callback) {
        //发送http请求，获取fir应用 version信息
        FirHttpClient client = FirHttpClient.getInstance();
        // Only onSuccess does work of its own; the other three overrides pass the client's events
        // to the caller's callback unchanged.
        client.requestVersion(new FIRResultCallback() {
            @Override
            public void onSuccess(final String result) {
                // The task is handed to TaskExecutor.execute here, whereas checkStoreVersion
                // starts its own task directly.
                TaskExecutor.execute(new AsyncTask() {


                    @Override
                    protected Object doInBackground(Object... params) {
                        // buildFIRJson returns null after a JSONException, and onPostExecute turns
                        // that null into onError.
                        AppVersion newVersionModel = buildFIRJson(context, result);
                        if (newVersionModel == null) {
                            return null;
                        } else {
                            return newVersionModel;
                        }
                    }

                    // Runs on the main thread after doInBackground, so the callback's onSuccess
                    // and onError are invoked on that thread.
                    @Override
                    protected void onPostExecute(Object newVersion) {

                        if (newVersion != null) {
                            Bundle appMetaData = AppMetaData.getAppInfo(context);
                            String currentVersionName = appMetaData.getString("version_Name");
                            // Integer.parseInt requires the stored version_Code to be decimal
                            // integer text; any other text throws NumberFormatException here.
                            int currentVersionCode = Integer.parseInt(appMetaData.getString("version_Code"));
                            boolean isUpdate = true;
                            AppVersion version = (AppVersion) newVersion;

                            // isUpdate starts true and is cleared when the remote code is lower, or
                            // when the names match and the remote code is not higher. Example:
                            // installed 1.2/5 against remote 1.3/5 gives true, against remote 1.2/5
                            // gives false, against remote 1.1/4 gives false, and against remote
                            // 1.3/6 gives true.
                            if (version.getVersionCode() > currentVersionCode) {
                                isUpdate = true;
                            } else if (version.getVersionCode() < currentVersionCode || TextUtils.equals(currentVersionName, version.getVersionName()) && version.getVersionCode() <= currentVersionCode) {
                                isUpdate = false;
                            }
                            callback.onSuccess((AppVersion) newVersion, isUpdate);
                        } else {
                            // A null result means the reply could not be parsed, so it is reported
                            // as a generic exception.
                            callback.onError(new Exception("parse data error"));
                        }
                    }
                });
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onFail(message, code);
            }

            @Override
            public void start() {
                callback.onStart();
            }

            @Override
            public void finish() {
                callback.onFinish();
            }

        }, appId, apiToken, FIR_VERSION);
    }

    /**
     * 检测应用市场上的新版本。
     *
     * @param context  context
     * @param appId    fir apppid
     * @param callback 检查结果回调
     */
    public void checkStoreVersion(final Context context, String appId, final VersionCheckCallback callback) {
        //发送http请求
        FirHttpClient client = FirHttpClient.getInstance();
        // Same flow as checkFIRVersion, but with no apiToken and with APP_STORE_VERSION as the
        // request type.
        client.requestVersion(new FIRResultCallback() {

            @Override
            public void onSuccess(final String result) {
                //拿到结果信息，然后解析

                AsyncTask task = new AsyncTask() {


                    @Override
                    protected Object doInBackground(Object... params) {
                        AppVersion appVersion = buildWandoujiaJson(context, result);
                        if (appVersion == null) {
                            return null;
                        } else {
                            return appVersion;
                        }
                    }

                    @Override
                    protected void onPostExecute(Object newVersion) {

                        if (newVersion != null) {
                            //判断版本号
                            AppVersion appVersion = (AppVersion) newVersion;
                            Bundle appMetaData = AppMetaData.getAppInfo(context);
                            String currentVersionName = appMetaData.getString("version_Name");
                            int currentVersionCode = Integer.parseInt(appMetaData.getString("version_Code"));
                            boolean isUpdate = true;

                            // Uses the same rule as checkFIRVersion: a higher remote code means an
                            // update, and a lower code, or an equal name with a code that is not
                            // higher, clears the flag.
                            if (appVersion.getVersionCode() > currentVersionCode) {
                                isUpdate = true;
                            } else if (appVersion.getVersionCode() < currentVersionCode || TextUtils.equals(currentVersionName, appVersion.getVersionName()) && appVersion.getVersionCode() <= currentVersionCode) {
                                isUpdate = false;
                            }
                            callback.onSuccess(appVersion, isUpdate);
                        } else {
                            callback.onError(new Exception("parse data error"));
                        }
                    }
                };
                Object[] params = new Object[0];
                // executeOnExecutor exists from API 11; with THREAD_POOL_EXECUTOR the task runs on
                // the shared pool instead of the serial executor that plain execute uses on newer
                // releases. Older releases fall back to execute.
                if (Build.VERSION.SDK_INT >= 11) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                } else {
                    task.execute(params);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                callback.onFail(message, code);
            }

            @Override
            public void start() {
                callback.onStart();
            }

            @Override
            public void finish() {
                callback.onFinish();
            }
        }, appId, null, APP_STORE_VERSION);
    }

    public String getVersionName() {
        return mVersionName;
    }

    /**
     * The setters are private, so only buildFIRJson and buildWandoujiaJson fill an instance.
     */
    private void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }

    private void setUpdateUrl(String updateUrl) {
        mUpdateUrl = updateUrl;
    }

    public String getChangeLog() {
        return mChangeLog;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    private void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    private void setChangeLog(String changeLog) {
        mChangeLog = changeLog;
    }

    @Override
    public String toString() {
        // Debug text of all four fields; missing values show up as the literal "NULL" placeholders
        // that the builders store.
        return "versionName: " + mVersionName + "\n" +
                "  versionCode:" + mVersionCode + "\n" +
                " changeLog: " + mChangeLog + "\n" +
                " updateUrl: " + mUpdateUrl + " \n";
    }

    /**
     * Parses the reply for checkFIRVersion. An absent or JSON-null changelog, versionShort or
     * installUrl becomes the string "NULL", and an absent version becomes 0. Any JSONException,
     * such as text that is not a JSON object, is printed, and null is returned.
     */
    static AppVersion buildFIRJson(Context context, String rawObject) {

        AppVersion appVersion = null;
        try {
            JSONObject jsonObject = new JSONObject(rawObject);
            String changeLog = null;
            if (!jsonObject.has("changelog") || jsonObject.isNull("changelog")) {
                changeLog = "NULL";
            } else {
                changeLog = jsonObject.getString("changelog");
            }

            String versionName = null;
            if (!jsonObject.has("versionShort") || jsonObject.isNull("versionShort")) {
                versionName = "NULL";
            } else {
                versionName = jsonObject.getString("versionShort");
            }

            String updateUrl = null;
            if (!jsonObject.has("installUrl") || jsonObject.isNull("installUrl")) {
                updateUrl = "NULL";
            } else {
                updateUrl = jsonObject.getString("installUrl");
            }

            // version is read as a string and then parsed, so it must be decimal integer text:
            // "12" or 12 both give 12, while "1.2" throws NumberFormatException, which the
            // JSONException handler below does not catch.
            int versionCode = Integer.parseInt(!jsonObject.has("version") || jsonObject.isNull("version") ? "0"
                    : jsonObject.getString("version"));


            appVersion = new AppVersion();

            appVersion.setChangeLog(changeLog);
            appVersion.setUpdateUrl(updateUrl);
            appVersion.setVersionCode(versionCode);
            appVersion.setVersionName(versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    /**
     * Parses the reply for checkStoreVersion, where the version data sits in a nested latestApk
     * object and the link sits in latestApk.downloadUrl.url. Fields that are missing keep the
     * "NULL" and 0 defaults. Without latestApk, this returns an instance holding only defaults
     * rather than null.
     */
    static AppVersion buildWandoujiaJson(Context context, String rawObject) {
        AppVersion appVersion = null;
        try {
            JSONObject jsonObject = new JSONObject(rawObject);

            String changeLog = "NULL";
            String versionName = "NULL";
            String downloadUrl = "NULL";
            int versionCode = 0;

            //if has latestApk
            if (jsonObject.has("latestApk") && !jsonObject.isNull("latestApk")) {
                //get latestApk Json object
                JSONObject latestApk = jsonObject.getJSONObject("latestApk");
                if (latestApk.has("versionName") && !latestApk.isNull("versionName")) {
                    versionName = latestApk.getString("versionName");
                }

                if (latestApk.has("downloadUrl") && !latestApk.isNull("downloadUrl")) {
                    JSONObject downloadObject = latestApk.getJSONObject("downloadUrl");
                    // url is not checked before it is read, so a downloadUrl object without url
                    // throws JSONException and the whole result becomes null.
                    downloadUrl = downloadObject.getString("url");
                }

                if (latestApk.has("versionCode") && !latestApk.isNull("versionCode")) {
                    // getInt also accepts numeric strings, so "5" and 5 both give 5.
                    versionCode = latestApk.getInt("versionCode");
                }


                // changelog comes from the top-level object, and it is read only when latestApk is
                // present.
                if (jsonObject.has("changelog") && !jsonObject.isNull("changelog")) {
                    changeLog = jsonObject.getString("changelog");
                }
            }

            appVersion = new AppVersion();

            appVersion.setChangeLog(changeLog);
            appVersion.setUpdateUrl(downloadUrl);
            appVersion.setVersionCode(versionCode);
            appVersion.setVersionName(versionName);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return appVersion;
    }


}
