/*
 * Robolectric tests for the rent tab and the booking path that starts from it, run against the
 * backend State. signIn seeds a user and can give two coupons. rentTab builds MainActivity and
 * keeps its controller in home, so tests can switch tabs, pause and resume it, and follow
 * activities it starts. A car row leads to the details screen and then to the order screen. The
 * coupon list can return a coupon to the order, and paying it books the car in the backend.
 * Several tests override one backend call with backend.on to force empty or failing answers.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import backend.Backend;
import backend.State;

import com.norvelin.newenergycompany.activity.CouponActivity;
import com.norvelin.newenergycompany.activity.MainActivity;
import com.norvelin.newenergycompany.activity.TemporaryDetailsActivity;
import com.norvelin.newenergycompany.activity.TemporaryOrderActivity;
import com.norvelin.newenergycompany.activity.WebViewActivity;
import com.norvelin.newenergycompany.fragment.OpenCarFragment;
import com.norvelin.newenergycompany.fragment.RentFragment;
import com.norvelin.newenergycompany.utils.Constant;

/** The rent tab: cars nearby, banner, asking for a car, car details, booking with a coupon, the coupon list. */
public class RentTest extends AppTest {

	/**
	 * Set by signIn and read by tests that check the user's coupons after booking.
	 */
	private State.User user;
	/**
	 * Set by rentTab; later tests and current use it to reach the same MainActivity.
	 */
	private ActivityController<MainActivity> home;

	/** A signed-in user with a name, 35.50 yuan left of 100 recharged, and two coupons. */
	private State.User signIn(boolean coupons) {
		State s = backend.state();
		user = signedIn("U7", "13800000007", "张三");
		user.balance = 35.5;
		user.recharged = 100;
		if (coupons) {
			// The first coupon is worth 10 and is valid; the second has -2 where the first has 30,
			// and the coupon check later refuses it as expired.
			s.giveCoupon(user, "新用户租车券", "10", 30, "新用户专享", "租车时抵扣10元");
			s.giveCoupon(user, "过期券", "5", -2, "已过期", "");
		}
		// Marks the user as having applied, as the user helper in the personal tests does for
		// named users.
		MyApplication.appApplyFlg = "1";
		return user;
	}

	private RentFragment rentTab() {
		home = Robolectric.buildActivity(MainActivity.class).setup();
		final RentFragment rent = home.get().rentFragment;
		// Loading ends either with an adapter on the car list or with the no-car view shown;
		// waiting for either one covers both the full and the empty case.
		assertTrue(waitFor(() -> rent.getView() != null
				&& (((ListView) rent.getView().findViewById(R.id.company_lv)).getAdapter() != null
				|| rent.getView().findViewById(R.id.nocar_ll).getVisibility() == View.VISIBLE)));
		return rent;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheCarsNearbyAndRefreshes() {
		signIn(false);
		View v = rentTab().getView();
		ListView list = (ListView) v.findViewById(R.id.company_lv);
		// The backend holds 8 free cars near the user, and the total label repeats the count.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("可用车辆(8)", text(v, R.id.total_tv));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("北汽EV160", text(row, R.id.name_tv));
		assertEquals("沪AD10232", text(row, R.id.carid_tv));
		assertEquals("76%", text(row, R.id.dianl_tv));
		assertEquals("(预估124公里)", text(row, R.id.lic_tv));
		assertEquals("0.5元/分+1.0元/公里", text(row, R.id.status_tv));
		// Row 0 is the nearest car, 0.28 km away; later tests find it is car 1002.
		assertEquals("0.28公里", text(row, R.id.distance_tv));
		assertEquals(View.GONE, v.findViewById(R.id.addcar_rl).getVisibility());

		// Giving every car an order makes none of them free, so the refresh must end in the no-car
		// view.
		for (State.Car c : backend.state().cars.values()) {
			c.orderId = "X";
		}
		v.findViewById(R.id.refush_iv).performClick();
		assertTrue(waitFor(() -> v.findViewById(R.id.nocar_ll).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, v.findViewById(R.id.company_lv).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.refush_iv).getVisibility());
	}

	@Test
	public void anEmptyListShowsNoCarAndAFailedRefreshCanBeRetried() {
		signIn(false);
		// The cars query answers with an empty data list, which shows the no-car view at once.
		backend.on("aroundCar", r -> Backend.obj("state", "0", "msg", "", "data", new ArrayList<Object>()));
		View v = rentTab().getView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.nocar_ll).getVisibility());
		// A 500 reply with an empty body; after the failed refresh, the refresh icon shows again
		// and the spinner hides, so the user can retry.
		backend.on("aroundCar", r -> new Backend.Reply(500, "text/plain", new byte[0]));
		v.findViewById(R.id.refush_iv).performClick();
		assertTrue(waitFor(() -> v.findViewById(R.id.refush_iv).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, v.findViewById(R.id.progressBar2).getVisibility());
	}

