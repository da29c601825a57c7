/*
 * Exercises the company-car screens against the Backend's seeded company users; as() signs in by
 * copying a seeded user's fields, including company code and status, into MyApplication. List rows
 * are read in two ways: row() builds a fresh view from the adapter, whose buttons carry the row's
 * listeners, while shown() and tapItem() wait for the list to lay the row out and click it as on
 * screen. Tests chain screens: a manager refuses, approves or binds, then the test switches user
 * with as() or reopens a screen to see the change through the Backend's state. backend.on swaps in
 * empty answers, and nothing() counts how often they are hit.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import com.norvelin.newenergycompany.activity.BaseActivity;
import com.norvelin.newenergycompany.activity.CarRequestActivity;
import com.norvelin.newenergycompany.activity.ChooseCxlyActivity;
import com.norvelin.newenergycompany.activity.CompanyActivity;
import com.norvelin.newenergycompany.activity.CompanyManagerActivity;
import com.norvelin.newenergycompany.activity.CompanyManagerDetailsActivity;
import com.norvelin.newenergycompany.activity.CompanyPersonalActivity;
import com.norvelin.newenergycompany.activity.EmployeeActivity;
import com.norvelin.newenergycompany.activity.LocationActivity;
import com.norvelin.newenergycompany.activity.LocusActivity;
import com.norvelin.newenergycompany.adapter.UserAdapter;
import com.norvelin.newenergycompany.bean.UserInfoBean;
import com.norvelin.newenergycompany.utils.Constant;
import com.norvelin.newenergycompany.view.sortlistview.SideBar;

import backend.Backend;
import backend.State;

/** Company cars: car requests, expense claims, the company's cars and their employees, the employee's view. */
public class CompanyTest extends AppTest {

