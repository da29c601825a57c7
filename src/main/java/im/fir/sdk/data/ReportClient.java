package im.fir.sdk.data;

import android.content.Context;

import com.norvelin.newenergycompany.utils.Constant;

import im.fir.sdk.callback.FIRResultCallback;

import org.apache.http.entity.StringEntity;

/** Sends the SDK's launch reports (JSON) through FirHttpClient to the report server at Constant.SERVER. */
public final class ReportClient
{
  private static String host;

  /** Takes the report server's address for the following reports. */
  public static void init()
  {
    host = Constant.SERVER;
  }

  /** First launch of the app with this general key: device and app information. */
  public static void sendFirstLaunch(Context context, StringEntity entity, FIRResultCallback callback)
  {
    FirHttpClient.getInstance().send("POST", host + "/bughd/launch/first", entity, callback);
  }

  /** One launch, counted. */
  public static void sendLaunchCount(Context context, StringEntity entity, FIRResultCallback callback)
  {
    FirHttpClient.getInstance().send("POST", host + "/bughd/launch/count", entity, callback);
  }
}
