package im.fir.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences (e.g. whether this is the first launch for a general key). */
public final class FirPreferences
{
  private static final String NAME = "fir_sdk";

  private static SharedPreferences prefs(Context context)
  {
    return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
  }

  public static void putBoolean(Context context, String key, boolean value)
  {
    prefs(context).edit().putBoolean(key, value).commit();
  }

  public static Object getBoolean(Context context, String key, boolean defValue)
  {
    return Boolean.valueOf(prefs(context).getBoolean(key, defValue));
  }
}
