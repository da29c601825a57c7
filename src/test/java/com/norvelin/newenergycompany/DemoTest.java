/*
 * Robolectric tests for the bundled libraries and the demo screens, using the local backend and
 * the waiting and screen helpers inherited from AppTest. The FIR tests read log lines tagged "FIR"
 * and talk to a FirServer on a free port, with the static Constant.SERVER pointed at it. The XML
 * tests send the app's XMlSaxRequest through Volley to the backend's mainboard handler, which a
 * test can replace with its own reply. The camera test swaps in a shadow camera whose static
 * picture bytes must be set before the shot is taken.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toobox.xml.XMlSaxRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.gson.RequesListener;
import com.example.macadress.CameraActivity;
import com.example.macadress.FuctionFilter;
import com.example.macadress.MainActivity;
import com.example.macadress.ShowPicActivity;
import com.example.macadress.SmartCommunityXML;
import com.norvelin.newenergycompany.utils.Constant;

import backend.Backend;
import backend.State;
import firserver.FirServer;
import im.fir.sdk.FIR;
import im.fir.sdk.callback.VersionCheckCallback;
import im.fir.sdk.version.AppVersion;

/** The vendored libraries' jobs: FIR's key check and version check, the XML request, the demo screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoTest extends AppTest {

	/**
	 * Every FIR call, Volley queue and system-service shadow in these tests uses this application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the message of each log item tagged "FIR", in logged order, so tests can check both
	 * the content and the count.
	 */
	private List<String> firLog() {
		List<String> l = new ArrayList<String>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FIR")) l.add(i.msg);
		return l;
	}

	/**
	 * The first init has neither a key nor manifest metadata. The second reads a key from the
	 * metadata but still refuses it, and must leave no handler, values or later log lines behind.
	 */
	@Test
	public void firInitRefusesWithoutValidKey() throws Exception {
		// Kept so the test can show that a refused init installed no default uncaught-exception
		// handler.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		FIR.GENERAL_KEY = null;
		FIR.init(app);
		assertTrue(firLog().contains("Please enter your general_key,init error!"));
		assertTrue(firLog().contains("init sdk error"));

		Bundle meta = new Bundle();
		meta.putString("BUG_HD_SDK_GENERAL_KEY", "0123456789abcdef0123456789abcdef");
		// The key goes into the mutable package info's metaData, the same place a manifest
		// meta-data entry would be read from.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		// Clearing the log here makes the final count of two cover only the second init.
		ShadowLog.clear();
		FIR.GENERAL_KEY = null;
		FIR.init(app);
		assertEquals("0123456789abcdef0123456789abcdef", FIR.GENERAL_KEY);
		assertTrue(firLog().contains("invaild general_key,init error!"));
		// nothing set up: no crash catcher, no custom values, no launch report
		assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
		assertNull(FIR.getCustomizeValue());
		// Gives delayed work a chance to log; the count must still be the second init's two lines.
		idle(300);
		assertTrue(firLog().toString(), firLog().size() == 2);
		// GENERAL_KEY is static, so it is reset to keep it out of later tests.
		FIR.GENERAL_KEY = null;
	}

	/** Records a version check's callbacks in order. */
	static class Heard extends VersionCheckCallback {
		/**
		 * One entry per callback, in call order. A failure is written as "fail <code> <message>",
		 * as in "fail 404 {...}". Only onSuccess sets version and update.
		 */
		final List<String> events = new ArrayList<String>();
		AppVersion version;
		boolean update;

		public void onStart() { events.add("start"); }
		public void onSuccess(AppVersion v, boolean isUpdate) { version = v; update = isUpdate; events.add("success"); }
		public void onFail(String message, int code) { events.add("fail " + code + " " + message); }
		public void onError(Exception e) { events.add("error " + e.getMessage()); }
		public void onFinish() { events.add("finish"); }
	}

	@Test
	public void checkFIRVersion() throws Exception {
		// Port 0 lets the server pick a free port, which port() then reports.
		FirServer fir = new FirServer().start(0);
		try {
			// AppVersion builds both its request URL and the update URL from this static value.
			Constant.SERVER = "http://127.0.0.1:" + fir.port();
			String id = app.getPackageName();
			// Publishes version name 1.1, code 2, with a change log, for this package under token
			// tok9.
			fir.release(id, "tok9", "1.1", 2, "修复了若干问题");
			Heard h = new Heard();
			new AppVersion().checkFIRVersion(app, id, "tok9", h);
			// Callbacks arrive asynchronously, so the test waits for both success and finish.
			assertTrue(waitFor(() -> h.events.contains("success") && h.events.contains("finish")));
			assertEquals("start", h.events.get(0));
			// Exactly start, success and finish, so neither fail nor error was called.
			assertEquals(3, h.events.size());
			assertEquals("1.1", h.version.getVersionName());
			assertEquals(2, h.version.getVersionCode());
			// The update URL is SERVER + "/apps/" + id + "/" + code + ".apk", so code 2 gives
			// ".../2.apk".
			assertEquals(Constant.SERVER + "/apps/" + id + "/2.apk", h.version.getUpdateUrl());
			assertEquals("修复了若干问题", h.version.getChangeLog());
			assertTrue(h.update);

			// the installed version (1.0, code 1) published again: no update
			fir.release(id, "tok9", "1.0", 1, "");
			Heard same = new Heard();
			new AppVersion().checkFIRVersion(app, id, "tok9", same);
			assertTrue(waitFor(() -> same.events.contains("success")));
			assertTrue(!same.update);

			Heard unknown = new Heard();
			// An unknown app id gets a 404. onFail receives the status and the raw JSON body, and
			// finish still follows.
			new AppVersion().checkFIRVersion(app, "no.such.app", "tok9", unknown);
			assertTrue(waitFor(() -> unknown.events.contains("finish")));
			assertEquals("[start, fail 404 {\"message\":\"app not found: no.such.app\"}, finish]", unknown.events.toString());
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			fir.stop();
		}
	}

	/** The main board of the given desk, read through the app's XML request. */
	private SmartCommunityXML mainBoard(String deviceId) throws Exception {
		// A one-element array lets the listener write the parsed board from inside the anonymous
		// class.
		final SmartCommunityXML[] got = new SmartCommunityXML[1];
		// A GET with cjApply=mainboard and the deviceId. XMlSaxRequest parses the body into a
		// SmartCommunityXML and passes it to onResponse.
		Volley.newRequestQueue(app).add(new XMlSaxRequest<SmartCommunityXML>(Request.Method.GET,
				Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?cjApply=mainboard&deviceId=" + deviceId,
				new RequesListener<SmartCommunityXML>() {
					public void onResponse(SmartCommunityXML response) { got[0] = response; }
					public void onErrorResponse(VolleyError error) { throw new AssertionError(error); }
				}));
		// Delivery is asynchronous, so the test blocks until onResponse has stored the board.
		assertTrue(waitFor(() -> got[0] != null));
		return got[0];
	}

	@Test
	public void xmlRequestParsesMainBoard() throws Exception {
		SmartCommunityXML board = mainBoard("home13");
		// getName is static, so it reflects the board parsed last.
		assertEquals("home13", SmartCommunityXML.getName());
		// Under the default backend, each tile matches the app_one_touch dictionary entry at the
		// same index. Its action is "tel:" + the entry's rules, and its flag is 1.
		List<State.Entry> services = backend.state().dict.get("app_one_touch");
		List<FuctionFilter> tiles = board.getFuctionFilter();
		assertEquals(services.size(), tiles.size());
		for (int i = 0; i < tiles.size(); i++) {
			assertEquals(services.get(i).name, tiles.get(i).getName());
			assertEquals("tel:" + services.get(i).rules, tiles.get(i).getAction());
			assertEquals(1, tiles.get(i).getFlage());
		}
	}

	@Test
	public void xmlRequestReadsAnIndentedMainBoard() throws Exception {
		// Each tile is a choiceInfo whose parentId is the board, with a tel: className and an
		// orderNum. The whitespace and newlines between elements must not disturb parsing.
		String tile = "  <choiceInfo>\n    <id>%d</id>\n    <parentId>home14</parentId>\n    <name>%s</name>\n"
				+ "    <orderNum>%d</orderNum>\n    <className>tel:%s</className>\n  </choiceInfo>\n";
		// The first choiceInfo has parentId root and describes the board itself, so it yields the
		// name home14, not a tile.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<board>\n  <choiceInfo>\n    <id>home14</id>\n"
				+ "    <parentId>root</parentId>\n    <name>home14</name>\n    <orderNum>0</orderNum>\n    <flg>1</flg>\n  </choiceInfo>\n"
				+ String.format(tile, 7, "道路救援", 2, "4008") + String.format(tile, 8, "客服热线", 1, "10000") + "</board>\n";
		// Replaces the backend's mainboard reply with this indented document.
		backend.on("mainboard", r -> new Backend.Reply(200, "text/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8)));
		SmartCommunityXML board = mainBoard("home14");
		assertEquals("home14", SmartCommunityXML.getName());
		List<FuctionFilter> tiles = board.getFuctionFilter();
		assertEquals(2, tiles.size());
		// The tile with orderNum 1 comes first even though it is listed second in the XML.
		assertEquals("客服热线", tiles.get(0).getName());
		assertEquals("tel:10000", tiles.get(0).getAction());
		assertEquals(1, tiles.get(1).getFlage());
	}

	@Test
	public void demoScreenShowsMacAndSendsItsRequests() throws Exception {
		// Gives the Wi-Fi manager a connection whose MAC address the demo screen then reads and
		// shows after "mac:".
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("00:00:5e:00:53:01");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		MainActivity a = start(MainActivity.class, new Intent());
		assertEquals("mac:00:00:5e:00:53:01", ((TextView) a.findViewById(R.style.SwipeBackLayout)).getText().toString());
		shot(a, "demo_mac");

		// The first button posts two name/value pairs, which the backend records as one portal
		// post.
		a.findViewById(R.style.btn_photo_style).performClick();
		List<Map<String, String>> posts = backend.state().portalPosts;
		assertTrue(waitFor(() -> posts.size() == 1));
		assertEquals(Map.of("name1", "value1", "name2", "value2"), posts.get(0));

		a.findViewById(R.style.AnimationPhoto).performClick();
		// The second button shows the backend's JSON reply in a toast.
		assertTrue(toast(), toast().contains("{\"kind\":\"北汽EV160\",\"count\":2}"));

		a.findViewById(R.style.imgLoading).performClick();
		// The third button sends a password that the backend stores under key "5". The test waits
		// until it arrives.
		assertTrue(waitFor(() -> "YOUR_PASSWORD".equals(backend.state().passwords.get("5"))));
	}

	/** The camera hands over the picture set here. */
	@Implements(Camera.class)
	public static class HandingCamera extends ShadowCamera {
		/**
		 * Static because Robolectric creates the shadow instances. The test sets the bytes before
		 * the picture is taken.
		 */
		static byte[] picture;
		@RealObject Camera real;

		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Calls only the JPEG callback, synchronously, with the preset bytes and the real
			// Camera. The shutter and raw callbacks are never called.
			jpeg.onPictureTaken(picture, real);
		}
	}

	@Test
	@Config(shadows = HandingCamera.class)
	public void cameraDemoSavesAndShowsPicture() throws Exception {
		// A 40×30 image filled with one colour (red 200), compressed to JPEG at quality 90,
		// becomes the camera's picture.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 40, 40));
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		HandingCamera.picture = jpeg.toByteArray();

		CameraActivity a = start(CameraActivity.class, new Intent());
		View show = a.findViewById(R.style.newLoading);
		// Showing before any picture is taken gives a toast and starts no screen.
		show.performClick();
		assertEquals("没有拍照图片！", toast());
		assertNull(started(a));

		SurfaceView sv = (SurfaceView) a.findViewById(R.style.AppTheme);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(sv)).getFakeSurfaceHolder();
		// The fake holder runs no surface callbacks by itself, so each one gets surfaceCreated
		// here before the shutter is pressed.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
		a.findViewById(R.style.MyDialog_loading).performClick();
		assertEquals("已拍照请保存图片或者重新拍照！", toast());
		// The shot is saved under "canada" in external storage. There must be exactly one file,
		// and it must hold the camera's bytes unchanged.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "canada").listFiles();
		assertEquals(1, saved.length);
		assertArrayEquals(HandingCamera.picture, Files.readAllBytes(saved[0].toPath()));

		show.performClick();
		ShowPicActivity pic = (ShowPicActivity) follow(a);
		Bitmap shown = firstImage(pic);
		assertNotNull(shown);
		assertEquals(40, shown.getWidth());
		assertEquals(30, shown.getHeight());
		// The centre pixel's red must be 200 within 8, which allows for JPEG loss.
		assertEquals(200, Color.red(shown.getPixel(20, 15)), 8);
	}

	/**
	 * Takes the content view's first child as an ImageView with a BitmapDrawable. The casts throw
	 * if the screen lays out anything else.
	 */
	private static Bitmap firstImage(ShowPicActivity pic) {
		ImageView iv = (ImageView) ((android.view.ViewGroup) pic.findViewById(android.R.id.content)).getChildAt(0);
		return ((BitmapDrawable) iv.getDrawable()).getBitmap();
	}
}
