package im.fir.sdk.utils;

import android.util.Log;

/** Log of the FIR SDK: debug lines only when FIR.setDebug(true), errors always. */
public final class i
{
  private static final String TAG = "FIR";
  public static boolean a = false;

  public static void b(String msg)
  {
    if (a) {
      Log.d(TAG, msg);
    }
  }

  public static void c(String msg)
  {
    Log.e(TAG, msg);
  }
}
