/*
 * Volley request that decodes the response body into text, maps it with Gson onto the type the
 * listener reports, and delivers the result to that listener. Before the request is sent, a caller
 * may set a charset to override the header one, form parameters through setHashmap, and a Cookie
 * header through setCookie.
 */
package com.android.volley.toolbox.gson;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {

	protected Map<String, String> hashMap;

	private Map<String, String> mHeaders = new HashMap<String, String>(1);
	/**
	 * The empty default selects the charset from the response headers, and a charset name the
	 * platform does not support ends in a ParseError.
	 */
	private String CHARSET = "";

	public void setCHARSET(String cHARSET) {
		CHARSET = cHARSET;
	}

	protected RequesListener<T> listener;

	public GsonRequest(int method, String url, RequesListener<T> listener) {
		super(method, url, listener);
		this.listener = listener;
	}

	public GsonRequest(String url, RequesListener<T> listener) {
		super(Method.GET, url, listener);
		this.listener = listener;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {

			// empty CHARSET means: use the charset from the response headers
			String jsonString = CHARSET.equals("") ? new String(response.data,
					HttpHeaderParser.parseCharset(response.headers))
					: new String(response.data, CHARSET);
			// Prints the whole decoded body to standard output on every response.
			System.out.println("" + jsonString);

			Gson gson = new Gson();
			T t = gson.fromJson(jsonString, listener.getType());
			return Response.success(t,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Null until setHashmap is called, in which case Volley sends no form body.
		return hashMap;
	}

	public Map getHashmap() {
		return hashMap;
	}

	public void setHashmap(HashMap hashmap) {
		this.hashMap = hashmap;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders;
	}

	/**
	 * Replaces any earlier Cookie value, since the map keeps one value per key.
	 */
	public void setCookie(String cookie) {
		mHeaders.put("Cookie", cookie);
	}

}
