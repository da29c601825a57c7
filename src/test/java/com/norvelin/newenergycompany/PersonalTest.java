/*
 * Robolectric tests for the personal centre screens, each run against the backend State with a
 * user made by the user helper. The trip helper seeds finished trips and their car positions, and
 * the message, record, detail and invoice tests read their amounts from them. At 0.5 yuan a
 * minute, the 90-minute trip used throughout costs 45.00 yuan. Most tests start a screen, wait for
 * its asynchronous load, then click and type into real views. They check the screens it opens, its
 * toasts and the fields written into State. The Contacts provider feeds one phone contact to the
 * add-employee screen.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.*;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvelin.newenergycompany.activity.*;
import com.norvelin.newenergycompany.bean.UserInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.MapCalls;
import backend.State;

/** Personal centre: profile, messages, trip records and details, invoices, employees. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalTest extends AppTest {

	/**
	 * nextId gives each user a fresh id. A user with no name gets appApplyFlg "0" and any other
	 * user "1"; the licence prompt test relies on the empty name.
	 */
	private State.User user(String phone, String name, String qiyeCode) {
		State.User u = signedIn(backend.state().nextId("U"), phone, name);
		u.qiyeCode = qiyeCode;
		u.appApplyFlg = name.isEmpty() ? "0" : "1";
		// The same flags are copied into MyApplication's static fields, so screens that read them
		// there see this user at once.
		MyApplication.qiyeCode = qiyeCode; MyApplication.userSta = u.userSta; MyApplication.appApplyFlg = u.appApplyFlg;
		return u;
	}

	private static long at(String time) throws Exception {
		// Parses in the JVM's default time zone. Trip start and end use the same parser, so their
		// difference in minutes is exact.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
	}

	/** A returned trip of car 1001, with the positions the car reported every 10 minutes of it. */
	private State.Order trip(State.User u, String from, String to) throws Exception {
		State.Order o = new State.Order();
		o.id = backend.state().nextId("O");
		o.userId = u.id; o.carId = "1001"; o.poiId = "P01"; o.unitPrice = "0.5"; o.sta = "30";
		// The order is created 300000 ms, that is 5 minutes, before pickup.
		o.pickupAt = at(from); o.createdAt = o.pickupAt - 300000; o.endAt = at(to);
		backend.state().orders.put(o.id, o);
		List<MapCalls.Fix> fixes = backend.state().fixes;
		// One fix every 600000 ms, ends included: 09:00 to 10:30 gives fixes at 0, 10, …, 90
		// minutes, that is 10 fixes.
		for (long t = o.pickupAt; t <= o.endAt; t += 600000) {
			// The latitude step uses the size of the shared fix list, so fixes keep moving 0.001
			// north across all trips and no two points coincide.
			fixes.add(new MapCalls.Fix("1001", t, State.LAT + fixes.size() * 0.001, State.LNG));
		}
		return o;
	}

	private MainActivity personalTab() {
		// Starts MainActivity and switches to the corporate_rb tab, where the personal rows live.
		MainActivity main = start(MainActivity.class, null);
		tab(main, R.id.corporate_rb);
		return main;
	}

	private String text(Object in, int id) {
		// Accepts an activity or a row view, so list rows and whole screens are read the same way.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private View row(ListView l, int i) {
		// Adapters are set when a load finishes, so the helper waits before asking for a freshly
		// built row i.
		assertTrue(waitFor(() -> l.getAdapter() != null));
		return l.getAdapter().getView(i, null, l);
	}

	private void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	@Test
	public void personalTabShowsTheProfileOpensEachRowAndShowsMyQrCode() throws Exception {
		State.User u = user("13900000001", "李雷", "");
		MainActivity main = personalTab();
		assertTrue(waitFor(() -> text(main, R.id.name_tv).equals("李雷")));
		ImageView photo = (ImageView) main.findViewById(R.id.photo_iv);
		assertTrue(waitFor(() -> photo.getDrawable() instanceof BitmapDrawable));
		// The avatar is stored as RGB_565, which keeps only the top 5 bits of red and blue and 6
		// of green. Masking both sides with 0xF8FCF8 compares just those bits.
		assertEquals(0x5B8FD9 & 0xF8FCF8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5) & 0xF8FCF8); // RGB_565
		// rows and screens are parallel arrays: clicking rows[i] must start screens[i]. The name
		// and the photo both lead to PersonalActivity.
		int[] rows = { R.id.record_ll, R.id.funding_ll, R.id.coupon_ll, R.id.personal_ll, R.id.photo_iv, R.id.news_iv,
				R.id.add_ll, R.id.invoice_ll };
		Class<?>[] screens = { RecordActivity.class, FundingActivity.class, CouponActivity.class, PersonalActivity.class,
				PersonalActivity.class, NewsActivity.class, AddEmployeesActivity.class, InvoicingActivity.class };
		Intent opened = null;
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			opened = started(main);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
		// After the loop, opened is the intent from invoice_ll, the last row, which carries the
		// user's name and phone as extras.
		assertEquals("李雷", opened.getStringExtra("NAME"));
		assertEquals("13900000001", opened.getStringExtra("PHONE"));

		main.findViewById(R.id.qr_iv).performClick();
		assertTrue(main.dialogMessage.isShowing());
		Bitmap qr = ((BitmapDrawable) ((ImageView) main.dialogMessage.getHolderView().findViewById(R.id.qr_iv)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// Reads the bitmap in the dialog and decodes it with ZXing's QR reader, so the test checks
		// the code's content and not its pixels.
		String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		// The decoded text is the phone, the user id, "0" and the name, joined by "￥".
		assertEquals("13900000001￥" + u.id + "￥0￥李雷", code);
	}

	@Test
	public void invoiceRowOpensWithoutTheProfile() throws Exception {
		user("13900000007", "韩梅", "");
		// The profile request answers with NO_BEAN, and the invoice row must still open the
		// invoicing screen.
		backend.on("p_info", r -> NO_BEAN);
		MainActivity main = personalTab();
		idle(1000);
		main.findViewById(R.id.invoice_ll).performClick();
		assertEquals(InvoicingActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void licencePromptLeadsToMyInformationAndThePersonalTabShowsWhatWasSaved() throws Exception {
		State.User u = user("13900000002", "", "");
		MainActivity main = start(MainActivity.class, null);
		// With no name, MainActivity opens its dialog at start; clicking the dialog's view leads
		// to PersonalActivity.
		main.dialogMessage.getHolderView().performClick();
		Activity info = follow(main);
		assertTrue(info instanceof PersonalActivity);
		assertTrue(waitFor(() -> text(info, R.id.mobile_tv).equals("13900000002")));
		// Saving with the name field empty only raises a toast, and the screen stays open.
		info.findViewById(R.id.sure_btn).performClick();
		assertEquals("请填写真实姓名", toast());
		type(info, R.id.name_cet, "韩梅梅");
		info.findViewById(R.id.woman_rb).performClick();
		type(info, R.id.position_et, "行政主管");
		info.findViewById(R.id.sure_btn).performClick();
		assertTrue(waitFor(info::isFinishing));
		assertEquals("韩梅梅", u.name);
		assertEquals("女", u.gender);
		assertEquals("行政主管", u.position);
		// A new MainActivity loads the profile again, so its name shows what the backend saved.
		MainActivity again = personalTab();
		assertTrue(waitFor(() -> text(again, R.id.name_tv).equals("韩梅梅")));
	}

	@Test
	public void messagesListTapMarksReadNoneShowsTheEmptyView() throws Exception {
		State.User u = user("13900000003", "王五", "");
		NewsActivity empty = start(NewsActivity.class, null);
		// Before any trip exists, the messages screen shows its empty view.
		assertTrue(waitFor(() -> empty.findViewById(R.id.none_ll).getVisibility() == View.VISIBLE));

		trip(u, "2024-05-03 09:00", "2024-05-03 10:30");
		NewsActivity news = start(NewsActivity.class, null);
		ListView list = (ListView) news.findViewById(R.id.dot_lv);
		View row = row(list, 0);
		// The single 90-minute trip yields three messages; the first one mentions its 45.00-yuan
		// fare.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(text(row, R.id.content_tv).contains("45.00元"));
		TextView state = (TextView) row.findViewById(R.id.state_tv);
		assertEquals("未读", state.getText().toString());
		// Tapping the state label turns it from unread to read right away.
		state.performClick();
		assertEquals("已读", state.getText().toString());
	}

	@Test
	public void tripRecordsByMonthOpenDetailsWithFeesAndTrack() throws Exception {
		State.User u = user("13900000004", "赵六", "");
		trip(u, "2024-05-03 09:00", "2024-05-03 10:30");
		trip(u, "2024-06-12 14:00", "2024-06-12 14:10");
		RecordActivity records = start(RecordActivity.class, null);
		ListView months = (ListView) records.findViewById(R.id.company_lv);
		View may = row(months, 1);
		// Two trips in different months give two month rows; May is row 1, so June is listed
		// first.
		assertEquals(2, months.getAdapter().getCount());
		// The count in brackets is the number of trips in that month.
		assertEquals("2024年05月(1)", text(may, R.id.date_tv));
		ListView trips = (ListView) may.findViewById(R.id.car_lv);
		View row = row(trips, 0);
		assertEquals("45.00元", text(row, R.id.price_tv));
		// The trip row's button opens the order details screen, whose fare and formula come from
		// 90 min x 0.50.
		row.findViewById(R.id.user_btn).performClick();
		Activity details = follow(records);
		assertTrue(waitFor(() -> text(details, R.id.total_charge_tv).equals("45.00元")));
		assertEquals("90分钟x0.50元/分钟", text(details, R.id.unit_time_tv));
		BaiduMap map = ((MapView) details.findViewById(R.id.bmapView)).getMap();
		// The details map ends up with three overlays; the route polyline is the third.
		assertTrue(waitFor(() -> map.getOverlays().size() == 3));
		assertEquals(11, ((Polyline) map.getOverlays().get(2)).getPoints().size()); // where it stood, then each fix

		// The copy has START and END swapped, so the end time is before the start time.
		Intent trip = details.getIntent(), swapped = new Intent(trip).putExtra("START", trip.getStringExtra("END"));
		swapped.putExtra("END", trip.getStringExtra("START"));
		OrderDetailsActivity wrong = start(OrderDetailsActivity.class, swapped);
		assertTrue(waitFor(() -> "结束时间需大于开始时间".equals(toast())));
		idle(500);
		// After the toast the wrong order draws nothing; idle gives any late map work time to run
		// before the count.
		assertEquals(0, ((MapView) wrong.findViewById(R.id.bmapView)).getMap().getOverlays().size());
	}

	@Test
	public void invoiceWithinTheInvoiceableAmountGoesToTheHistoryEachCheckSendsNothing() throws Exception {
		State.User u = user("13900000005", "孙七", "");
		trip(u, "2024-05-03 09:00", "2024-05-03 10:30");
		Intent in = new Intent().putExtra("PHONE", "");
		InvoicingActivity inv = start(InvoicingActivity.class, in);
		assertTrue(waitFor(() -> text(inv, R.id.can_tv).equals("45.00元")));
		assertFalse(inv.findViewById(R.id.rechage_btn).isEnabled());
		// Each step types one value, presses the button and expects the toast for the first field
		// that still fails. "." is rejected like an empty amount, and 45.01 is above the 45.00
		// that can be invoiced.
		String[][] steps = { { "", "请输入开票金额" }, { ".", "请输入开票金额" }, { "45.01", "您输入的开票金额大于可开票金额" }, { "30", "请输入发票抬头" },
				{ "某某科技有限公司", "请输入邮寄地址" }, { "上海市青浦区公园路1号", "请输入联系人" }, { "孙七", "请输入手机号" },
				{ "1390000", "请输入 正确的手机号" } };
		// Entries of fields pair up with entries of steps; the first four steps all edit the
		// amount.
		int[] fields = { R.id.amount_cet, R.id.amount_cet, R.id.amount_cet, R.id.amount_cet, R.id.name_cet, R.id.address_cet,
				R.id.contact_cet, R.id.mobile_cet };
		for (int i = 0; i < steps.length; i++) {
			type(inv, fields[i], steps[i][0]);
			inv.findViewById(R.id.rechage_btn).performClick();
			assertEquals(steps[i][1], toast());
		}
		idle(300);
		// After every rejected check, no invoice has reached the backend; idle gives a stray
		// request time to arrive first.
		assertTrue(backend.state().invoices.isEmpty());
		type(inv, R.id.mobile_cet, "13900000005");
		inv.findViewById(R.id.rechage_btn).performClick();
		Activity history = follow(inv);
		ListView list = (ListView) history.findViewById(R.id.company_lv);
		View row = row(list, 0);
		assertEquals("某某科技有限公司", text(row, R.id.name_tv));
		assertEquals("金额：30.00元", text(row, R.id.money_tv));
		InvoicingActivity next = start(InvoicingActivity.class, in);
		// After invoicing 30.00, 45.00 − 30.00 = 15.00 is left to invoice.
		assertTrue(waitFor(() -> text(next, R.id.can_tv).equals("15.00元")));
		// The invoiceable-amount query now fails with state "1". Its message is shown, and no
		// amount passes the amount check.
		backend.on("qry_invoice", r -> Backend.result("1", "暂无可开票金额"));
		InvoicingActivity none = start(InvoicingActivity.class, in);
		assertTrue(waitFor(() -> "暂无可开票金额".equals(toast())));
		type(none, R.id.amount_cet, "10");
		none.findViewById(R.id.rechage_btn).performClick();
		assertEquals("您输入的开票金额大于可开票金额", toast());
	}

	/** The phone's contacts, answering a query on its columns as the contacts provider does. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			// Builds a one-row cursor over the asked-for columns. The display name and number are
			// filled, and every other column gets 0, so any projection the app asks for works.
			MatrixCursor c = new MatrixCursor(projection);
			Object[] v = new Object[projection.length];
			for (int i = 0; i < v.length; i++) {
				v[i] = projection[i].equals(Phone.DISPLAY_NAME) ? "韩梅梅" : projection[i].equals(Phone.NUMBER) ? "138-0000-0009" : 0;
			}
			c.addRow(v);
			return c;
		}

		/**
		 * Reports the provider as loaded; the write and type methods do nothing because the screen
		 * only queries.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void addEmployeesByNameAndPhoneOrFromContactsThenTheyAreInTheCompanyList() throws Exception {
		user("13900000006", "周总", "QY9");
		// Registers the provider under the contacts authority, so the screen's query of the
		// phone's contacts reaches it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		AddEmployeesActivity add = start(AddEmployeesActivity.class, null);
		add.findViewById(R.id.add_btn).performClick();
		assertEquals("请填写真实姓名", toast());
		type(add, R.id.name_cet, "王五");
		add.findViewById(R.id.add_btn).performClick();
		assertEquals("请填写登录账号(手机号)", toast());
		type(add, R.id.mobile_cet, "13800000008");
		add.findViewById(R.id.add_btn).performClick();
		assertTrue(waitFor(() -> "添加成功".equals(toast())));
		// After a successful add the name field is cleared for the next employee.
		assertEquals("", text(add, R.id.name_cet));

		ListView contacts = (ListView) add.findViewById(R.id.contacts_lv);
		assertTrue(waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 1));
		View row = row(contacts, 0);
		row.findViewById(R.id.add_btn).performClick();
		// The contact's number is saved with its dashes removed, as "13800000009".
		assertTrue(waitFor(() -> backend.state().userByPhone("13800000009") != null));

		EmployeeActivity staff = start(EmployeeActivity.class, new Intent().putExtra("ID", "1001"));
		ListView list = (ListView) staff.findViewById(R.id.country_lvcountrym);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((UserInfoBean) list.getAdapter().getItem(i)).getName());
		}
		// The assertion message lists the names, so a failure shows who is in the company list.
		assertTrue(names.toString(), names.contains("王五") && names.contains("韩梅梅"));
	}
}
