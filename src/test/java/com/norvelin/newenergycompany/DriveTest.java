/*
 * Robolectric tests for the test-drive booking form, the advertising start screen and the
 * temporary-car page, run against the shared backend State. Helpers fill the form, pick a station
 * through a result intent and pick a time on the popup's three wheels, which hold month, day and
 * half-hour slot. user() seeds the same person into the backend, the local member database and the
 * phone's line number, so the start screen can recognise them. Fragment tests open home first,
 * then put a TemporaryFragment in place of its first page.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Map;

import backend.Backend;
import backend.State;
import cn.jpush.android.api.JPushInterface;
import kankan.wheel.widget.WheelView;

import com.norvelin.newenergycompany.activity.AdvertisingActivity;
import com.norvelin.newenergycompany.activity.ChooseDotActivity;
import com.norvelin.newenergycompany.activity.DriveActivity;
import com.norvelin.newenergycompany.activity.LoginActivity;
import com.norvelin.newenergycompany.activity.MainActivity;
import com.norvelin.newenergycompany.activity.TemporaryDetailsActivity;
import com.norvelin.newenergycompany.activity.WebViewActivity;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.bean.RegistBean;
import com.norvelin.newenergycompany.database.Recorddao;
import com.norvelin.newenergycompany.database.Recorddbhelper;
import com.norvelin.newenergycompany.fragment.TemporaryFragment;
import com.norvelin.newenergycompany.utils.Constant;

/** Booking a test drive, the advertising page, the temporary-car page of a company employee. */
public class DriveTest extends AppTest {

