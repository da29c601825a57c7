/*
 * Runs the SDK's HTTP calls through one lazily created shared instance. requestVersion builds a
 * version-check URL and passes it to send, which ReportClient also calls for its POST reports.
 * send does the network exchange on a new daemon thread for each call and posts the callbacks to a
 * main-looper Handler. encode, charset and read are stateless helpers for the URL, the reply's
 * text encoding and the reply body.
 */
package im.fir.sdk.data;

import android.os.Handler;
import android.os.Looper;

import com.norvelin.newenergycompany.utils.Constant;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.version.AppVersion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;

/**
 * The FIR SDK's HTTP client. Each call runs on its own background thread; start(), the result
 * (onSuccess for 2xx, else onFailure with the reply text and HTTP code, -1 without a reply) and
 * finish() are delivered in that order on the main thread. Server addresses read Constant.SERVER.
 */
public class FirHttpClient
{
  private static FirHttpClient instance;
  private final Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Synchronized so two threads calling at once cannot each create an instance; after the first
   * call every caller gets the same object.
   */
  public static synchronized FirHttpClient getInstance()
  {
    if (instance == null) {
      instance = new FirHttpClient();
    }
    return instance;
  }

  /** Latest release of appId: on the FIR platform (type 0, with apiToken) or in the app store (type 1). */
  public void requestVersion(FIRResultCallback callback, String appId, String apiToken, int type)
  {
    String url;
    // Type 1 uses the /api/v1/apps/ path and never sends the token; any other type uses
    // /apps/latest/ and adds api_token only when it is non-null.
    if (type == AppVersion.APP_STORE_VERSION) {
      url = Constant.SERVER + "/api/v1/apps/" + encode(appId);
    } else {
      url = Constant.SERVER + "/apps/latest/" + encode(appId);
      if (apiToken != null) {
        url += "?api_token=" + encode(apiToken);
      }
    }
    send("GET", url, null, callback);
  }

  /**
   * start is posted before the worker thread starts, and the result is posted later by that
   * thread, so on the main queue start always runs before onSuccess or onFailure.
   */
  void send(final String method, final String url, final HttpEntity entity, final FIRResultCallback callback)
  {
    handler.post(new Runnable() {
      public void run() {
        callback.start();
      }
    });
    Thread worker = new Thread(new Runnable() {
      public void run() {
        int code = -1;
        String body;
        // Any IOException, from connecting through reading the body, lands in the catch with body
        // set to the exception text; code keeps any status already read, so a failure after
        // getResponseCode still reports the real status.
        try {
          HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
          conn.setConnectTimeout(15000);
          conn.setReadTimeout(15000);
          conn.setRequestMethod(method);
          if (entity != null) {
            conn.setDoOutput(true);
            if (entity.getContentType() != null) {
              conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            }
            OutputStream out = conn.getOutputStream();
            entity.writeTo(out);
            out.close();
          }
          code = conn.getResponseCode();
          // Replies of 400 and above carry their body on the error stream; getInputStream would
          // throw for them.
          InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
          body = read(in, charset(conn.getContentType()));
          conn.disconnect();
        } catch (IOException e) {
          body = e.toString();
        }
        final int status = code;
        final String text = body;
        handler.post(new Runnable() {
          public void run() {
            try {
              if (status >= 200 && status < 300) {
                callback.onSuccess(text);
              } else {
                callback.onFailure(text, status);
              }
            } finally {
              // In finally so finish runs even when onSuccess or onFailure throws.
              callback.finish();
            }
          }
        });
      }
    }, "fir-http");
    worker.setDaemon(true);
    worker.start();
  }

  private static String encode(String value)
  {
    try {
      return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Takes the charset parameter from the Content-Type header, e.g. application/json;
   * charset="utf-8" gives utf-8, and falls back to UTF-8 when there is no header or no such
   * parameter.
   */
  private static String charset(String contentType)
  {
    if (contentType != null) {
      for (String part : contentType.split(";")) {
        part = part.trim();
        if (part.toLowerCase().startsWith("charset=")) {
          return part.substring(8).replace("\"", "");
        }
      }
    }
    return "UTF-8";
  }

  private static String read(InputStream in, String charset) throws IOException
  {
    // getErrorStream can be null when an error reply has no body; that becomes an empty string.
    if (in == null) {
      return "";
    }
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] chunk = new byte[4096];
    int n;
    while ((n = in.read(chunk)) != -1) {
      buf.write(chunk, 0, n);
    }
    in.close();
    return buf.toString(charset);
  }
}
