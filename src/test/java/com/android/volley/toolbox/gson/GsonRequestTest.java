/*
 * Serves a fixed JSON reply from an in-process HTTP server and sends a POST GsonRequest through a
 * real Volley queue. It checks that the listener receives the reply parsed as a CommonBean holding
 * a CarBean list. The test thread waits by draining the Robolectric main looper, where the
 * response is delivered, until a callback stores its result.
 */
package com.android.volley.toolbox.gson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GsonRequestTest {

	@Test
	public void parsesReplyIntoListenerType() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] b = "{\"state\":\"0\",\"msg\":\"查询成功\",\"infoList\":[{\"id\":\"7\",\"plateNum\":\"京A12345\"}]}".getBytes("UTF-8");
			ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		// A one-element array, so the anonymous listener can store either the parsed bean or the
		// error for the test thread.
		final Object[] got = new Object[1];
		RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
		queue.add(new GsonRequest<CommonBean<ArrayList<CarBean>>>(Request.Method.POST,
				"http://127.0.0.1:" + server.getAddress().getPort() + "/OAapp/WebObjects/OAapp.woa?cjApply=ev_qiye_list",
				new RequesListener<CommonBean<ArrayList<CarBean>>>() {
					@Override
					public void onResponse(CommonBean<ArrayList<CarBean>> response) {
						got[0] = response;
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						got[0] = error;
					}
				}));
		// Polls for up to ten seconds; each idle runs the tasks queued on the Robolectric main
		// looper, where the listener call is posted.
		long end = System.currentTimeMillis() + 10000;
		while (got[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		server.stop(0);
		// If an error or nothing arrived, the cast or the first assertion fails, so the test
		// fails.
		CommonBean<ArrayList<CarBean>> bean = (CommonBean<ArrayList<CarBean>>) got[0];
		assertEquals("查询成功", bean.getMsg());
		assertEquals("京A12345", bean.getInfoList().get(0).getPlateNum());
	}
}
