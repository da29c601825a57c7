/*
 * Starts LoadingActivity with the package's launcher intent and follows where it leads. A
 * "VERSION" default preference marks a start that is not the first; without it the intro pages
 * come next. With it, a member stored through Recorddao goes straight home and fills
 * MyApplication, while no member leads to login. The back-button test needs no preference.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.norvelin.newenergycompany.activity.GuidePageActivity;
import com.norvelin.newenergycompany.activity.LoadingActivity;
import com.norvelin.newenergycompany.activity.LoginActivity;
import com.norvelin.newenergycompany.activity.MainActivity;
import com.norvelin.newenergycompany.bean.RegistBean;
import com.norvelin.newenergycompany.database.Recorddao;
import com.norvelin.newenergycompany.database.Recorddbhelper;

/** The app's start, as the phone starts it; `mvn test -Dtest=StartTest` saves each screen under target/screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	private Activity launch() {
		// Takes the launcher intent from the package manager, as the phone would, so the intent
		// matches a real start.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(LoadingActivity.class, launcher);
	}

	private void notFirstStart() {
		// Writing 1 under "VERSION" marks the app as started before. commit() writes it before the
		// loading screen reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("VERSION", 1).commit();
	}

	@Test
	public void firstStartShowsTheIntroPagesThenLogin() throws Exception {
		Activity loading = launch();
		shot(loading, "1-loading");
		Activity guide = follow(loading);
		assertTrue(guide instanceof GuidePageActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertTrue(waitFor(() -> pager.getAdapter() != null));
		shot(guide, "2-guide");
		// Page 3 is the last intro page, and only there is the begin button visible.
		pager.setCurrentItem(3);
		idle(500);
		View begin = guide.findViewById(R.id.begin_btn);
		assertEquals(View.VISIBLE, begin.getVisibility());
		shot(guide, "3-guide-last");
		begin.performClick();
		Activity login = follow(guide);
		assertTrue(login instanceof LoginActivity);
		idle(500);
		shot(login, "4-login");
	}

	@Test
	public void storedUserGoesStraightHome() throws Exception {
		notFirstStart();
		// The stored user must show up in MyApplication after the start; its id, phone and
		// enterprise code are checked.
		RegistBean user = new RegistBean();
		user.setId("u7");
		user.setPhone("13800000007");
		user.setName("张三");
		user.setQiyeCode("QY1");
		user.setUserSta("1");
		user.setAppApplyFlg("1");
		Recorddao.addMember(new Recorddbhelper(RuntimeEnvironment.getApplication()), user, user.getPhone());
		Activity next = follow(launch());
		assertTrue(next instanceof MainActivity);
		assertEquals("u7", MyApplication.user_id);
		assertEquals("13800000007", MyApplication.phone);
		assertEquals("QY1", MyApplication.qiyeCode);
	}

	@Test
	public void noStoredUserGoesToLogin() throws Exception {
		notFirstStart();
		assertTrue(follow(launch()) instanceof LoginActivity);
	}

	@Test
	public void backTwiceEndsTheApp() {
		Activity loading = launch();
		// The first back press only shows the exit_app toast, and the second finishes the screen.
		loading.onBackPressed();
		assertEquals(loading.getString(R.string.exit_app), toast());
		assertTrue(!loading.isFinishing());
		loading.onBackPressed();
		assertTrue(loading.isFinishing());
	}
}