	/**
	 * The most recent popup in the application, which is the time picker once the time field is
	 * clicked.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static DriveActivity form(String name, String phone) {
		// Built, set up and filled in, but not yet submitted.
		DriveActivity a = Robolectric.buildActivity(DriveActivity.class).setup().get();
		((EditText) a.findViewById(R.id.name_cet)).setText(name);
		((EditText) a.findViewById(R.id.phone_cet)).setText(phone);
		return a;
	}

	/** slot 0 = 10:00 ... 14 = 17:00 */
	private static void pickTime(DriveActivity a, Calendar day, int slot) {
		// Opens the time popup. The wheels below are read from its content view.
		a.findViewById(R.id.time_tv).performClick();
		View w = popup().getContentView();
		((WheelView) w.findViewById(R.id.data)).setCurrentItem(day.get(Calendar.MONTH));
		((WheelView) w.findViewById(R.id.hour)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
		((WheelView) w.findViewById(R.id.mins)).setCurrentItem(slot);
		w.findViewById(R.id.sure_btn).performClick();
	}

	/** days from today, kept in this year: the wheels have none */
	private static Calendar day(int days) {
		Calendar c = Calendar.getInstance();
		// Days that leave the current year are taken back, giving today instead. So on 31
		// December, day(1) is 31 December.
		c.add(Calendar.DAY_OF_MONTH, days);
		if (c.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) c.add(Calendar.DAY_OF_MONTH, -days);
		return c;
	}

	private static void station(DriveActivity a, String id) {
		a.findViewById(R.id.dot_tv).performClick();
		// Answers the station picker's request directly with RESULT_OK, using the given id as both
		// ID and NAME.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("ID", id).putExtra("NAME", id));
	}

	private static void submit(DriveActivity a) {
		a.findViewById(R.id.rechage_btn).performClick();
	}

	@Test
	public void booksATestDriveAtAChosenStationAndTime() {
		DriveActivity a = form("李四", "13900000008");
		a.findViewById(R.id.dot_tv).performClick();
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		// Runs the real station screen with the intent that was asked for. It waits for the first
		// station, moves on with next, confirms, and hands its result back to the form.
		ChooseDotActivity choose = start(ChooseDotActivity.class, asked);
		assertTrue(waitFor(() -> "青浦新城网点".equals(text(choose.getWindow().getDecorView(), R.id.name_tv))));
		choose.findViewById(R.id.next_btn).performClick();
		choose.findViewById(R.id.sure_btn).performClick();
		shadowOf(a).receiveResult(asked, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		// The second station was chosen, which is why the stored booking has poiId P02.
		assertEquals("淀山湖大道网点", text(a.getWindow().getDecorView(), R.id.dot_tv));

		Calendar day = day(1);
		pickTime(a, day, 14);
		assertFalse(popup().isShowing());
		submit(a);
		assertTrue(waitFor(() -> toast() != null && toast().startsWith("预约成功")));
		Map<String, String> booked = backend.state().testDrives.get(0);
		// The stored dateTime is the day in yyyy-MM-dd form followed by slot 14's 17:00.
		assertEquals("李四 13900000008 P02 " + String.format("%tF", day) + " 17:00", booked.get("name") + " "
				+ booked.get("phone") + " " + booked.get("poiId") + " " + booked.get("dateTime"));
		assertTrue(a.isFinishing());
		// After a successful booking, the form closes and opens home.
		assertEquals(MainActivity.class.getName(), screen(started(a)));

		// the same phone again: the server's "-2" goes on the same way, nothing more is stored
		DriveActivity again = form("李四", "13900000008");
		station(again, "P01");
		pickTime(again, day, 14);
		submit(again);
		assertTrue(waitFor(() -> toast().startsWith("该手机号已预约过试驾")));
		assertTrue(again.isFinishing());
		assertEquals(1, backend.state().testDrives.size());
	}

	/**
	 * Submits and compares the latest toast.
	 */
	private void expect(DriveActivity a, String message) {
		submit(a);
		assertEquals(message, toast());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void eachCheckShowsItsMessageAndSendsNothing() {
		// The checks run in order: empty name, empty phone, a phone one digit short, then no
		// station and no time. Each stops at its own message.
		expect(form("", "13900000008"), "姓名不能为空");
		expect(form("李四", ""), "电话不能为空");
		expect(form("李四", "1390000000"), "请输入正确的电话号码");
		DriveActivity a = form("李四", "13900000008");
		expect(a, "请选择网点");
		station(a, "P01");
		expect(a, "请选择试驾时间");
		// A past day is refused with a toast and leaves the popup open. Cancelling then closes it
		// with no time set.
		pickTime(a, day(-1), 0);
		assertEquals("请选择大于当前的时间", toast());
		popup().getContentView().findViewById(R.id.cancel_iv).performClick();
		expect(a, "请选择试驾时间");
		// After a second, the toast is still the form's own, and no booking has reached the
		// backend.
		idle(1000);
		assertEquals("请选择试驾时间", toast());
		assertFalse(a.isFinishing());
		assertTrue(backend.state().testDrives.isEmpty());
	}

	/**
	 * Seeds one person into the backend's users, into the local member table as an active member,
	 * and into the phone's line number as +86 followed by the phone.
	 */
	private State.User user(String id, String phone, String qiyeCode) {
		State.User u = new State.User();
		u.id = id;
		u.phone = phone;
		u.name = "赵六";
		u.qiyeCode = qiyeCode;
		backend.state().users.put(u.id, u);
		RegistBean b = new RegistBean();
		b.setId(id);
		b.setPhone(phone);
		b.setName(u.name);
		b.setQiyeCode(qiyeCode);
		b.setUserSta("1");
		b.setAppApplyFlg("1");
		Context app = RuntimeEnvironment.getApplication();
		Recorddao.addMember(new Recorddbhelper(app), b, phone);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+86" + phone);
		return u;
	}

	/** Not started: home would keep its banner thread running. */
	private Intent next(Activity from) {
		final Intent[] next = new Intent[1];
		// Polls until the activity has started a screen, capturing the intent through the array.
		assertTrue(waitFor(() -> (next[0] = started(from)) != null));
		return next[0];
	}

	private static String screen(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void advertisingPageShowsTheAdRegistersForPushThenGoesHomeOrLogin() {
		// With no stored member, the start screen goes to login.
		assertEquals(LoginActivity.class.getName(), screen(next(start(AdvertisingActivity.class, new Intent()))));
		State.User u = user("U9", "13800000009", "");
		AdvertisingActivity a = start(AdvertisingActivity.class, new Intent());
		ImageView ad = (ImageView) a.findViewById(R.id.ads_iv);
		assertTrue(waitFor(() -> ad.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 160));
		// Push registration must have reported the device's JPush ID to the backend for this user.
		assertTrue(waitFor(() -> JPushInterface.getRegistrationID(a).equals(u.registerId)));
		assertEquals(MainActivity.class.getName(), screen(next(a)));
		// Going home also sets the static user_id from the stored member.
		assertEquals("U9", MyApplication.user_id);
	}

	@Test
	public void aTappedAdvertisementOpensItsPageThenHomeOnReturn() {
		user("U9", "13800000009", "");
		// The controller is kept so the test can take the screen through pause and resume later.
		ActivityController<AdvertisingActivity> c = Robolectric.buildActivity(AdvertisingActivity.class).setup();
		AdvertisingActivity a = c.get();
		ImageView ad = (ImageView) a.findViewById(R.id.ads_iv);
		ad.performClick(); // within its 2 s: its rules come well before
		assertTrue(waitFor(() -> ad.getDrawable() instanceof BitmapDrawable // the advertisement has come
				&& ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 160));
		Intent page = next(a);
		assertEquals(WebViewActivity.class.getName(), screen(page));
		assertEquals("新能源用车 绿色出行", page.getStringExtra("TITLE"));
		assertEquals(Constant.SERVER + "/htoa/rules/banner2.html", page.getStringExtra("URL"));
		c.pause().stop().restart().start().resume(); // back from the rules page
		assertEquals(MainActivity.class.getName(), screen(next(a)));
	}

	@Test
	public void aBookingFromTheRentScreenGoesBackToIt() {
		// FLAG RENT marks a booking started from the rent screen.
		DriveActivity a = Robolectric.buildActivity(DriveActivity.class, new Intent().putExtra("FLAG", "RENT")).setup().get();
		((EditText) a.findViewById(R.id.name_cet)).setText("李四");
		((EditText) a.findViewById(R.id.phone_cet)).setText("13900000008");
		station(a, "P01");
		pickTime(a, day(1), 14);
		submit(a);
		assertTrue(waitFor(() -> toast() != null && toast().startsWith("预约成功")));
		assertTrue(a.isFinishing());
		// The next screen is the station chooser, and after it no other screen was started.
		assertEquals(ChooseDotActivity.class.getName(), screen(started(a))); // the station's, and no home after it
		assertNull(started(a));
	}

	@Test
	public void aTappedAdvertisementWithoutItsPageGoesHome() {
		user("U9", "13800000009", "");
		// The dictionary request fails with a 500 and no body, so no advertisement loads and a tap
		// goes straight home.
		backend.on("ev_dict", r -> new Backend.Reply(500, "text/plain", new byte[0])); // no advertisement
		AdvertisingActivity b = start(AdvertisingActivity.class, new Intent());
		b.findViewById(R.id.ads_iv).performClick();
		assertEquals(MainActivity.class.getName(), screen(next(b)));
	}

	/** Once home shows its own first page, a TemporaryFragment in its place. */
	private View temporary(MainActivity home) {
		// Waits until home has its own first fragment, then replaces it with the page. It waits
		// again for either the no-car panel or the car list's adapter.
		assertTrue(waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) != null));
		TemporaryFragment page = new TemporaryFragment();
		home.beginTransaction(page, 0);
		assertTrue(waitFor(() -> page.getView() != null && (page.getView().findViewById(R.id.nocar_ll).isShown()
				|| ((ListView) page.getView().findViewById(R.id.company_lv)).getAdapter() != null)));
		return page.getView();
	}

	@Test
	public void temporaryPageChoosesAStationAsksForACarAndOpensACarsDetails() throws Exception {
		State s = backend.state();
		State.User u = user("U8", "13800000008", "QY001");
		MyApplication.user_id = u.id;
		MyApplication.qiyeCode = u.qiyeCode;
		// Giving every car an order id leaves none free, so the page shows its no-car panel.
		for (State.Car c : s.cars.values()) c.orderId = "O-" + c.id;
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

		View page = temporary(home);
		assertTrue(page.findViewById(R.id.nocar_ll).isShown());
		// Asking for a car shows a toast and records a request under the user's id in the backend.
		page.findViewById(R.id.connect_btn).performClick();
		assertTrue(waitFor(() -> "已通知管理员为您调度车辆".equals(toast())));
		assertEquals("U8", s.carRequests.get(0).userId);
		page.findViewById(R.id.choose_btn).performClick();
		assertEquals(ChooseDotActivity.class.getName(), screen(started(home)));

		// Clearing the order ids frees every car, so the page now lists them and shows the count
		// in its total.
		for (State.Car c : s.cars.values()) c.orderId = "";
		page = temporary(home);
		ListView list = (ListView) page.findViewById(R.id.company_lv);
		int n = list.getAdapter().getCount();
		assertEquals("可用车辆(" + n + ")", text(page, R.id.total_tv));
		CarBean first = (CarBean) list.getAdapter().getItem(0);
		// Tapping the first car opens its details, which show that car's plate number from the
		// backend.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity details = follow(home);
		assertTrue(details instanceof TemporaryDetailsActivity);
		assertEquals(s.cars.get(first.getId()).plateNum, text(details.getWindow().getDecorView(), R.id.carid_tv));
	}

	@Test
	public void temporaryPageShowsTheCurrentOrdersStationAndCode() {
		State s = backend.state();
		MyApplication.user_id = user("U9", "13800000009", "QY001").id;
		State.Order o = new State.Order();
		// An order created at the backend's current time, for car 1001 at station P01, linked from
		// the car through orderId.
		o.id = "O9"; o.userId = "U9"; o.carId = "1001"; o.poiId = "P01"; o.createdAt = s.now();
		s.orders.put(o.id, o);
		s.cars.get("1001").orderId = o.id;
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Home must have filled its plate field before the fragment is shown.
		assertTrue(waitFor(() -> home.findViewById(R.id.plate_tv) != null && text(home.getWindow().getDecorView(), R.id.plate_tv).length() > 0));
		TemporaryFragment page = new TemporaryFragment();
		home.beginTransaction(page, 0);
		assertTrue(waitFor(() -> page.getView() != null && ((ImageView) page.getView().findViewById(R.id.qr_iv)).getDrawable() != null));
		assertEquals("青浦新城网点", text(page.getView(), R.id.dot_tv));
		// The time field reads 30 for this freshly created order.
		assertEquals("30", text(page.getView(), R.id.time_tv));
	}
}
