/*
 * Builds JSON report strings that all start from base: an id, the SDK's general key and version,
 * and the app's package, version name and code from AppMetaData. The launch builders add device or
 * time fields, and crashReport adds the throwable and any custom values from
 * FIR.getCustomizeValue(). Each builder returns "{}" when building the JSON throws. saveReport
 * writes one report per file, and resendSavedCounts reads the files under files/count/ and posts
 * each one through ReportClient.
 */
package im.fir.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import im.fir.sdk.FIR;
import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.data.ReportClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/** Builds the SDK's reports (JSON text) and keeps the ones not yet sent in files. */
public final class ReportUtils
{
  /** First-launch report: this device and app. */
  public static String firstLaunchReport(Context context, String id)
  {
    try {
      JSONObject json = base(context, id);
      json.put("manufacturer", Build.MANUFACTURER);
      json.put("model", Build.MODEL);
      json.put("os_version", Build.VERSION.RELEASE);
      json.put("api_level", Build.VERSION.SDK_INT);
      return json.toString();
    } catch (JSONException e) {
      i.c("first launch report: " + e);
      return "{}";
    }
  }

  /** Launch-count report: one launch of the app now. */
  public static String launchCountReport(Context context, String id)
  {
    try {
      JSONObject json = base(context, id);
      // Seconds since the epoch, not milliseconds.
      json.put("launch_time", System.currentTimeMillis() / 1000L);
      return json.toString();
    } catch (JSONException e) {
      i.c("launch report: " + e);
      return "{}";
    }
  }

  /** Sends again the launch counts saved after a failed send (files/count/), deleting each one sent. */
  public static void resendSavedCounts(Context context)
  {
    // listFiles returns null when the directory does not exist, that is, when nothing was ever
    // saved.
    File[] files = new File(context.getFilesDir() + "/count/").listFiles();
    if (files == null) {
      return;
    }
    // Each file gets its own send. A file is deleted only in its onSuccess, so a file whose send
    // fails or that cannot be read stays for the next call.
    for (final File file : files) {
      try {
        String content = read(file);
        // Sends are asynchronous, so the loop returns before any reply arrives.
        ReportClient.sendLaunchCount(context, new StringEntity(content, "utf-8"), new FIRResultCallback() {
          @Override
          public void onSuccess(String response) {
            file.delete();
          }

          @Override
          public void onFailure(String message, int code) {
            i.b("saved launch count not sent: " + code + " " + message);
          }

          @Override
          public void start() {
          }

          @Override
          public void finish() {
          }
        });
      } catch (IOException e) {
        i.c("saved launch count unreadable: " + e);
      }
    }
  }

  /** Crash report of throwable; type 1 = sent by the app, 0 = uncaught. */
  public String crashReport(Context context, Throwable throwable, String crashId, int type)
  {
    try {
      JSONObject json = base(context, crashId);
      json.put("type", type);
      json.put("crash_time", System.currentTimeMillis() / 1000L);
      json.put("model", Build.MODEL);
      json.put("os_version", Build.VERSION.RELEASE);
      json.put("exception", throwable.getClass().getName());
      // A null message becomes the text "null".
      json.put("message", String.valueOf(throwable.getMessage()));
      json.put("stack", Log.getStackTraceString(throwable));
      Map custom = FIR.getCustomizeValue();
      // The custom values are added only when they exist, as a nested object.
      if (custom != null) {
        json.put("custom", new JSONObject(custom));
      }
      return json.toString();
    } catch (JSONException e) {
      i.c("crash report: " + e);
      return "{}";
    }
  }

  /** Saves a report as the file dir/crashId. */
  public static void saveReport(String dir, String crashId, String info)
  {
    File folder = new File(dir);
    if (!folder.exists()) {
      folder.mkdirs();
    }
    try {
      // The file is named by crashId, so saving the same id twice overwrites the earlier report.
      OutputStream out = new FileOutputStream(new File(folder, crashId));
      out.write(info.getBytes("UTF-8"));
      out.close();
    } catch (IOException e) {
      i.c("crash report not saved: " + e);
    }
  }

  /**
   * Missing package info leaves the version fields null; JSONObject.put with a null value removes
   * the key, so those fields are then absent.
   */
  private static JSONObject base(Context context, String id) throws JSONException
  {
    Bundle app = AppMetaData.getAppInfo(context);
    JSONObject json = new JSONObject();
    json.put("id", id);
    json.put("general_key", FIR.GENERAL_KEY);
    json.put("sdk_version", FIR.SDK_VERSION);
    json.put("package_name", app.getString("package_Name"));
    json.put("version_name", app.getString("version_Name"));
    json.put("version_code", app.getString("version_Code"));
    return json;
  }

  private static String read(File file) throws IOException
  {
    InputStream in = new FileInputStream(file);
    // The buffer is sized to the file length. read may return fewer bytes than asked, so the loop
    // continues until the buffer is full or the stream ends, and off counts the bytes that
    // arrived.
    byte[] data = new byte[(int) file.length()];
    int off = 0;
    int n;
    while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
      off += n;
    }
    in.close();
    return new String(data, 0, off);
  }
}
