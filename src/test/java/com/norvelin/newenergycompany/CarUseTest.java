/*
 * Drives the car pickup and in-use screens against the local Backend. State is prepared either
 * over HTTP on the endpoint the app itself calls (post, book, openDoor) or by writing
 * backend.state() directly (clockSkew, a car's step) and replacing an apply's answer with
 * backend.on. login() must come first, because book and openDoor use the user id u8 it registers.
 * MainActivity picks the rent tab's fragment from u8's current order, as the tests show:
 * RentFragment with none, OpenCarFragment once booked, MineControlFragment once the door is opened
 * and the order's sta is 20.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import backend.State;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvelin.newenergycompany.activity.BaseActivity;
import com.norvelin.newenergycompany.activity.CaptureActivity;
import com.norvelin.newenergycompany.activity.ChargingRulesActivity;
import com.norvelin.newenergycompany.activity.MainActivity;
import com.norvelin.newenergycompany.activity.PickupQrActivity;
import com.norvelin.newenergycompany.activity.QrOrderActivity;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.bean.RulesBean;
import com.norvelin.newenergycompany.fragment.MineControlFragment;
import com.norvelin.newenergycompany.fragment.OpenCarFragment;
import com.norvelin.newenergycompany.fragment.QRFragment;
import com.norvelin.newenergycompany.fragment.RentFragment;
import com.norvelin.newenergycompany.utils.Constant;
import com.norvelin.newenergycompany.utils.MD5;

/** Picking up and using a car: the pickup screen, scanning a car, the pickup QR, the in-use screen and fees, help. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarUseTest extends AppTest {

	/** A signed-in user with a name and a balance, as LoadingActivity leaves it. */
	private void login() {
		// The balance of 88.5 reappears on the QR order screen as 88.50元.
		signedIn("u8", "13800000008", "李四").balance = 88.5;
		MyApplication.appApplyFlg = "1";
	}

	private void post(String query) throws Exception {
		// The body is closed unread; only the request's effect on the Backend's state matters.
		new URL(Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?" + query).openStream().close();
	}

	/** Books the car for the user as the rent tab does; returns the order. */
	private State.Order book(String carId) throws Exception {
		// The datas JSON is URL-encoded and names u8 with an empty point; the order is then read
		// back as u8's current one.
		post("cjApply=ev_car_order&datas=" + URLEncoder.encode("{\"car_id\":\"" + carId + "\",\"user_id\":\"u8\",\"point\":\"\"}", "UTF-8"));
		return backend.state().currentOrder("u8");
	}

	private void openDoor() throws Exception {
		String date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// checkStr is the MD5 of the operation, the user id and today's local date as yyyy-MM-dd
		// joined together, so it changes from one day to the next.
		post("cjApply=eqOpr&opr=openDoor&userId=u8&checkStr=" + MD5.Md5("openDoor" + "u8" + date));
	}

	private Fragment shown(MainActivity main) {
		// The fragment in the main container, which is the one the active tab shows.
		return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Needs a dialog already created by an earlier click, since dialogMessage is read straight off
	 * the activity.
	 */
	private void confirm(Activity a) {
		((BaseActivity) a).dialogMessage.getHolderView().findViewById(R.id.btn_dialog_confirm).performClick();
	}

	/** True when the action leads to a toast with the text. */
	private boolean toasts(String text, Runnable action) {
		// Resetting first keeps a toast with the same text from an earlier step from satisfying
		// the wait; showedToast then matches any toast since the reset, not just the latest.
		ShadowToast.reset();
		action.run();
		return waitFor(() -> ShadowToast.showedToast(text));
	}

	@Test
	public void pickupScreenShowsTheOrderFindsAndOpensTheCar() throws Exception {
		login();
		State.Order o = book("1001");
		MainActivity main = start(MainActivity.class, new Intent());
		// Waiting for the plate text as well ensures the order's details have arrived, not just
		// the fragment.
		assertTrue(waitFor(() -> shown(main) instanceof OpenCarFragment && text(main, R.id.plate_tv).length() > 0));
		shot(main, "pickup");
		assertEquals("青浦新城网点", text(main, R.id.dot_tv));
		assertEquals("15", text(main, R.id.time_tv));
		assertEquals("我的北汽EV160", text(main, R.id.cartype_tv));
		assertEquals("沪AD10231", text(main, R.id.plate_tv));

		main.findViewById(R.id.back_btn).performClick();
		// The back button dials the station's phone number from the order details.
		assertEquals(Uri.parse("tel:021-59700001"), started(main).getData());

		assertTrue(toasts("寻车成功,请注意车笛声！", () -> main.findViewById(R.id.search_btn).performClick()));
		assertTrue(toasts("车门已解锁！", () -> main.findViewById(R.id.open_rl).performClick()));
		// Opening the door sets the car's doorFlag to 01 and moves the order from booked to sta
		// 20.
		assertEquals("01", backend.state().cars.get("1001").doorFlag);
		assertEquals("20", o.sta);
		// the state poll sees the trip begin and the rent tab turns to the in-use screen
		assertTrue(waitFor(() -> shown(main) instanceof MineControlFragment));
	}

	@Test
	public void pickupScreenCancelsTheOrderAfterTheConfirm() throws Exception {
		login();
		State.Order o = book("1002");
		MainActivity main = start(MainActivity.class, new Intent());
		assertTrue(waitFor(() -> shown(main) instanceof OpenCarFragment && text(main, R.id.plate_tv).length() > 0));
		// The cancel button only opens a confirm dialog; the order is cancelled on confirm.
		main.findViewById(R.id.other_btn).performClick();
		assertTrue(toasts("订单已取消", () -> confirm(main)));
		// Cancelling sets sta to 40 and clears the car's orderId, so the rent tab returns to
		// RentFragment.
		assertEquals("40", o.sta);
		assertEquals("", backend.state().cars.get("1002").orderId);
		assertTrue(waitFor(() -> shown(main) instanceof RentFragment));
	}

	@Test
	public void scanACarAndUseIt() throws Exception {
		login();
		MainActivity main = start(MainActivity.class, new Intent());
		assertTrue(waitFor(() -> shown(main) instanceof RentFragment));
		tab(main, R.id.sao_rb);
		Activity capture = follow(main);
		// CaptureActivity asks a camera for a picture written to EXTRA_OUTPUT; a QR image of 1004
		// is written to that path and RESULT_OK delivered, so the screen decodes a real file.
		ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeQr("1004", out.getPath());
		shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, null);

		Activity order = follow(capture);
		assertTrue(waitFor(() -> text(order, R.id.carid_tv).length() > 0));
		shot(order, "qr-order");
		assertEquals("沪AD20578", text(order, R.id.carid_tv));
		assertEquals("奇瑞eQ", text(order, R.id.name_tv));
		assertEquals("0.5元/分+1.0元/公里", text(order, R.id.price_tv));
		// The credit is u8's 88.5 balance formatted with two decimals.
		assertEquals("88.50元", text(order, R.id.credit_tv));

		// The pay button books car 1004 and opens its door in one step, then finishes the screen.
		assertTrue(toasts("车门已打开！", () -> order.findViewById(R.id.pay_btn).performClick()));
		State.Order o = backend.state().currentOrder("u8");
		assertEquals("1004", o.carId);
		assertEquals("20", o.sta);
		assertEquals("01", backend.state().cars.get("1004").doorFlag);
		assertTrue(order.isFinishing());
		// the code of no known car: no car shown, so nothing is booked
		Activity unknown = start(QrOrderActivity.class, new Intent().putExtra("CARID", "9999"));
		idle(500);
		unknown.findViewById(R.id.pay_btn).performClick();
		idle(500);
		assertEquals(o, backend.state().currentOrder("u8"));
	}

	@Test
	public void pickupScreensTakeEmptyRepliesAndCallTheHotline() throws Exception {
		login();
		book("1007");
		// Both the order details and the cancel request get a JSON null body.
		backend.on("ev_order_info", r -> NO_BEAN);
		backend.on("ev_order_cancel", r -> NO_BEAN);
		MainActivity main = start(MainActivity.class, new Intent());
		// The pickup screen, with no details to show, reports the server error.
		assertTrue(waitFor(() -> shown(main) instanceof OpenCarFragment && "服务器异常，请稍后再试".equals(toast())));
		main.findViewById(R.id.other_btn).performClick();
		assertTrue(toasts("服务器异常，请稍后再试", () -> confirm(main)));
		// The QR fragment, switched to directly, meets the same empty reply and shows the same
		// error.
		assertTrue(toasts("服务器异常，请稍后再试", () -> main.beginTransaction(new QRFragment(), 0)));
		main.findViewById(R.id.back_btn).performClick();
		// With no order details, the back button dials a different number than the station's from
		// the first test.
		assertEquals(Uri.parse("tel:10000000000"), started(main).getData());
	}

	/** A QR code holding text, saved as the camera saves its picture. */
	private void writeQr(String text, String path) throws Exception {
		// Each of the 300×300 matrix modules becomes an opaque black or white pixel, and the
		// parent directories are created because the camera's output path may not exist yet.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 300; x++)
				b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
		new java.io.File(path).getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
	}

	@Test
	public void pickupQrShowsTheOrdersCodeAndStationAndCancels() throws Exception {
		login();
		State.Order o = book("1005");
		MainActivity main = start(MainActivity.class, new Intent());
		assertTrue(waitFor(() -> shown(main) instanceof OpenCarFragment));
		main.beginTransaction(new QRFragment(), 0);
		// Waits for the code bitmap too, not just for the fragment to be shown.
		assertTrue(waitFor(() -> shown(main) instanceof QRFragment && ((ImageView) main.findViewById(R.id.qr_iv)).getDrawable() instanceof BitmapDrawable));
		shot(main, "pickup-qr");
		assertEquals("淀山湖大道网点", text(main, R.id.dot_tv));
		assertEquals("30", text(main, R.id.time_tv));
		Bitmap code = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.qr_iv)).getDrawable()).getBitmap();
		// The QR holds JSON with the user, order and car ids, read back through
		// CaptureActivity.decode.
		assertEquals("{\"userId\":\"u8\",\"orderId\":\"" + o.id + "\",\"carId\":\"1005\"}", CaptureActivity.decode(code));

		main.findViewById(R.id.other_btn).performClick();
		assertTrue(toasts("订单已取消", () -> confirm(main)));
		assertEquals("40", o.sta);
		assertTrue(waitFor(() -> shown(main) instanceof RentFragment));

		// the pickup QR screen of an order handed over with BEAN
		State.Order o2 = book("1006");
		CommonBean bean = new CommonBean();
		bean.setOrderId(o2.id);
		bean.setPoiName("淀山湖大道网点");
		bean.setUserId("u8");
		bean.setCarId("1006");
		// PickupQrActivity takes its station and QR fields from the CommonBean extra rather than
		// from a request.
		Activity pickup = start(PickupQrActivity.class, new Intent().putExtra("BEAN", bean));
		assertEquals("淀山湖大道网点", text(pickup, R.id.dot_tv));
		ImageView qr = (ImageView) pickup.findViewById(R.id.qr_iv);
		assertTrue(waitFor(() -> qr.getDrawable() != null));
		assertEquals("{\"userId\":\"u8\",\"orderId\":\"" + o2.id + "\",\"carId\":\"1006\"}",
				CaptureActivity.decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
		// Here the cancel button cancels at once, with no confirm dialog, and finishes the screen.
		assertTrue(toasts("订单已取消", () -> pickup.findViewById(R.id.other_btn).performClick()));
		assertEquals("40", o2.sta);
		assertTrue(pickup.isFinishing());
	}

	@Test
	public void inUseScreenShowsTheRunningFeeAndItsBreakdown() throws Exception {
		login();
		State.Order o = book("1001");
		openDoor();
		// The Backend's clock runs 30 min 5 s past the door opening: 30 min × 0.50 = 15.00, shown
		// as 0.5 hours, and the extra 5 s are dropped from the 30 minutes.
		backend.state().clockSkew = 30 * 60000L + 5000;
		MainActivity main = start(MainActivity.class, new Intent());
		assertTrue(waitFor(() -> shown(main) instanceof MineControlFragment && text(main, R.id.fee_tv).length() > 0));
		shot(main, "in-use");
		assertEquals("15.00元", text(main, R.id.fee_tv));
		assertEquals("0.5小时", text(main, R.id.time_tv));
		// The in-use screen keeps the fee rules on the application object, which
		// inUseScreensFeeInformationCanBeSaved serializes.
		assertNotNull(main.application.rulesBean);

		main.findViewById(R.id.rules_tv).performClick();
		Intent rules = started(main);
		assertEquals(o.id, rules.getStringExtra("ORDERID"));

		// within the first step: the time and km rows, no day list
		Activity a = start(ChargingRulesActivity.class, rules);
		assertTrue(waitFor(() -> text(a, R.id.total_tv).length() > 0));
		assertEquals("15.00", text(a, R.id.total_tv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.details_ll).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.step_rl).getVisibility());
		assertEquals("30分钟x0.50元/分钟", text(a, R.id.unit_time_tv));

		// a flat price: a few minutes cost the starting price
		backend.state().clockSkew = 5 * 60000L;
		Activity flat = start(ChargingRulesActivity.class, rules);
		assertTrue(waitFor(() -> text(flat, R.id.total_tv).length() > 0));
		assertEquals(View.VISIBLE, flat.findViewById(R.id.step_rl).getVisibility());
		assertEquals("10元", text(flat, R.id.step_tv));

		// beyond it: a whole day at its ceiling, listed, then the running day
		backend.state().clockSkew = 25 * 3600000L + 5000;
		Activity day = start(ChargingRulesActivity.class, rules);
		assertTrue(waitFor(() -> text(day, R.id.total_tv).length() > 0));
		assertEquals("230.00", text(day, R.id.total_tv));
		ListView list = (ListView) day.findViewById(R.id.price_lv);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("200.00元", ((TextView) row.findViewById(R.id.total_tv)).getText().toString());
		assertEquals("60分钟x0.50元/分钟", text(day, R.id.unit_time_tv));
	}

	@Test
	public void aStartingPriceWithCentsShowsAsTheFlatPrice() throws Exception {
		login();
		State.Order o = book("1001");
		openDoor();
		// A step with cents is shown as given, 9.5元, neither rounded nor padded to two decimals.
		backend.state().cars.get("1001").step = "9.5";
		backend.state().clockSkew = 5 * 60000L;
		Activity flat = start(ChargingRulesActivity.class, new Intent().putExtra("ORDERID", o.id));
		assertTrue(waitFor(() -> text(flat, R.id.total_tv).length() > 0));
		assertEquals("9.5元", text(flat, R.id.step_tv));
	}

	@Test
	public void inUseScreensFeeInformationCanBeSaved() throws Exception {
		login();
		book("1001");
		openDoor();
		MainActivity main = start(MainActivity.class, new Intent());
		assertTrue(waitFor(() -> shown(main) instanceof MineControlFragment && text(main, R.id.fee_tv).length() > 0));
		// passed() writes the bean through Java serialization and reads it back; the total and the
		// single detail entry survive the round trip.
		RulesBean kept = passed(main.application.rulesBean);
		assertEquals(main.application.rulesBean.getData().getTotal_fei(), kept.getData().getTotal_fei());
		assertEquals(1, kept.getData().getDetail_fei().size());
	}

	@Test
	public void helpListCallsAndSendsTheHelpRequest() throws Exception {
		login();
		book("1003");
		openDoor();
		MainActivity main = start(MainActivity.class, new Intent());
		assertTrue(waitFor(() -> shown(main) instanceof MineControlFragment && text(main, R.id.plate_tv).length() > 0));
		main.findViewById(R.id.breakdown_tv).performClick();
		Activity help = follow(main);
		ListView list = (ListView) help.findViewById(R.id.dot_lv);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		shot(help, "help");
		// Row 1 of the three help entries has its own number, and tapping its phone icon dials it.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("交通事故报案", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		row.findViewById(R.id.tel_iv).performClick();
		assertEquals(Uri.parse("tel:4008000002"), started(help).getData());
		// Tapping the icon sends two help requests, both with pId 2 and car 1003, one under the
		// key carid and one under carId.
		assertTrue(waitFor(() -> backend.state().helpCalls.size() == 2));
		for (Map<String, String> call : backend.state().helpCalls) {
			assertEquals("2", call.get("pId"));
			assertEquals("1003", call.containsKey("carid") ? call.get("carid") : call.get("carId"));
		}
	}
}
