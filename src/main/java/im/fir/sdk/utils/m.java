package im.fir.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads the application's manifest meta-data and package information. */
public final class m
{
  /** The meta-data value named name as text, or null when the manifest has none. */
  public static String a(Context context, String name)
  {
    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (info.metaData == null) {
        return null;
      }
      Object value = info.metaData.get(name);
      return value == null ? null : String.valueOf(value);
    } catch (PackageManager.NameNotFoundException e) {
      i.c("meta-data " + name + " not readable: " + e);
      return null;
    }
  }

  /** package_Name, version_Name and version_Code of the application. */
  public static Bundle b(Context context)
  {
    return AppMetaData.getAppInfo(context);
  }
}
