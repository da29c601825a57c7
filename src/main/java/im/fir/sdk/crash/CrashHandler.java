package im.fir.sdk.crash;

import android.content.Context;

import im.fir.sdk.utils.ReportUtils;
import im.fir.sdk.utils.i;

import java.util.UUID;

/**
 * Crash catcher set up by FIR.init: an uncaught exception is saved as a crash report under
 * files/crashLog/, then handed on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
  /** true while a crash report is being recorded. */
  public static boolean recording;
  private final Context context;
  private final Thread.UncaughtExceptionHandler previous;

  public CrashHandler(Context context)
  {
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    this.previous = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex)
  {
    recording = true;
    try {
      String crashId = UUID.randomUUID().toString();
      String crashInfo = new ReportUtils().crashReport(context, ex, crashId, 0);
      ReportUtils.saveReport(context.getFilesDir() + "/crashLog/", crashId, crashInfo);
    } catch (Exception e) {
      i.c("crash not recorded: " + e);
    } finally {
      recording = false;
    }
    if (previous != null) {
      previous.uncaughtException(thread, ex);
    }
  }
}