	@Test
	public void bannerCyclesAndOpensItsPage() throws Exception {
		signIn(false);
		RentFragment rent = rentTab();
		ViewPager first = (ViewPager) rent.getView().findViewById(R.id.viewpager);
		assertTrue(waitFor(() -> first.getAdapter() != null));
		assertEquals(2, first.getAdapter().getCount());
		// The banner has two pages and moves on to page 1 without any touch.
		assertTrue(waitFor(() -> first.getCurrentItem() == 1));

		// after another tab, the rent tab's banner cycles again
		tab(home.get(), R.id.set_rb);
		idle(6000);
		tab(home.get(), R.id.temporary_rb);
		// Waits for a ViewPager other than the first one, so the checks below run on the rebuilt
		// banner.
		assertTrue(waitFor(() -> rent.getView() != null && rent.getView().findViewById(R.id.viewpager) != first
				&& ((ViewPager) rent.getView().findViewById(R.id.viewpager)).getAdapter() != null));
		View v = rent.getView();
		ViewPager pager = (ViewPager) v.findViewById(R.id.viewpager);
		assertEquals(View.VISIBLE, v.findViewById(R.id.ad_rl).getVisibility());
		// The rebuilt banner starts at page 0, advances again, and enables the second indicator
		// dot.
		assertEquals(0, pager.getCurrentItem());
		assertTrue(waitFor(() -> pager.getCurrentItem() == 1));
		assertTrue(((android.view.ViewGroup) v.findViewById(R.id.point_ll)).getChildAt(1).isEnabled());
		// Clicks the pager's last child page, which opens the web screen for the second banner.
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		Activity web = follow(home.get());
		assertTrue(web instanceof WebViewActivity);
		assertEquals("新能源汽车免费试驾", text(web.getWindow().getDecorView(), R.id.title_tv));
		// The link is the banner page on Constant.SERVER, with the coordinates added as query
		// parameters.
		assertEquals(Constant.SERVER + "/htoa/rules/banner2.html?&xnode=121.019251&ynode=30.899325",
				web.getIntent().getStringExtra("URL"));
	}

	@Test
	public void asksForACarWhenNoneIsNear() {
		signIn(false);
		// With no cars the list is empty, and the connect button asks for a car to be sent
		// instead.
		backend.state().cars.clear();
		View v = rentTab().getView();
		v.findViewById(R.id.connect_btn).performClick();
		assertTrue(waitFor(() -> "已通知管理员为您调度车辆".equals(toast())));
		// The request is stored once and carries the signed-in user's id.
		assertEquals(1, backend.state().carRequests.size());
		assertEquals("U7", backend.state().carRequests.get(0).userId);
	}

