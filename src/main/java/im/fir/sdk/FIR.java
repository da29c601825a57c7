/*
 * Static entry point for launch and crash reporting. init must succeed first: it validates the
 * general key, keeps the context weakly, sends launch reports, installs a CrashHandler and creates
 * the custom-value map. The update checks, custom-value methods and manual crash reporting read
 * mContexts or globalMap, which only a successful init sets. Manual crash reports are saved to
 * files rather than sent.
 */
package im.fir.sdk;

import android.content.Context;
import android.util.Log;

import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.crash.CrashHandler;
import im.fir.sdk.data.ReportClient;
import im.fir.sdk.utils.ReportUtils;
import im.fir.sdk.utils.i;
import im.fir.sdk.utils.k;
import im.fir.sdk.utils.m;
import im.fir.sdk.utils.FirPreferences;
import im.fir.sdk.version.AppVersion;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

public class FIR
{
  public static String SDK_VERSION;
  public static String GENERAL_KEY;
  public static String OID;
  /**
   * Holds the context from the first successful init without keeping it alive.
   */
  private static WeakReference mContexts;
  static boolean ALREADY_INIT;
  private static CrashHandler handler;
  private static Map globalMap;

  public static void init(Context context)
  {
    if (!initSdk(context)) {
      i.c("init sdk error");
    }
  }

  public static void checkForUpdateInFIR(String token, VersionCheckCallback callback)
  {
    Context context = (Context)mContexts.get();
    String packageName = m.b(context).getString("package_Name");
    new AppVersion().checkFIRVersion(context, packageName, token, callback);
  }

  public static void checkForUpdateInAppStore(VersionCheckCallback callback)
  {
    Context context = (Context)mContexts.get();
    String packageName = m.b(context).getString("package_Name");
    new AppVersion().checkStoreVersion(context, packageName, callback);
  }

  private static boolean initSdk(Context context)
  {
    try
    {
      // A key already in GENERAL_KEY takes precedence; only a null key is looked up under
      // BUG_HD_SDK_GENERAL_KEY.
      if (GENERAL_KEY == null) {
        GENERAL_KEY = m.a(context, "BUG_HD_SDK_GENERAL_KEY");
      }
      // Empty keys and the placeholder YOUR_GENERAL_KEY are rejected like a missing one.
      if ((GENERAL_KEY != null) && (!GENERAL_KEY.equals("")) && (!GENERAL_KEY.equals("YOUR_GENERAL_KEY"))) {
        if (GENERAL_KEY == null)
        {
          i.c("Please enter your general_key,init error!");
        }
        else
        {
          String key = GENERAL_KEY;
          // Stays 0 unless the key has exactly 32 characters, so a 31-character key fails at once.
          int valid = 0;
          // the second half of the key must match the hash of its first half
          if (key.length() == 32)
          {
            String firstHalf = key.substring(0, 16);
            String secondHalf = key.substring(16, 32);
            String expected = k.a(firstHalf + "block").substring(16, 32);
            valid = secondHalf.equals(expected) ? 1 : 0;
          }
          if (valid == 0)
          {
            i.c("invaild general_key,init error!");
            return false;
          }
          // Later valid calls return true without redoing setup, so the first context and one
          // CrashHandler are kept.
          if (!ALREADY_INIT)
          {
            ALREADY_INIT = true;
            mContexts = new WeakReference(context);
            // sendRequest reads mContexts, so the context must be stored before it runs.
            sendRequest(GENERAL_KEY);
            handler = new CrashHandler(context);
            globalMap = new HashMap();
          }
          return true;
        } 
      }else{
    	  i.c("Please enter your general_key,init error!");
      }
    } catch (Exception e) {
      Log.e("FIR", "Init bughd sdk error,please check your config!");
      e.printStackTrace();
    }
return false;
  }
  public static void addCustomizeValue(String key, String value)
  {
    try
    {
      // A null value is stored as the text "null"; any exception, such as a null globalMap before
      // init, is printed and dropped.
      globalMap.put(key, value == null ? "null" : value);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void removeCustomizeValue(String key) {
    if ((key != null) && (globalMap.keySet().contains(key)))
      getCustomizeValue().remove(key);
  }

  public static void removeAllCustomizeValue() {
    if (getCustomizeValue() != null)
      getCustomizeValue().clear();
  }

  public static Map getCustomizeValue() {
    return globalMap;
  }

  private static void sendRequest(String key) {
    Context context = (Context)mContexts.get();
    try {
      // The first-launch flag is stored per general key and defaults to true, so an unseen key
      // sends a first-launch report.
      boolean firstLaunch = ((Boolean)FirPreferences.getBoolean(context, key, true)).booleanValue();
      CrashHandler.recording = true;
      // One id is shared by the first-launch and launch-count reports of this start.
      String id = UUID.randomUUID().toString();
      ReportClient.init();
      if (firstLaunch)
      {
        String info = ReportUtils.firstLaunchReport(context, id);
        ReportClient.sendFirstLaunch(context, new StringEntity(info, "utf-8"), new InitCallback(context, key));
      }
      // Saved counts are resent before the current launch count goes out.
      ReportUtils.resendSavedCounts(context);
      String countInfo = ReportUtils.launchCountReport(context, id);
      ReportClient.sendLaunchCount(context, new StringEntity(countInfo, "utf-8"), new LaunchCountCallback(context, countInfo));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  public static void setDebug(boolean debug) {
    i.a = debug;
  }

  /**
   * Builds a report under a fresh id and saves it by that id in the files directory's crashLog
   * folder, with CrashHandler.recording set to true only while this runs.
   */
  public static void sendCrashManually(Throwable throwable) {
    Context context = (Context)mContexts.get();
    CrashHandler.recording = true;
    String crashId = UUID.randomUUID().toString();
    String crashInfo = new ReportUtils().crashReport(context, throwable, crashId, 1);
    i.b("crash---> " + crashInfo);
    String dir = context.getFilesDir() + "/crashLog/";
    ReportUtils.saveReport(dir, crashId, crashInfo);
    CrashHandler.recording = false;
  }

  static
  {
    SDK_VERSION = "1.3.4";

    ALREADY_INIT = false;
  }
}
