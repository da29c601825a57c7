/*
 * Drives the app's account screens under Robolectric against the local Backend. launch() starts
 * LoadingActivity through the package's launch intent and follows it to whatever screen it opens,
 * and logIn() goes on through enterCode and the next button to MainActivity. Each test then checks
 * the Backend's shared state (sent codes, the user's online flag, payment password hash, ID
 * number), MyApplication's static fields, the member saved through Recorddao, and the toast shown.
 * smsCode reads the code the Backend stored for the phone, so it may only be called after a code
 * request's toast has appeared.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.State.User;

import com.norvelin.newenergycompany.activity.LoadingActivity;
import com.norvelin.newenergycompany.activity.LoginActivity;
import com.norvelin.newenergycompany.activity.MainActivity;
import com.norvelin.newenergycompany.activity.SecurityActivity;
import com.norvelin.newenergycompany.activity.WebViewActivity;
import com.norvelin.newenergycompany.database.Recorddao;
import com.norvelin.newenergycompany.database.Recorddbhelper;

/** Logging in with an SMS code, the user agreement, the payment password and logging out. */
public class AccountTest extends AppTest {

	/**
	 * The phone every test logs in with; loginChecks types its first ten digits to see the code
	 * button stay disabled.
	 */
	private static final String PHONE = "13912345678";

	private Activity launch() throws Exception {
		// commit() writes synchronously, so LoadingActivity reads VERSION as 1 on every launch
		// within a test.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("VERSION", 1).commit();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The screen LoadingActivity moves on to: LoginActivity while no member is saved,
		// MainActivity once a login has saved one, as logInWithSmsCode and logOutFromSettings
		// show.
		return follow(start(LoadingActivity.class, launcher));
	}

	/**
	 * setText fires the field's text watchers, which is how the code button becomes disabled for a
	 * ten-digit phone.
	 */
	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Compares only the latest toast, polling the looper for up to 15 s; a later toast hides an
	 * earlier match, and a timeout returns false so the assertTrue fails.
	 */
	private boolean toasted(String text) {
		return waitFor(() -> text.equals(toast()));
	}

	private String smsCode(String phone) {
		// Reads under the state object's monitor, ordered with any Backend code that synchronizes
		// on the same object.
		synchronized (backend.state()) {
			return backend.state().codes.get(phone).code;
		}
	}

	/** On the login screen: asks a code for the phone and types it. */
	private void enterCode(Activity login) {
		type(login, R.id.mobile_cet, PHONE);
		login.findViewById(R.id.yanz_btn).performClick();
		// Waiting for the sent toast matters: the code exists in the Backend's state only once the
		// request has been served.
		assertTrue(toasted("验证码已发送,请注意查收短信!"));
		type(login, R.id.code_cet, smsCode(PHONE));
	}

	/** From the app's start, logs in and returns the home screen. */
	private Activity logIn() throws Exception {
		Activity login = launch();
		enterCode(login);
		login.findViewById(R.id.next_btn).performClick();
		Activity main = follow(login);
		assertTrue(main instanceof MainActivity);
		return main;
	}

	private void openSettings(Activity main) {
		// Lets the home screen's pending looper work run first; tab() then also waits out 550 ms
		// of real time before the tap.
		idle(600);
		tab(main, R.id.set_rb);
		// logout_btn exists only once the settings tab's view is inflated.
		assertTrue(waitFor(() -> main.findViewById(R.id.logout_btn) != null));
	}

	@Test
	public void logInWithSmsCode() throws Exception {
		Activity main = logIn();
		User u = backend.state().userByPhone(PHONE);
		assertEquals(u.id, MyApplication.user_id);
		assertEquals(PHONE, MyApplication.phone);
		assertTrue(u.online);
		assertEquals(u.id, Recorddao.getMember(new Recorddbhelper(main)).getId());
		// Clearing user_id and launching again shows that LoadingActivity restores the id from the
		// saved member and skips the login screen.
		MyApplication.user_id = "";
		assertTrue(launch() instanceof MainActivity);
		assertEquals(u.id, MyApplication.user_id);
	}

	@Test
	public void aCodeSentBeforeTheAppWasReopenedStillLogsIn() throws Exception {
		// The first launch's code is requested and typed but never submitted.
		enterCode(launch());
		Activity login = launch();
		type(login, R.id.mobile_cet, PHONE);
		login.findViewById(R.id.yanz_btn).performClick();
		// A fresh screen asking again for the same phone gets the still-valid message instead of a
		// new code, and the earlier code in state still logs in.
		assertTrue(toasted("您的短信身份验证码还在30分钟有效期内"));
		type(login, R.id.code_cet, smsCode(PHONE));
		login.findViewById(R.id.next_btn).performClick();
		assertTrue(follow(login) instanceof MainActivity);
	}

