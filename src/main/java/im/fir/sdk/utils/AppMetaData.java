/*
 * Reads the app's own PackageInfo and returns the package name, version name and version code
 * under the keys package_Name, version_Name and version_Code, which ReportUtils.base reads back.
 */
package im.fir.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The installed application's package name, version name and version code (decimal text). */
public class AppMetaData
{
  public static Bundle getAppInfo(Context context)
  {
    Bundle bundle = new Bundle();
    String packageName = context.getPackageName();
    bundle.putString("package_Name", packageName);
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
      bundle.putString("version_Name", info.versionName);
      bundle.putString("version_Code", String.valueOf(info.versionCode));
    } catch (PackageManager.NameNotFoundException e) {
      // When the package cannot be found, only package_Name is set.
      i.c("package info not readable: " + e);
    }
    return bundle;
  }
}
