package com.norvelin.newenergycompany;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.State;

import com.norvelin.newenergycompany.utils.Constant;

/** Base of the app's tests: the backend stand-in on a free loopback port, and ways to run the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Backend backend;

	/** An answer whose body is the JSON null: the screen's request gets no bean. */
	protected static final Backend.Reply NO_BEAN = new Backend.Reply(200, "application/json;charset=UTF-8",
			"null".getBytes(java.nio.charset.StandardCharsets.UTF_8));

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		Constant.SERVER = "http://127.0.0.1:" + backend.port();
		MyApplication.user_id = MyApplication.phone = MyApplication.name = "";
		MyApplication.qiyeCode = MyApplication.userSta = MyApplication.appApplyFlg = "";
	}

	/** A user the stand-in knows, signed in as LoadingActivity leaves one: MyApplication holds id, phone and name. */
	protected State.User signedIn(String id, String phone, String name) {
		State.User u = new State.User();
		u.id = id;
		u.phone = phone;
		u.name = name;
		backend.state().users.put(id, u);
		MyApplication.user_id = id;
		MyApplication.phone = phone;
		MyApplication.name = name;
		return u;
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper, moving its clock, until cond holds or 15 s of real time pass. */
	protected boolean waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try { Thread.sleep(10); } catch (InterruptedException e) { return false; }
		}
		return true;
	}

	/** Runs the main looper for ms of its clock, giving background threads time too. */
	protected void idle(long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try { Thread.sleep(10); } catch (InterruptedException e) { return; }
		}
	}

	/** Taps a tab of MainActivity's bar. The bar drops a tap within 500 ms of wall-clock time after the last one
	 * (Tool.isFastClick), even one made by an earlier test, so the real clock is waited out first. */
	protected void tab(Activity a, int id) {
		try { Thread.sleep(550); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		a.findViewById(id).performClick();
		idle(300);
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that from started last, or null. */
	protected Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits until from starts another activity, and starts that one as the phone would. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected Activity follow(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = started(from)) != null);
		if (next[0] == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		Class type = Class.forName(next[0].getComponent().getClassName());
		return start(type, next[0]);
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The object written out and read back as a Serializable extra or saved state is. */
	@SuppressWarnings("unchecked")
	protected static <T> T passed(T o) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ObjectOutputStream(out).writeObject(o);
		return (T) new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
	}

	/** Saves what the activity shows as target/screens/name.png. */
	protected void shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0) return;
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
