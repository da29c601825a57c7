/*
 * A request callback that, on success, writes false under the given key through the preference
 * helper. Failure and the start and finish hooks do nothing.
 */
package im.fir.sdk;

import android.content.Context;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.utils.i;
import im.fir.sdk.utils.FirPreferences;

final class InitCallback extends FIRResultCallback
{
  final Context context;
  final String key;

  InitCallback(Context context, String key)
  {
    this.context = context;
    this.key = key;
  }

  @Override
  public final void onSuccess(String response)
  {
    i.b("init success: " + response.toString());
    FirPreferences.putBoolean(this.context, this.key, false);
  }

  @Override
  public final void onFailure(String message, int code)
  {
  }

  @Override
  public final void start() {
  }

  @Override
  public final void finish() {
  }
}