	/** Signs in as the stand-in's seeded company user (M01 manager, E01… employees). */
	private State.User as(String id) {
		// A seeded id is required: an unknown one yields no user, and reading its fields fails.
		State.User u = backend.state().users.get(id);
		MyApplication.user_id = u.id;
		MyApplication.phone = u.phone;
		MyApplication.name = u.name;
		MyApplication.qiyeCode = u.qiyeCode;
		MyApplication.userSta = u.userSta;
		return u;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Exact match, polled for up to 15 s while the screen's request completes.
	 */
	private boolean shows(Activity a, int id, String text) {
		return waitFor(() -> text(a, id).equals(text));
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The list's row at pos as its adapter makes it (its buttons carry the row's listeners). */
	private static View row(ListView lv, int pos) {
		// A null convertView makes a new row on every call, so after the list changes the row must
		// be fetched again, as the approval step does.
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** The row at pos as the list shows it on screen. */
	private View shown(ListView lv, int pos) {
		// The child index is offset by the first visible position, e.g. position 5 with position 3
		// at the top is child 2.
		waitFor(() -> pos >= lv.getFirstVisiblePosition() && pos < lv.getFirstVisiblePosition() + lv.getChildCount());
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	private void tapItem(ListView lv, int pos) {
		// Passes the on-screen child, with pos as both position and id, so the item listener gets
		// what a real tap would give.
		lv.performItemClick(shown(lv, pos), pos, pos);
	}

	private View dialogView(Activity a) {
		return ((BaseActivity) a).dialogMessage.getHolderView();
	}

	@Test
	public void carRequests() throws Exception {
		as("M01");
		Activity a = start(CarRequestActivity.class, new Intent());
		// The manager's request tab counts two applicants.
		assertTrue(shows(a, R.id.total_tv, "申请人数(2)"));
		assertNotNull(((Button) a.findViewById(R.id.back_btn)).getCompoundDrawables()[0]); // the back arrow
		ListView lv = list(a, R.id.company_lv);
		View first = row(lv, 0), second = row(lv, 1);
		assertEquals("李娜", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());

		// The phone icon dials the applicant's own number.
		first.findViewById(R.id.tel_iv).performClick();
		assertEquals("tel:13966000012", started(a).getDataString());

		// refuse 王芳's request: no reason chosen is refused by the screen
		second.findViewById(R.id.refuse_btn).performClick();
		// The refusal dialog is built by the click, so dialogMessage is null until it has run.
		waitFor(() -> ((BaseActivity) a).dialogMessage != null);
		View dialog = dialogView(a);
		dialog.findViewById(R.id.btn_dialog_confirm).performClick();
		assertEquals("请选择拒绝理由!", toast());
		row((ListView) dialog.findViewById(R.id.refuse_lv), 0).performClick();
		dialog.findViewById(R.id.btn_dialog_confirm).performClick();
		assertTrue(shows(a, R.id.total_tv, "申请人数(1)"));
		assertEquals("已拒绝该用车申请", toast());

		// approve 李娜's: choose a car for her
		row(lv, 0).findViewById(R.id.agree_btn).performClick();
		Activity choose = follow(a);
		ListView cars = list(choose, R.id.company_lv);
		waitFor(() -> cars.getAdapter() != null);
		choose.findViewById(R.id.use_btn).performClick();
		assertEquals("请选择车辆！", toast());
		// The use button stays refused until a car is tapped.
		tapItem(cars, 0);
		assertTrue(choose.findViewById(R.id.use_btn).isEnabled());
		choose.findViewById(R.id.use_btn).performClick();
		assertTrue(waitFor(choose::isFinishing));
		assertEquals("派车成功", toast());

		Activity again = start(CarRequestActivity.class, new Intent());
		// Both requests are handled, so a reopened screen shows the empty view.
		assertTrue(waitFor(() -> again.findViewById(R.id.none_ll).getVisibility() == View.VISIBLE));
		assertTrue(text(again, R.id.none_tv).startsWith("还没有用车申请"));
		// the car is now hers: her own page says so
		as("E02");
		Activity mine = start(CompanyPersonalActivity.class, new Intent());
		assertTrue(shows(mine, R.id.status_tv, "已派车：沪AD31806"));
		ListView hers = list(mine, R.id.company_lv);
		waitFor(() -> hers.getAdapter() != null);
		tapItem(hers, 0);
		mine.findViewById(R.id.use_btn).performClick(); // 查看位置
		Intent where = started(mine);
		assertEquals(LocationActivity.class.getName(), where.getComponent().getClassName());
		// The car she was given has id 1005, which the location screen receives.
		assertEquals("1005", where.getStringExtra("CARID"));
	}

	@Test
	public void expenseClaims() throws Exception {
		State.User zhang = as("E01");
		double before = zhang.balance;
		// An expense claim as the in-use screen would start it: the car, the amount as a string
		// and the order id.
		Intent claim = new Intent().putExtra("FROM", "APPLY").putExtra("CARID", "1007").putExtra("AMOUNT", "45.00")
				.putExtra("ORDERID", "D01");
		Activity c = start(ChooseCxlyActivity.class, claim);
		ListView reasons = list(c, R.id.cxly_lv);
		waitFor(() -> reasons.getAdapter() != null);
		c.findViewById(R.id.sure_btn).performClick();
		assertEquals("请选择出行理由", toast());
		row(reasons, 0).performClick();
		c.findViewById(R.id.sure_btn).performClick();
		assertTrue(waitFor(c::isFinishing));
		assertEquals("报销申请已提交，请等待审批", toast());

		as("M01");
		Activity a = start(CarRequestActivity.class, new Intent());
		a.findViewById(R.id.baoxiao_rb).performClick();
		assertTrue(shows(a, R.id.total_tv, "审批人数(1)"));
		View r = row(list(a, R.id.company_lv), 0);
		assertEquals("事由：拜访客户", ((TextView) r.findViewById(R.id.reason_tv)).getText().toString());
		r.findViewById(R.id.agree_btn).performClick();
		// The agree button asks first; the dialog names the employee and the amount.
		View confirm = dialogView(a);
		assertTrue(((TextView) confirm.findViewById(R.id.text_content)).getText().toString()
				.startsWith("确定同意 张伟 的报销申请（45.00元）"));
		confirm.findViewById(R.id.btn_dialog_confirm).performClick();
		assertTrue(waitFor(() -> text(a, R.id.none_tv).startsWith("还没有报销审批")));
		assertFalse(((BaseActivity) a).dialogMessage.isShowing());
		// zhang is the same State.User object the Backend updates, so approval shows as a balance
		// 45 higher than the value saved before the claim.
		assertEquals(before + 45, zhang.balance, 0.001);
	}

	@Test
	public void companyCars() throws Exception {
		as("M01");
		Activity a = start(CarRequestActivity.class, new Intent());
		a.findViewById(R.id.manager_rb).performClick();
		assertTrue(shows(a, R.id.total_tv, "全部车辆(4)"));
		ListView cars = list(a, R.id.companyc_lv);
		// The third car's row counts one user bound to it.
		assertEquals("1人使用", ((TextView) row(cars, 2).findViewById(R.id.num_tv)).getText().toString());
		// Car row 1 is the one the rest of the test uses; it is opened again below by its id 1006.
		tapItem(cars, 1);
		Activity d = follow(a);
		assertTrue(shows(d, R.id.carid_tv, "沪AD31807"));
		assertEquals("97%", text(d, R.id.dianl_tv));
		assertEquals("(预计可行驶160公里)", text(d, R.id.lic_tv));
		assertEquals("2026-12-31租赁到期", text(d, R.id.date_tv));
		assertEquals("未绑定员工", text(d, R.id.yi_tv));
		ImageView image = (ImageView) d.findViewById(R.id.image_iv);
		// Waits until the car picture has really loaded, which is a bitmap 160 pixels wide.
		assertTrue(waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160));

		// bind two employees, picked from the sorted, searchable list
		d.findViewById(R.id.use_btn).performClick();
		Activity e = follow(d);
		ListView people = list(e, R.id.country_lvcountrym);
		waitFor(() -> people.getAdapter() != null);
		// The expected order follows the names' romanized spelling, and the search below matches
		// it too: wang leaves the two names starting with 王.
		String[] sorted = { "陈静", "李娜", "刘洋", "欧阳明", "王芳", "王建国", "张伟", "赵磊" };
		for (int i = 0; i < sorted.length; i++) {
			assertEquals(sorted[i], ((TextView) row(people, i).findViewById(R.id.name_tv)).getText().toString());
		}
		EditText search = (EditText) e.findViewById(R.id.input_et);
		search.setText("wang");
		assertEquals(2, people.getAdapter().getCount());
		search.setText("明");
		assertEquals(1, people.getAdapter().getCount());
		search.setText("");
		// With the search cleared, the taps at positions 0 and 2 pick the first and third names of
		// the full list.
		tapItem(people, 0);
		tapItem(people, 2);
		SideBar bar = (SideBar) e.findViewById(R.id.sidrbarm);
		waitFor(() -> bar.getHeight() > 0);
		// Touches the middle of the 15th of 27 equal bands of the bar's height; the bar shows O
		// and scrolls the list to the first O name at position 3.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 14.5f / 27, 0));
		assertEquals("O", text(e, R.id.dialogm));
		assertTrue(waitFor(() -> people.getFirstVisiblePosition() == 3));
		e.findViewById(R.id.complite_btn).performClick();
		assertTrue(waitFor(e::isFinishing));
		assertEquals("绑定成功", toast());

		Intent car = new Intent().putExtra("CARID", "1006").putExtra("FLAG", "manager");
		Activity d2 = start(CompanyManagerDetailsActivity.class, car);
		// The two employees just bound are listed; removing the first leaves one.
		assertTrue(shows(d2, R.id.yi_tv, "已绑定2人"));
		row(list(d2, R.id.user_lv), 0).findViewById(R.id.cancel_ll).performClick();
		assertTrue(shows(d2, R.id.yi_tv, "已绑定1人"));
		assertEquals("解除绑定成功", toast());

		d2.findViewById(R.id.other_btn).performClick();
		Intent track = started(d2);
		assertEquals(LocusActivity.class.getName(), track.getComponent().getClassName());
		// The track button passes the car's VIN to the trace screen.
		assertEquals("LVVDB11B0GD100600", track.getStringExtra("VIN"));

		// Ending the car's use after the confirm closes the details, and the bindings go with it,
		// as the older screen shows.
		d2.findViewById(R.id.cancel_btn).performClick();
		dialogView(d2).findViewById(R.id.btn_dialog_confirm).performClick();
		assertTrue(waitFor(d2::isFinishing));

		// the older manager screen opens the same details: the car's use has ended
		Activity m = start(CompanyManagerActivity.class, new Intent());
		ListView mc = list(m, R.id.companyc_lv);
		waitFor(() -> mc.getAdapter() != null);
		tapItem(mc, 1);
		Activity d3 = follow(m);
		assertTrue(shows(d3, R.id.yi_tv, "未绑定员工"));
	}

	/** The stand-in answers these calls with an empty body ("null"); the array counts the calls. */
	private int[] nothing(String... applies) {
		// One counter shared by every named apply; a one-element array lets the lambda increment
		// it, so two names each hit once give 2.
		int[] n = { 0 };
		for (String apply : applies) {
			backend.on(apply, r -> {
				n[0]++;
				return NO_BEAN;
			});
		}
		return n;
	}

	@Test
	public void carRequestsWithEmptyAnswers() throws Exception {
		as("M01");
		// Only the refusal answer is emptied; the list still loads normally.
		int[] n = nothing("user_evcar_refuse");
		Activity a = start(CarRequestActivity.class, new Intent());
		assertTrue(shows(a, R.id.total_tv, "申请人数(2)"));
		row(list(a, R.id.company_lv), 1).findViewById(R.id.refuse_btn).performClick();
		waitFor(() -> ((BaseActivity) a).dialogMessage != null);
		row((ListView) dialogView(a).findViewById(R.id.refuse_lv), 0).performClick();
		dialogView(a).findViewById(R.id.btn_dialog_confirm).performClick();
		assertTrue(waitFor(() -> n[0] == 1));
		idle(1000);
		// After the empty answer the refusal dialog stays open instead of closing as it does on
		// success.
		assertTrue(((BaseActivity) a).dialogMessage.isShowing());

		// success without a list: nothing to approve
		backend.on("evcar_apply_show", r -> Backend.result("0", ""));
		backend.on("apply_bx", r -> Backend.result("0", ""));
		a.findViewById(R.id.baoxiao_rb).performClick();
		assertTrue(waitFor(() -> text(a, R.id.none_tv).startsWith("还没有报销审批")));
		a.findViewById(R.id.apply_rb).performClick();
		assertTrue(waitFor(() -> text(a, R.id.none_tv).startsWith("还没有用车申请")));
	}

	@Test
	public void noApplicationsHideTheCarList() throws Exception {
		as("M01");
		backend.on("evcar_apply_show", r -> Backend.result("0", ""));
		Activity m = start(CompanyManagerActivity.class, new Intent());
		ListView cars = list(m, R.id.companyc_lv);
		assertTrue(waitFor(() -> cars.getAdapter() != null));
		m.findViewById(R.id.apply_rb).performClick();
		// On the older manager screen, the request tab with nothing to show hides the car list.
		assertTrue(waitFor(() -> !cars.isShown()));
	}

	@Test
	public void carDetailsAndEmployeesWithNothingLoaded() throws Exception {
		as("M01");
		// Car details as an empty list: no VIN is known, so the track button starts nothing.
		backend.on("ev_qiye_car", r -> new java.util.ArrayList<Object>());
		Activity d = start(CompanyManagerDetailsActivity.class, new Intent().putExtra("CARID", "1006").putExtra("FLAG", "manager"));
		d.findViewById(R.id.other_btn).performClick();
		assertNull(started(d));

		// The employee list and the bind call both get an empty body; completing must wait for
		// both and for the loading dialog to close.
		int[] n = nothing("user_qiye_list", "evcar_user");
		Activity e = start(EmployeeActivity.class, new Intent().putExtra("ID", "1006"));
		((EditText) e.findViewById(R.id.input_et)).setText("wang");
		e.findViewById(R.id.complite_btn).performClick();
		assertTrue(waitFor(() -> n[0] == 2 && !((BaseActivity) e).loadingDialog.isShowing()));
		idle(300);
		// An empty bind answer leaves the employee screen open.
		assertFalse(e.isFinishing());
	}

	private static UserInfoBean employee(String name, String image) {
		UserInfoBean u = new UserInfoBean();
		u.setUserName(name);
		u.setImage(image);
		return u;
	}

	@Test
	public void employeeRowReusedWhileAPictureLoadsShowsItsOwn() throws Exception {
		as("M01");
		Activity d = start(CompanyManagerDetailsActivity.class, new Intent().putExtra("CARID", "1006").putExtra("FLAG", "manager"));
		// Real picture bytes served again from a path that answers only after 600 ms.
		byte[] png = new URL(Constant.SERVER + "/htoa/userImg/evcar/user_E01.png").openStream().readAllBytes();
		backend.onPath("/slow/", r -> { Thread.sleep(600); return new Backend.Reply(200, "image/png", png); });
		// the first employee's picture comes slowly, the second one has none
		UserAdapter adapter = new UserAdapter(d, new ArrayList<UserInfoBean>(Arrays.asList(
				employee("张伟", Constant.SERVER + "/slow/user_E01.png"), employee("王芳", Constant.SERVER + "/none/user_E02.png"))), "manager");
		View row = adapter.getView(0, null, list(d, R.id.user_lv));
		ImageView image = (ImageView) row.findViewById(R.id.car_iv);
		Drawable before = image.getDrawable();
		// The row made for position 0 is reused for position 1 while the first picture is still
		// loading, as a scrolling list would.
		adapter.getView(1, row, list(d, R.id.user_lv));
		// The reused row takes on the second employee's picture, whose path has none.
		assertTrue(waitFor(() -> image.getDrawable() != before));
		Drawable none = image.getDrawable();
		Thread.sleep(1200); // the first picture, were it still asked for, has come by now
		idle(500);
		// The late first picture must not replace the one the reused row now shows.
		assertSame(none, image.getDrawable());
	}

	@Test
	public void employeeView() throws Exception {
		as("E03");
		Activity a = start(CompanyActivity.class, new Intent());
		ListView cars = list(a, R.id.company_lv);
		waitFor(() -> cars.getAdapter() != null);
		// Cars in use show as running; free ones as waiting.
		assertEquals("运行", ((TextView) row(cars, 2).findViewById(R.id.status_tv)).getText().toString());
		assertEquals("待运", ((TextView) row(cars, 0).findViewById(R.id.status_tv)).getText().toString());
		tapItem(cars, 2);
		// A running car cannot be picked; tapping it only shows the message.
		assertEquals("此车正在运营!请选择其它车辆！", toast());

		Activity p = start(CompanyPersonalActivity.class, new Intent());
		// E03's own request is still pending, and its reason is shown.
		assertTrue(shows(p, R.id.status_tv, "审核中"));
		assertEquals("外出参加行业展会", text(p, R.id.reason_tv));
		p.findViewById(R.id.use_btn).performClick();
		assertEquals("请选择车辆！", toast());
	}
}
