/*
 * Tests the settings tab of the home screen and the screens it opens. settings() stores a
 * signed-in user, builds MainActivity through a controller and switches to the settings tab. tap()
 * clicks a row and returns the intent it started, or null when it started nothing. The checks
 * cover which screen each row opens, the toasts for no market app and for being up to date, and
 * what the fake backend stores for feedback and sharing. The home controller is kept in a field so
 * that closeHome can destroy it after each test.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import com.norvelin.newenergycompany.utils.Constant;

import com.norvelin.newenergycompany.activity.AboutActivity;
import com.norvelin.newenergycompany.activity.FeedbackActivity;
import com.norvelin.newenergycompany.activity.GuidePageActivity;
import com.norvelin.newenergycompany.activity.MainActivity;
import com.norvelin.newenergycompany.activity.MessageSetActivity;
import com.norvelin.newenergycompany.activity.SecurityActivity;
import com.norvelin.newenergycompany.activity.WebViewActivity;
import com.norvelin.newenergycompany.activity.WebViewNoActivity;

/** Settings: its rows, message settings, feedback, share, about. */
public class SettingTest extends AppTest {

	/**
	 * Stays null in tests that never open home, such as the message-settings test, and closeHome
	 * skips it then.
	 */
	private ActivityController<MainActivity> home;

	/** Ends the home screen, whose rent tab runs a banner thread until it is destroyed. */
	@After
	public void closeHome() {
		if (home != null) home.pause().stop().destroy();
	}

	/** Home of a stored user, on the settings tab. */
	private MainActivity settings() {
		signedIn("u1", "13800000001", "张三");
		// setup() takes the activity through create, start and resume, and the controller is kept
		// so it can be torn down later.
		home = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
		MainActivity a = home.get();
		idle(600);
		tab(a, R.id.set_rb);
		// The settings content is ready once logout_btn can be found.
		assertTrue(waitFor(() -> a.findViewById(R.id.logout_btn) != null));
		return a;
	}

	/** Taps the row and returns the screen it asked for. */
	private Intent tap(MainActivity a, int row) {
		a.findViewById(row).performClick();
		idle(100);
		// A null result means the row started no screen; the rate and version checks depend on
		// that.
		return started(a);
	}

	private String screen(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void rowsOpenWhatTheyName() {
		MainActivity a = settings();
		// The version label reads "1.0版本".
		assertEquals("1.0版本", ((TextView) a.findViewById(R.id.version_tv)).getText().toString());
		assertEquals(SecurityActivity.class.getName(), screen(tap(a, R.id.security_ll)));
		Intent call = tap(a, R.id.support_ll);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:10000000000", call.getDataString());
		Intent guide = tap(a, R.id.guide_ll);
		assertEquals(WebViewNoActivity.class.getName(), screen(guide));
		assertEquals("SET", guide.getStringExtra("FROM"));
		assertEquals(MessageSetActivity.class.getName(), screen(tap(a, R.id.messageset_ll)));
		assertEquals(FeedbackActivity.class.getName(), screen(tap(a, R.id.feedback_ll)));
		Intent legal = tap(a, R.id.legal_ll);
		assertEquals(WebViewActivity.class.getName(), screen(legal));
		assertEquals("用户协议", legal.getStringExtra("TITLE"));
		assertEquals(AboutActivity.class.getName(), screen(tap(a, R.id.about_ll)));

		// rate: no market app, then one
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, an intent that no activity resolves is not started. So with no
		// market app installed the tap starts nothing and shows a toast instead.
		assertNull(tap(a, R.id.score_ll));
		assertEquals("您手机没有安装任何应用市场！", toast());
		// Registering a resolver for the market URI of this package makes the second tap start an
		// intent with that same URI.
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.getPackageName()));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "market.app";
		info.activityInfo.name = "market.app.Details";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(market, info);
		assertEquals(market.getData(), tap(a, R.id.score_ll).getData());

