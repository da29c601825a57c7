// Stand-in for xUtils 2 HttpUtils: sends the request for real (HttpURLConnection on a worker thread, multipart when files are attached) and reports on the main looper.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Sends the request; the answer body (text) reaches callBack.onSuccess as ResponseInfo.result. */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		// send returns nothing here, so there is no HttpHandler to cancel the request with, unlike
		// xUtils.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		// Each request gets a new thread of its own, where xUtils runs requests on a shared thread
		// pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				execute(method, url, params == null ? new RequestParams() : params, callBack);
			}
		}, "xutils-http").start();
	}

	@SuppressWarnings("unchecked")
	private <T> void execute(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			writeBody(conn, params, callBack);

			final int code = conn.getResponseCode();
			final String reason = conn.getResponseMessage();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				try {
					byte[] b = new byte[8192];
					for (int n; (n = in.read(b)) != -1;) {
						buf.write(b, 0, n);
					}
				} finally {
					in.close();
				}
			}
			final long read = buf.size();
			final String body = new String(buf.toByteArray(), charsetOf(conn.getContentType()));
			post(new Runnable() {
				@Override
				public void run() {
					// Download progress is reported only once, after the whole body has been read,
					// not while reading as in xUtils.
					callBack.onLoading(read, read, false);
					if (code < 300) {
						callBack.onSuccess(new ResponseInfo<T>((T) body, code));
					} else {
						callBack.onFailure(new HttpException(code, reason), reason);
					}
				}
			});
		} catch (final IOException e) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(new HttpException(e), e.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}

	private static String withQuery(String url, RequestParams params) throws IOException {
		if (params.queryParams.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
		for (int i = 0; i < params.queryParams.size(); i++) {
			String[] p = params.queryParams.get(i);
			if (i > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
		}
		return sb.toString();
	}

	/** Text-only bodies go form-encoded; a body with a file goes as multipart/form-data. */
	private <T> void writeBody(HttpURLConnection conn, RequestParams params, final RequestCallBack<T> callBack) throws IOException {
		boolean multipart = false;
		for (Object[] p : params.bodyParams) {
			multipart |= p[1] instanceof File;
		}
		if (!multipart) {
			StringBuilder sb = new StringBuilder();
			for (Object[] p : params.bodyParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(p[1] == null ? "" : (String) p[1], "UTF-8"));
			}
			byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return;
		}
		String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
		List<byte[]> heads = new ArrayList<byte[]>();
		long total = 0;
		for (Object[] p : params.bodyParams) {
			String name = (String) p[0];
			StringBuilder h = new StringBuilder("--").append(boundary).append("\r\n");
			if (p[1] instanceof File) {
				File f = (File) p[1];
				String type = URLConnection.guessContentTypeFromName(f.getName());
				h.append("Content-Disposition: form-data; name=\"").append(name).append("\"; filename=\"").append(f.getName())
						.append("\"\r\nContent-Type: ").append(type == null ? "application/octet-stream" : type)
						.append("\r\nContent-Transfer-Encoding: binary\r\n\r\n");
				total += f.length();
			} else {
				h.append("Content-Disposition: form-data; name=\"").append(name)
						.append("\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
				total += (p[1] == null ? "" : (String) p[1]).getBytes(StandardCharsets.UTF_8).length;
			}
			byte[] head = h.toString().getBytes(StandardCharsets.UTF_8);
			heads.add(head);
			total += head.length + 2;
		}
		byte[] tail = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		total += tail.length;
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(total);
		OutputStream out = conn.getOutputStream();
		long sent = 0;
		for (int i = 0; i < params.bodyParams.size(); i++) {
			Object value = params.bodyParams.get(i)[1];
			out.write(heads.get(i));
			sent += heads.get(i).length;
			if (value instanceof File) {
				InputStream in = new FileInputStream((File) value);
				try {
					byte[] b = new byte[8192];
					for (int n; (n = in.read(b)) != -1;) {
						out.write(b, 0, n);
						sent += n;
					}
				} finally {
					in.close();
				}
			} else {
				byte[] text = (value == null ? "" : (String) value).getBytes(StandardCharsets.UTF_8);
				out.write(text);
				sent += text.length;
			}
			out.write('\r');
			out.write('\n');
			sent += 2;
			final long t = total, c = sent;
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(t, c, true);
				}
			});
		}
		out.write(tail);
		out.close();
		final long t = total;
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(t, t, true);
			}
		});
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase(Locale.US).startsWith("charset=")) {
					try {
						return Charset.forName(part.substring(8).trim().replace("\"", ""));
					} catch (RuntimeException e) {
						break;
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}
}
