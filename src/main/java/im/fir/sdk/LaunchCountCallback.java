/*
 * A request callback that sets ALREADY_INIT on either outcome. On failure it also saves the
 * content by appending it to a file under the app's files/count directory, named by the current
 * time in seconds.
 */
package im.fir.sdk;

import android.content.Context;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.utils.i;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class LaunchCountCallback extends FIRResultCallback
{
  final Context context;
  final String content;

  LaunchCountCallback(Context context, String content)
  {
    this.context = context;
    this.content = content;
  }

  @Override
  public final void onSuccess(String response)
  {
    FIR.ALREADY_INIT = true;
  }

  @Override
  public final void onFailure(String message, int code)
  {
    FIR.ALREADY_INIT = true;
    // Seconds since the epoch name the file, so two failures in the same second append to the same
    // file.
    long seconds = System.currentTimeMillis() / 1000L;
    try {
      String dir = context.getFilesDir() + "/count/";
      File file = new File(dir);
      // mkdirs creates the directory and any missing parent directories the first time.
      if (!file.exists()) file.mkdirs();
      String path = dir + seconds;
      try {
        OutputStream stream = new BufferedOutputStream(new FileOutputStream(path, true));
        // getBytes uses the platform's default charset.
        stream.write(content.getBytes());
        stream.flush();
        stream.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
      i.c("an error occured while writing file... " + e);
    }
  }

  @Override
  public final void start() {
  }

  @Override
  public final void finish() {
  }
}
