/*
 * Volley request whose response body is parsed by a SAX handler subclass picked through the
 * listener's type. parseNetworkResponse builds a fresh handler by reflection, hands it the raw
 * bytes through startData, and returns that handler as the result, with cache headers taken from
 * the response. deliverResponse then passes it to the same listener, which the constructor also
 * gives Volley as the error listener.
 */
package com.android.volley.toobox.xml;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.gson.RequesListener;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XMlSaxRequest<T extends XmlDefaulHandler> extends Request<T> {
	private RequesListener<T> listener;

	public XMlSaxRequest(int method, String url, RequesListener<T> listener) {
		super(method, url, listener);
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {

		// The type's string form must be the six characters "class " followed by a binary name,
		// e.g. "class com.x.Feed" becomes "com.x.Feed". The class also needs an accessible
		// no-argument constructor.
		try {

			// strip the leading "class " from the type name
			T t = (T) Class
					.forName(
							listener.getType().toString()
									.substring(6).toString()).newInstance();
			// startData fills t from the bytes, and each checked failure caught below becomes a
			// ParseError.
			t.startData(response.data);
			return Response.success(t,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (InstantiationException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		} catch (SAXException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		} catch (IOException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}

	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

}
