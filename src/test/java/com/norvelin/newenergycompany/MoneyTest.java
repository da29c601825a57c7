/*
 * Robolectric tests that take a signed-in user through the money screens and check what each step
 * shows and what it writes to the backend State. Each test seeds the user with signedIn, clicks
 * and types into real views, and uses follow to get the activity a click started. It then asserts
 * on toasts, on-screen text and the backend records the app changed. WXAPIFactory's paid flag
 * decides whether a WeChat payment comes back paid. The flag is static, so it is reset after every
 * test.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.alipay.sdk.pay.AuthCallbackActivity;
import com.google.gson.Gson;
import com.norvelin.newenergycompany.activity.BaseActivity;
import com.norvelin.newenergycompany.activity.BindSNSActivity;
import com.norvelin.newenergycompany.activity.BindSearchActivity;
import com.norvelin.newenergycompany.activity.BindingActivity;
import com.norvelin.newenergycompany.activity.FundingActivity;
import com.norvelin.newenergycompany.activity.MainActivity;
import com.norvelin.newenergycompany.activity.SupportActivity;
import com.norvelin.newenergycompany.activity.UnbindActivity;
import com.norvelin.newenergycompany.activity.WithdrawActivity;
import com.norvelin.newenergycompany.bean.AccountInfoBean;
import com.norvelin.newenergycompany.utils.Constant;
import com.norvelin.newenergycompany.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import backend.State;

/** Top-up with WeChat pay, the pay result and rating, withdrawal accounts, binding and support pages. */
public class MoneyTest extends AppTest {

	/**
	 * Runs after each test so that a test which set the WeChat answer to paid cannot leak that
	 * into the next one.
	 */
	@After
	public void unpaid() {
		WXAPIFactory.setPaidForTests(false);
	}