	@Test
	public void loginChecks() throws Exception {
		Activity login = launch();
		login.findViewById(R.id.next_btn).performClick();
		// Checked without waiting: the empty-code message is shown synchronously by the click.
		assertEquals("请输入短信验证码！", toast());
		type(login, R.id.mobile_cet, "1391234567");
		assertFalse(login.findViewById(R.id.yanz_btn).isEnabled());
		enterCode(login);
		type(login, R.id.code_cet, "");
		login.findViewById(R.id.next_btn).performClick();
		assertEquals("请输入短信验证码！", toast());
		// Picks whichever of two six-digit strings differs from the sent code, so the wrong-code
		// case can never match by chance; e.g. a sent code of 000000 makes it type 111111.
		type(login, R.id.code_cet, "000000".equals(smsCode(PHONE)) ? "111111" : "000000");
		login.findViewById(R.id.next_btn).performClick();
		assertEquals("短信验证码输入有误！", toast());
		// With the Backend stopped the request fails, so the screen shows the service error,
		// starts nothing, and no user is created for the phone.
		backend.stop();
		type(login, R.id.code_cet, smsCode(PHONE));
		login.findViewById(R.id.next_btn).performClick();
		assertTrue(toasted(login.getString(R.string.severice_err)));
		assertNull(started(login));
		assertNull(backend.state().userByPhone(PHONE));
	}

	@Test
	public void userAgreementFromLogin() throws Exception {
		Activity login = launch();
		login.findViewById(R.id.law_tv).performClick();
		Activity web = follow(login);
		assertTrue(web instanceof WebViewActivity);
		// The web screen's title comes from the agreement string, and the WebView loads the rule
		// page.
		assertEquals(web.getString(R.string.agreement), ((TextView) web.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("http://www.carapp.example/other/html/rule.html",
				shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void setPaymentPassword() throws Exception {
		Activity main = logIn();
		openSettings(main);
		main.findViewById(R.id.security_ll).performClick();
		Activity sec = follow(main);
		assertTrue(sec instanceof SecurityActivity);
		type(sec, R.id.pwd_cet, "135790");
		sec.findViewById(R.id.getcode_btn).performClick();
		assertTrue(toasted("验证码已发送,请注意查收短信!"));
		type(sec, R.id.code_cet, smsCode(PHONE));
		type(sec, R.id.idcard_cet, "11010519491231002X");
		sec.findViewById(R.id.pay_btn).performClick();
		assertTrue(toasted("支付密码设置成功"));
		assertTrue(sec.isFinishing());
		User u = backend.state().userByPhone(PHONE);
		// The Backend keeps the payment password as Backend.md5 of the six digits, not the digits
		// themselves.
		assertEquals(Backend.md5("135790"), u.payPw);
		assertEquals("11010519491231002X", u.idcard);
	}

	@Test
	public void paymentPasswordChecks() throws Exception {
		Activity main = logIn();
		// Started directly rather than through settings; logIn() only supplies the signed-in user.
		Activity sec = start(SecurityActivity.class, new Intent(main, SecurityActivity.class));
		String[][] cases = { // pwd, code (null: the one sent), ID, message
				{ "", null, "11010519491231002X", "请输入支付密码！" },
				{ "12345", null, "11010519491231002X", "请输入6位数支付密码！" },
				{ "123456", "wrong", "11010519491231002X", "验证码输入有误，请重新输入！" },
				{ "123456", null, "", "请输入身份证号码！" },
				{ "123456", null, "1101051949123100", "请输入正确的身份证号码！" } };
		// Before any code is sent, a valid password and ID still get the wrong-code message.
		type(sec, R.id.pwd_cet, "123456");
		type(sec, R.id.idcard_cet, "11010519491231002X");
		sec.findViewById(R.id.pay_btn).performClick();
		idle(500);
		assertEquals("验证码输入有误，请重新输入！", toast());
		sec.findViewById(R.id.getcode_btn).performClick();
		assertTrue(toasted("验证码已发送,请注意查收短信!"));
		String code = smsCode(PHONE);
		// Every row retypes all three fields, so no value carries over between rows; idle(500)
		// lets the click's request finish before the toast is read. E.g. the second row's five
		// digits give the six-digit message.
		for (String[] c : cases) {
			type(sec, R.id.pwd_cet, c[0]);
			type(sec, R.id.code_cet, c[1] == null ? code : c[1]);
			type(sec, R.id.idcard_cet, c[2]);
			sec.findViewById(R.id.pay_btn).performClick();
			idle(500);
			assertEquals(c[3], toast());
		}
		// No row succeeded: the screen stays open, payPw stays empty, and the failed attempts left
		// the sent code unchanged.
		assertFalse(sec.isFinishing());
		assertEquals("", backend.state().userByPhone(PHONE).payPw);
		assertEquals(code, smsCode(PHONE));
	}

	@Test
	public void logOutFromSettings() throws Exception {
		Activity main = logIn();
		openSettings(main);
		main.findViewById(R.id.logout_btn).performClick();
		// Lets the confirm dialog be built before its holder view is read.
		idle(300);
		((MainActivity) main).dialogMessage.getHolderView().findViewById(R.id.btn_dialog_confirm).performClick();
		assertTrue(follow(main) instanceof LoginActivity);
		assertFalse(backend.state().userByPhone(PHONE).online);
		// Logging out deletes the saved member, so the next launch lands on the login screen.
		assertNull(Recorddao.getMember(new Recorddbhelper(main)));
		assertTrue(launch() instanceof LoginActivity);
	}
}
