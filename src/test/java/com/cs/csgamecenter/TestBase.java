package com.cs.csgamecenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Shared steps of the app's tests: the stand-in backend, the main looper, started screens, log-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {

	@Before
	public void startServer() {
		StubServer.start();
	}

	/** The HTTP client answers on the main looper: idle it until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		boolean done = condition.call();
		for (int i = 0; i < 400 && !done; i++) {
			Thread.sleep(15);
			shadowOf(Looper.getMainLooper()).idle();
			done = condition.call();
		}
		assertTrue("timed out", done);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The next screen that the app itself starts, waiting for it. */
	public static Intent started() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	public static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The last phone code that the backend sent to this number (it writes them to its log). */
	public static String code(String phone) {
		List<String> log = StubServer.LOG;
		synchronized (log) {
			for (int i = log.size() - 1; i >= 0; i--) {
				if (log.get(i).startsWith("code " + phone + " ")) {
					return log.get(i).split(" ")[2];
				}
			}
		}
		return null;
	}

	/** Logs in on LoginActivity as a user would; returns the screen that checkLogin opens. */
	public static Intent login(String userName, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.ext_login_username, userName);
		type(login, R.id.ext_login_password, password);
		click(login, R.id.btn_login_login);
		return started();
	}

	/** A new account, registered and logged in through RegisterActivity and the auto log-in. */
	public static String newUser() throws Exception {
		String name = "u" + Long.toString(System.nanoTime() % 100000000000L, 36);
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.ext_register_username, name);
		type(register, R.id.ext_register_password, "secret123");
		click(register, R.id.btn_register_register);
		Intent auto = started();
		open(LoginActivity.class, auto);
		started();
		return name;
	}
}