		// version: the installed one is the published one
		assertTrue(waitFor(() -> a.versionNo == 1.0d));
		assertNull(tap(a, R.id.version_ll));
		assertEquals("已是最新版本！", toast());
	}

	@Test
	public void messageSettingsConfirmAndGoBack() {
		Activity m = start(MessageSetActivity.class, new Intent());
		m.findViewById(R.id.sure_btn).performClick();
		assertEquals("修改成功！", toast());
		assertTrue(m.isFinishing());
	}

	@Test
	public void feedbackIsSentAndStored() {
		MainActivity a = settings();
		Activity f = start(FeedbackActivity.class, tap(a, R.id.feedback_ll));
		Spinner spinner = (Spinner) f.findViewById(R.id.spinner);
		// The spinner adapter is set after the screen opens. It holds five types, and position 2
		// is "车辆问题", which is sent as problemId "2".
		assertTrue(waitFor(() -> spinner.getAdapter() != null));
		assertEquals(5, spinner.getAdapter().getCount());
		assertEquals("车辆问题", spinner.getAdapter().getItem(2));
		View sure = f.findViewById(R.id.sure_btn);
		EditText text = (EditText) f.findViewById(R.id.connect_et);
		// Submit is enabled only while the text field is not empty.
		assertFalse(sure.isEnabled());
		text.setText("座椅 不能调节");
		assertTrue(sure.isEnabled());
		text.setText("");
		assertFalse(sure.isEnabled());
		text.setText("座椅 不能调节");

		// Position 0 counts as no type chosen, so the tap only shows the prompt and the backend
		// stores no feedback.
		sure.performClick();
		assertEquals("选择问题类型", toast());
		idle(300);
		assertTrue(backend.state().feedbacks.isEmpty());

		spinner.setSelection(2);
		idle(300);
		sure.performClick();
		assertTrue(waitFor(f::isFinishing));
		// Reads the stored feedback while holding the monitor of the backend state object.
		synchronized (backend.state()) {
			Map<String, String> fb = backend.state().feedbacks.get(0);
			assertEquals("u1", fb.get("userId"));
			assertEquals("2", fb.get("problemId"));
			assertEquals("座椅 不能调节", fb.get("desc"));
		}
		assertEquals("提交成功，感谢您的反馈！", toast());
	}

	@Test
	public void shareOpensPanelAndIsRecorded() {
		MainActivity a = settings();
		// The share panel open count is taken before the tap, so the tap is checked to raise it by
		// exactly one.
		int opened = a.mController.openShareCount;
		a.findViewById(R.id.share_ll).performClick();
		assertEquals(opened + 1, a.mController.openShareCount);
		// The share text contains the APK link, and the backend records one share of type "wx"
		// with that same link.
		assertTrue(a.circleMedia.getShareContent().contains(Constant.SERVER + "/htoa/apk/micar.apk"));
		assertTrue(waitFor(() -> backend.state().shares.size() == 1));
		Map<String, String> s = backend.state().shares.get(0);
		assertEquals("u1", s.get("userId"));
		assertEquals("wx", s.get("type"));
		assertEquals(Constant.SERVER + "/htoa/apk/micar.apk", s.get("link"));
	}

	@Test
	public void aboutOpensIntroPagesThatReturnToIt() throws Exception {
		MainActivity a = settings();
		Activity about = start(AboutActivity.class, tap(a, R.id.about_ll));
		about.findViewById(R.id.guide_tv).performClick();
		Activity guide = follow(about);
		assertTrue(guide instanceof GuidePageActivity);
		assertEquals("ABOUT", guide.getIntent().getStringExtra("FROM"));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertTrue(waitFor(() -> pager.getAdapter() != null));
		// Page 3 is the last intro page, where begin_btn is visible.
		pager.setCurrentItem(3);
		idle(300);
		// Opened from About, the begin button finishes the intro and starts nothing, so control
		// returns to About. On first start the same button goes to login instead.
		guide.findViewById(R.id.begin_btn).performClick();
		assertTrue(guide.isFinishing());
		assertNull(started(guide));
		assertFalse(about.isFinishing());
	}
}