	@Test
	public void opensACarAndBooksIt() throws Exception {
		signIn(false);
		View v = rentTab().getView();
		ListView list = (ListView) v.findViewById(R.id.company_lv);
		// Clicking the row itself opens the car details screen; the row's button goes straight to
		// the order screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity details = follow(home.get());
		assertTrue(details instanceof TemporaryDetailsActivity);
		assertEquals("沪AD10232", text(details.getWindow().getDecorView(), R.id.carid_tv));
		details.findViewById(R.id.use_btn).performClick();
		Activity order = follow(details);
		assertTrue(order instanceof TemporaryOrderActivity);
		View o = order.getWindow().getDecorView();
		assertEquals("北汽EV160", text(o, R.id.name_tv));
		assertEquals("沪AD10232", text(o, R.id.carid_tv));
		// The credit label shows the balance set in signIn, 35.50.
		assertTrue(waitFor(() -> "35.50元".equals(text(o, R.id.credit_tv))));
		// An address with #, quotes and & checks that the text reaches the backend order
		// unchanged.
		home.get().application.address = "上海市青浦区公园路1号#3栋 \"A&B\"座";
		order.findViewById(R.id.pay_btn).performClick();
		assertTrue(waitFor(order::isFinishing));
		State.Order booked = backend.state().currentOrder("U7");
		assertEquals("1002", booked.carId);
		assertEquals("上海市青浦区公园路1号#3栋 \"A&B\"座", booked.curAddr);
		assertEquals(booked.id, backend.state().cars.get("1002").orderId);

		// Pausing and resuming makes MainActivity see the booked order: it shows OpenCarFragment
		// and stores the order id in the application.
		home.pause().resume();
		assertTrue(waitFor(() -> current() instanceof OpenCarFragment));
		assertEquals(booked.id, home.get().application.orderId);
	}

	private Fragment current() {
		// Returns whatever fragment is in the main container of the activity held in home.
		return home.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	@Test
	public void picksACouponWhileBooking() throws Exception {
		signIn(true);
		View v = rentTab().getView();
		ListView list = (ListView) v.findViewById(R.id.company_lv);
		// Row 2's button opens the order screen for that car, which is car 1001 in the backend.
		list.getAdapter().getView(2, null, list).findViewById(R.id.user_btn).performClick();
		TemporaryOrderActivity order = (TemporaryOrderActivity) follow(home.get());
		order.findViewById(R.id.rl1).performClick();
		Intent ask = started(order);
		// The order screen asks for a coupon with FLAG "tcq", the mode in which picking a coupon
		// returns it.
		assertEquals("tcq", ask.getStringExtra("FLAG"));
		CouponActivity coupons = start(CouponActivity.class, ask);
		ListView lv = (ListView) coupons.findViewById(R.id.coupon_lv);
		// The list has three entries; positions 1 and 2 hold the two coupons from signIn, in the
		// order they were given.
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3));

		lv.performItemClick(null, 2, 2); // 过期券: tcq_check refuses it
		assertTrue(waitFor(() -> "该优惠券已过期".equals(toast())));
		assertFalse(coupons.isFinishing());
		lv.performItemClick(null, 1, 1);
		assertTrue(waitFor(coupons::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
		// The coupon screen was started on its own by the test, so its result is handed back to
		// the order screen by hand.
		shadowOf(order).receiveResult(ask, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		assertEquals("新用户租车券", text(order.getWindow().getDecorView(), R.id.coupon_tv));
		assertEquals("10元", text(order.getWindow().getDecorView(), R.id.coupond_tv));

		order.findViewById(R.id.pay_btn).performClick();
		assertTrue(waitFor(order::isFinishing));
		State.Order booked = backend.state().currentOrder("U7");
		assertEquals("1001", booked.carId);
		// The booking stores the chosen coupon's id in point, and the backend marks that coupon
		// used.
		assertEquals(user.coupons.get(0).id, booked.point);
		assertTrue(user.coupons.get(0).used);
	}

	@Test
	public void showsCouponsFromThePersonalTab() throws Exception {
		signIn(true);
		rentTab();
		tab(home.get(), R.id.corporate_rb);
		assertTrue(waitFor(() -> current() != null && current().getView() != null
				&& current().getView().findViewById(R.id.coupon_ll) != null));
		current().getView().findViewById(R.id.coupon_ll).performClick();
		Activity coupons = follow(home.get());
		// Opened from the personal tab, the coupon list gets no FLAG, so picking a coupon does not
		// finish it.
		assertNull(coupons.getIntent().getStringExtra("FLAG"));
		ListView lv = (ListView) coupons.findViewById(R.id.coupon_lv);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3));
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("新用户租车券", text(row, R.id.name_tv));
		lv.performItemClick(null, 1, 1);
		idle(500);
		assertFalse(coupons.isFinishing());

		// With the coupons removed, a new coupon screen shows its empty view.
		user.coupons.clear();
		CouponActivity none = start(CouponActivity.class, new Intent());
		assertTrue(waitFor(() -> none.findViewById(R.id.none_ll).getVisibility() == View.VISIBLE));
	}
}
