package im.fir.sdk.callback;

import im.fir.sdk.version.AppVersion;

/**
 * Result of FIR.checkForUpdateInFIR / checkForUpdateInAppStore: onStart, then onSuccess(latest
 * version, whether it is newer than the installed one), onFail(server message, HTTP code) or
 * onError(exception), then onFinish. Override the ones you need.
 */
public abstract class VersionCheckCallback
{
  public void onSuccess(AppVersion version, boolean isUpdate)
  {
  }

  public void onFail(String message, int code)
  {
  }

  public void onError(Exception exception)
  {
  }

  public void onStart()
  {
  }

  public void onFinish()
  {
  }
}
