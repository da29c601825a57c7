package im.fir.sdk.utils;

import android.os.AsyncTask;

/** Runs an AsyncTask's work on the shared background pool; its result comes back on the main thread. */
public class TaskExecutor
{
  @SuppressWarnings("unchecked")
  public static void execute(AsyncTask task)
  {
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
  }
}
