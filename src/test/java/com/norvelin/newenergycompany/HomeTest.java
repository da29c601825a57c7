/*
 * Checks MainActivity against a backend State that the tests edit directly. It covers which
 * fragment each tab shows with and without a network, how the rent tab follows an order's status,
 * the dialogs raised by pending push codes while an order is polled, the update offer and
 * download, the licence prompt, and exiting on a double back. home() signs in u1 and builds a
 * fresh MainActivity through the controller field on every call. Calling it again after editing
 * State therefore shows how a new home screen reacts. book() writes an order and links it to car
 * 1001, the car every order here uses.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import backend.State;

import com.norvelin.newenergycompany.activity.CaptureActivity;
import com.norvelin.newenergycompany.activity.MainActivity;
import com.norvelin.newenergycompany.activity.PersonalActivity;
import com.norvelin.newenergycompany.bean.RulesBean;
import com.norvelin.newenergycompany.fragment.GuideFragment;
import com.norvelin.newenergycompany.fragment.MineControlFragment;
import com.norvelin.newenergycompany.fragment.NoNetFragment;
import com.norvelin.newenergycompany.fragment.OpenCarFragment;
import com.norvelin.newenergycompany.fragment.PersonalFragment;
import com.norvelin.newenergycompany.fragment.RentFragment;
import com.norvelin.newenergycompany.fragment.SettingFragment;
import com.norvelin.newenergycompany.update.DownloadService;

/** Home: its tabs, the rent tab following the order, the order-state polling, the update check, the licence prompt. */
public class HomeTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Holds the controller of the most recent home() call, so a test can pause and resume that
	 * activity to act as a return to it.
	 */
	private ActivityController<MainActivity> controller;

	private MainActivity home() {
		signedIn("u1", "13800000001", "张三").inviteCode = "ABC123";
		// setup() takes the activity through create, start and resume; the 300 ms idle lets its
		// first requests settle.
		controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		idle(300);
		return controller.get();
	}

	/** A booking of car 1001, as ev_car_order stores it. */
	private State.Order book(String sta) {
		State s = backend.state();
		State.Order o = new State.Order();
		// A fixed prefix plus the state's next counter gives each booking in a test its own id.
		o.id = "20240101" + s.nextId("");
		o.userId = "u1";
		o.carId = "1001";
		o.poiId = "P01";
		o.unitPrice = "0.5";
		o.sta = sta;
		o.createdAt = o.pickupAt = s.now();
		// Both the car's orderId and the order map are set, so the booking can be reached from the
		// car as well as by its id.
		s.cars.get(o.carId).orderId = o.id;
		s.orders.put(o.id, o);
		return o;
	}

	private Fragment shown(MainActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	private boolean shows(MainActivity a, Class<?> type) {
		return waitFor(() -> type.isInstance(shown(a)));
	}

	private String dialogText(MainActivity a) {
		// Returns null while no message dialog exists or while it is hidden, so callers can wait
		// for it to appear and then read its text.
		if (a.dialogMessage == null || !a.dialogMessage.isShowing()) return null;
		return ((TextView) a.dialogMessage.getHolderView().findViewById(R.id.text_content)).getText().toString();
	}

	private void networkOff() {
		// Setting a null active network is how the offline case is produced.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Waits for the order screen the rent tab shows anew, with its polling started. */
	private boolean reloaded(MainActivity a, Fragment before, State.Order o) {
		// before is compared by identity, so only a newly created order screen counts; null
		// accepts the first one. The activity's orderId must also equal the order's id.
		return waitFor(() -> shown(a) != before && shown(a) instanceof OpenCarFragment && o.id.equals(a.orderId));
	}

	@Test
	public void tabsShowTheirScreens() throws Exception {
		MainActivity a = home();
		assertTrue(shows(a, RentFragment.class));
		tab(a, R.id.guide_rb);
		assertTrue(shows(a, GuideFragment.class));
		tab(a, R.id.sao_rb);
		// The scan tab starts CaptureActivity instead of swapping fragments, so the guide tab
		// stays checked and GuideFragment stays shown.
		assertEquals(CaptureActivity.class.getName(), started(a).getComponent().getClassName());
		assertTrue(a.guide_rb.isChecked());
		assertTrue(shown(a) instanceof GuideFragment);
		tab(a, R.id.corporate_rb);
		assertTrue(shows(a, PersonalFragment.class));
		tab(a, R.id.set_rb);
		assertTrue(shows(a, SettingFragment.class));

		// While offline, the temporary, guide and corporate tabs all show NoNetFragment; once
		// rulesBean is set, the temporary tab shows MineControlFragment even without a network.
		networkOff();
		tab(a, R.id.temporary_rb);
		assertTrue(shows(a, NoNetFragment.class));
		tab(a, R.id.guide_rb);
		assertTrue(shows(a, NoNetFragment.class));
		tab(a, R.id.corporate_rb);
		assertTrue(shows(a, NoNetFragment.class));
		a.application.rulesBean = new RulesBean();
		tab(a, R.id.temporary_rb);
		assertTrue(shows(a, MineControlFragment.class));
	}

	@Test
	public void rentTabFollowsTheOrder() {
		assertTrue(shows(home(), RentFragment.class));
		// Each home() call reads the order as State holds it at that moment: no order gives
		// RentFragment, status 10 gives OpenCarFragment plus the order id, and status 20 gives
		// MineControlFragment.
		State.Order o = book("10");
		MainActivity a = home();
		assertTrue(shows(a, OpenCarFragment.class));
		assertEquals(o.id, a.application.orderId);
		o.sta = "20";
		assertTrue(shows(home(), MineControlFragment.class));
	}

	/** With no order, the rent tab keeps its car list when home asks for the order again. */
	@Test
	public void rentTabKeepsTheCarListWhenHomeComesBack() {
		// Version "2" makes the update dialog appear, and it is declined before the list is
		// checked.
		backend.state().version = "2";
		MainActivity a = home();
		assertTrue(waitFor(() -> a.findViewById(R.id.company_lv) != null && dialogText(a) != null));
		a.dialogMessage.getHolderView().findViewById(R.id.btn_dialog_cancel).performClick(); // update turned down
		assertTrue(waitFor(() -> !a.loadingDialog.isShowing()));
		idle(300);
		assertNotNull(a.findViewById(R.id.company_lv));
		controller.pause().resume(); // back from car details or from the background
		assertTrue(waitFor(() -> !a.loadingDialog.isShowing()));
		idle(300);
		assertNotNull(a.findViewById(R.id.company_lv));
	}

	@Test
	public void pollingHandlesEachPushCodeThenStops() throws Exception {
		State.Order o = book("10");
		MainActivity a = home();
		assertTrue(reloaded(a, null, o));
		// Each pair is a push code and a phrase its dialog must contain. While the dialog is up,
		// pending is set to "next" and 4 s pass; the value staying "next" is taken as proof that
		// polling paused.
		String[][] notes = {{"push03", "本人取车"}, {"push05", "下次再来"}, {"push04", "信息不完整"}};
		for (String[] n : notes) {
			o.pending = n[0];
			assertTrue(n[0], waitFor(() -> dialogText(a) != null && dialogText(a).contains(n[1])));
			o.pending = "next";
			idle(4000);
			assertEquals(n[0] + " stops polling", "next", o.pending);
			// pending is cleared before the button press so the reloaded order screen starts with
			// nothing queued; push04 is dismissed with cancel here and the others with confirm.
			o.pending = "";
			Fragment before = shown(a);
			a.dialogMessage.getHolderView().findViewById(n[0].equals("push04") ? R.id.btn_dialog_cancel : R.id.btn_dialog_confirm).performClick();
			assertTrue(reloaded(a, before, o));
		}
		// Confirming push04 instead of cancelling opens PersonalActivity; resuming afterwards must
		// reload the order screen.
		o.pending = "push04";
		assertTrue(waitFor(() -> dialogText(a) != null && dialogText(a).contains("信息不完整")));
		a.dialogMessage.getHolderView().findViewById(R.id.btn_dialog_confirm).performClick();
		assertEquals(PersonalActivity.class.getName(), started(a).getComponent().getClassName());
		Fragment before = shown(a);
		controller.pause().resume(); // back from the personal page

		// opening the door starts the trip: push06 reloads the order, the rent tab shows the car in use
		assertTrue(reloaded(a, before, o));
		a.findViewById(R.id.open_rl).performClick();
		assertTrue(shows(a, MineControlFragment.class));
		// Starting the trip must leave no pending code behind.
		assertEquals("", o.pending);

		// the car is back; a new booking not picked up in 30 minutes: push18, the rent tab is free again
		o.sta = "30";
		backend.state().cars.get("1001").orderId = "";
		State.Order late = book("10");
		controller.pause().resume();
		assertTrue(reloaded(a, null, late));
		// 31 × 60 × 1000 = 1,860,000 ms moves the backend clock past the 30-minute pick-up limit
		// for the new booking.
		backend.state().clockSkew = 31 * 60 * 1000L;
		assertTrue(waitFor(() -> dialogText(a) != null && dialogText(a).contains("30分钟")));
		a.dialogMessage.getHolderView().findViewById(R.id.btn_dialog_confirm).performClick();
		assertTrue(shows(a, RentFragment.class));

		// a booking cancelled on the server: push14 reloads the order
		State.Order third = book("10");
		controller.pause().resume();
		assertTrue(reloaded(a, null, third));
		// Status 40 with push14 pending must send the rent tab back to RentFragment and consume
		// the pending code.
		third.sta = "40";
		third.pending = "push14";
		assertTrue(shows(a, RentFragment.class));
		assertEquals("", third.pending);
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		MainActivity same = home();
		// With the backend's default version, no update dialog appears even after a second of
		// idling.
		idle(1000);
		assertFalse(same.dialogMessage != null && same.dialogMessage.isShowing());

		backend.state().version = "2";
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		// Binding to DownloadService is routed to the instance built here, so the test can read
		// its apkFile field.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(null));
		MainActivity a = home();
		assertTrue(waitFor(() -> dialogText(a) != null && dialogText(a).contains("新版本")));
		a.dialogMessage.getHolderView().findViewById(R.id.btn_dialog_confirm).performClick();
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(waitFor(() -> service.apkFile != null));
		File apk = service.apkFile;
		// The apk must be written to the app's external Downloads directory, and its first zip
		// entry must hold the version-2 text.
		assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apk.getParentFile());
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(apk.toPath()))) {
			assertNotNull(zip.getNextEntry());
			assertEquals("micar 2\n", new String(zip.readAllBytes(), "UTF-8"));
		}
		// After starting the download, the home screen finishes itself.
		assertTrue(waitFor(a::isFinishing));
	}

	@Test
	public void licencePromptOpensPersonalPage() throws Exception {
		// With appApplyFlg "0" the prompt is already showing once home is built; tapping it opens
		// PersonalActivity with FROM "RED".
		MyApplication.appApplyFlg = "0";
		MainActivity a = home();
		assertTrue(a.dialogMessage.isShowing());
		a.dialogMessage.getHolderView().performClick();
		Activity next = follow(a);
		assertTrue(next instanceof PersonalActivity);
		assertEquals("RED", next.getIntent().getStringExtra("FROM"));
	}

	@Test
	public void backTwiceExits() {
		MainActivity a = home();
		// The first back press only shows the exit toast; the second one finishes the activity.
		a.onBackPressed();
		assertEquals(a.getString(R.string.exit_app), toast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
