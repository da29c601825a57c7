package im.fir.sdk;

import android.content.Context;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.utils.i;
import im.fir.sdk.utils.n;

final class a extends FIRResultCallback
{
  final Context a;
  final String b;

  a(Context context, String key)
  {
    this.a = context;
    this.b = key;
  }

  @Override
  public final void onSuccess(String response)
  {
    i.b("init success: " + response.toString());
    n.a(this.a, this.b, false);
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