	/**
	 * Sets balance and recharged to the same value, so the account looks as if all of it came from
	 * top-ups; the first test expects 12.5 to show as "12.50元".
	 */
	private State.User user(double balance) {
		State.User u = signedIn("u1", "13800000001", "张三");
		u.balance = u.recharged = balance;
		return u;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Types the amount into the recharge field and presses the recharge button, as the user would;
	 * an empty amount is rejected before any payment starts.
	 */
	private void topUp(Activity funding, String amount) {
		((EditText) funding.findViewById(R.id.amount_cet)).setText(amount);
		funding.findViewById(R.id.rechage_btn).performClick();
	}

	@Test
	public void topUpFromThePersonalTabIsCancelledByTheUnpaidWeChatAnswer() throws Exception {
		State.User u = user(12.5);
		MainActivity main = start(MainActivity.class, new Intent());
		idle(1000);
		tab(main, R.id.corporate_rb);
		assertTrue(waitFor(() -> main.findViewById(R.id.funding_ll) != null));
		main.findViewById(R.id.funding_ll).performClick();
		Activity funding = follow(main);
		assertTrue(funding instanceof FundingActivity);
		assertTrue(waitFor(() -> text(funding, R.id.money_tv).equals("12.50元")));
		// An empty amount only raises a toast and opens nothing, so the next topUp can still be
		// followed from the same funding screen.
		topUp(funding, "");
		assertEquals("请输入充值金额", toast());
		topUp(funding, "50");
		// With the paid flag left false, WeChat answers "cancelled" with code -2; the result
		// screen shows it in the toast and closes itself.
		Activity result = follow(funding);
		assertTrue(result instanceof WXPayEntryActivity);
		assertEquals("您已取消支付！-2", toast());
		assertTrue(result.isFinishing());
		// The cancelled payment must mark the one recharge record with sta "2" and leave the
		// balance at 12.5.
		assertTrue(waitFor(() -> backend.state().recharges.values().iterator().next().get("sta").equals("2")));
		assertEquals(12.5, u.balance, 0.001);
	}

	@Test
	public void paidTopUpShowsTheAmountAndAPaidTripIsRated() throws Exception {
		WXAPIFactory.setPaidForTests(true);
		State.User u = user(0);
		Activity funding = start(FundingActivity.class, new Intent());
		topUp(funding, "50");
		Activity result = follow(funding);
		// A paid top-up shows the amount with two decimals; the rating panel p_ll stays hidden
		// because a top-up has no trip to rate.
		assertTrue(waitFor(() -> text(result, R.id.money_tv).equals("支付成功 50.00 元")));
		assertEquals(View.GONE, result.findViewById(R.id.p_ll).getVisibility());
		result.findViewById(R.id.sure_btn).performClick();
		assertTrue(result.isFinishing());
		assertEquals(50, u.balance, 0.001);

		// a 30-minute trip at 0.5 yuan a minute, ended; WeChat comes back paid for it
		State.Order trip = new State.Order();
		trip.id = "O900";
		trip.userId = u.id;
		trip.carId = "1001";
		trip.poiId = "P01";
		trip.unitPrice = "0.5";
		// The trip ends at the backend's current time and starts 30 minutes earlier, so at 0.5
		// yuan a minute its fare is 30 x 0.5 = 15.00 yuan.
		trip.endAt = backend.state().now();
		trip.createdAt = trip.pickupAt = trip.endAt - 30 * 60000L;
		trip.sta = "30";
		backend.state().orders.put(trip.id, trip);
		MyApplication app = (MyApplication) funding.getApplication();
		// Setting orderId and clearing type makes the next pay result screen treat the WeChat
		// answer as payment for this trip: it shows 15.00 and the rating panel.
		app.orderId = trip.id;
		app.type = "";
		// Sends an empty PayReq straight to the WeChat API, because the trip payment is not
		// reached through a button here; the paid flag makes it come back paid.
		WXAPIFactory.createWXAPI(funding, Constant.WEIXINappID).sendReq(new PayReq());
		Activity pay = follow(funding);
		assertTrue(waitFor(() -> text(pay, R.id.money_tv).equals("支付成功 15.00 元")));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.p_ll).getVisibility());
		((RatingBar) pay.findViewById(R.id.ratingbar)).setRating(5);
		((RatingBar) pay.findViewById(R.id.ratingbart)).setRating(4);
		((RatingBar) pay.findViewById(R.id.ratingbarth)).setRating(2);
		// The third bar at 2 stars is shown as "较差".
		assertEquals("较差", text(pay, R.id.ratingbarth_tv));
		pay.findViewById(R.id.sure_btn).performClick();
		assertTrue(waitFor(pay::isFinishing));
		// The three bars are saved to the trip in the order they appear, as ycty, cnws and fwtd,
		// each as a float string.
		assertEquals("{\"ycty\":\"5.0\",\"cnws\":\"4.0\",\"fwtd\":\"2.0\"}", trip.rating);
	}

	/** Clicks row i of the account list as the user would (the adapter puts the listeners on the row). */
	private static View row(Activity a, int listId, int i) {
		ListView lv = (ListView) a.findViewById(listId);
		// A null convertView makes the adapter build a fresh row, so the row's own click listeners
		// are attached to the view returned here.
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void alipayAccountIsBoundAndUnbound() throws Exception {
		State.User u = user(0);
		ActivityController<WithdrawActivity> c = Robolectric.buildActivity(WithdrawActivity.class, new Intent()).setup();
		WithdrawActivity withdraw = c.get();
		// The account list is filled after an asynchronous load, so the test waits for its adapter
		// before reading row 0.
		assertTrue(waitFor(() -> ((ListView) withdraw.findViewById(R.id.account_lv)).getAdapter() != null));
		assertEquals("绑定支付宝", ((TextView) row(withdraw, R.id.account_lv, 0).findViewById(R.id.name_tv)).getText().toString());
		row(withdraw, R.id.account_lv, 0).performClick();
		Activity bind = follow(withdraw);
		assertTrue(bind instanceof BindSNSActivity);
		bind.findViewById(R.id.binding_btn).performClick();
		assertEquals("请输入姓名", toast());
		((EditText) bind.findViewById(R.id.name_cet)).setText("张三");
		bind.findViewById(R.id.binding_btn).performClick();
		assertEquals("请输入账号", toast());
		((EditText) bind.findViewById(R.id.account_cet)).setText("zhangsan@example.com");
		bind.findViewById(R.id.binding_btn).performClick();
		assertTrue(waitFor(bind::isFinishing));
		// A bound Alipay account is stored under the key "4" of the user's accounts.
		assertEquals("zhangsan@example.com", u.accounts.get("4"));

		// Pausing and resuming the withdraw screen reloads the list; row 0 then shows the bound
		// account instead of the bind prompt.
		c.pause().resume();
		assertTrue(waitFor(() -> ((TextView) row(withdraw, R.id.account_lv, 0).findViewById(R.id.name_tv)).getText().toString().equals("支付宝提现")));
		assertEquals("zhangsan@example.com", ((TextView) row(withdraw, R.id.account_lv, 0).findViewById(R.id.type_tv)).getText().toString());

		withdraw.findViewById(R.id.other_btn).performClick();
		Activity unbind = follow(withdraw);
		assertTrue(unbind instanceof UnbindActivity);
		assertTrue(waitFor(() -> ((ListView) unbind.findViewById(R.id.dot_lv)).getAdapter() != null));
		// Row 1 is WeChat, which is not bound; binding it needs the WeChat app, so it only raises
		// the install toast.
		row(unbind, R.id.dot_lv, 1).performClick(); // WeChat, not bound: binding asks the WeChat stand-in, which has no app
		assertEquals("请先安装微信客户端", toast());
		row(unbind, R.id.dot_lv, 0).findViewById(R.id.unbind_tv).performClick();
		((BaseActivity) unbind).dialogMessage.getHolderView().findViewById(R.id.btn_dialog_confirm).performClick();
		assertTrue(waitFor(unbind::isFinishing));
		assertFalse(u.accounts.containsKey("4"));
		c.pause().resume();
		assertTrue(waitFor(() -> ((TextView) row(withdraw, R.id.account_lv, 0).findViewById(R.id.name_tv)).getText().toString().equals("绑定支付宝")));
	}

	/**
	 * The other button opens the dialler with a tel: URI. ACTION_DIAL fills in the number without
	 * placing the call.
	 */
	private void dialsTheHotline(Activity page) {
		page.findViewById(R.id.other_btn).performClick();
		Intent dial = started(page);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10000000000", dial.getDataString());
	}

	@Test
	public void bindingPageOpensBindingInfoAndSupportPagesDialTheHotline() throws Exception {
		Activity binding = start(BindingActivity.class, new Intent());
		binding.findViewById(R.id.binding_btn).performClick();
		Activity info = follow(binding);
		assertTrue(info instanceof BindSearchActivity);
		dialsTheHotline(info);
		dialsTheHotline(start(SupportActivity.class, new Intent()));
	}

	@Test
	public void alipayCallbackShowsResultAndAuthCode() {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("micar://auth?resultCode=9000&authCode=A1B2"));
		Activity callback = start(AuthCallbackActivity.class, i);
		// The callback screen joins the result code and the auth code with no separator, giving
		// "9000A1B2".
		assertEquals("状态代码为：9000A1B2", text(callback, R.id.callback_text));
	}

	@Test
	public void accountWithTopUpsCanBePassedOn() throws Exception {
		// The JSON has the shape of the account reply; after passed() the recharge list must still
		// hold its single entry.
		AccountInfoBean info = new Gson().fromJson("{\"state\":\"0\",\"accountVal\":\"88.50\",\"rechargeList\":"
				+ "[{\"paid\":\"微信\",\"feiSta\":\"已到账\",\"rechargeVal\":\"50\"}]}", AccountInfoBean.class);
		assertEquals("50", passed(info).getRechargeList().get(0).getRechargeVal());
	}
}
