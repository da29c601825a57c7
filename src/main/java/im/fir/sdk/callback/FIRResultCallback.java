package im.fir.sdk.callback;

/**
 * Result of one FIR HTTP call: start() before the request, then onSuccess(body) for a 2xx reply or
 * onFailure(message, code) otherwise, then finish(). FirHttpClient calls them on the main thread.
 */
public abstract class FIRResultCallback
{
  public abstract void onSuccess(String response);

  public abstract void onFailure(String message, int code);

  public abstract void start();

  public abstract void finish();
}
