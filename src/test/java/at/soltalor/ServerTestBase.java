package at.soltalor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;

import standin.billing.BillingService;
import standin.crop.CropImage;
import standin.server.StandInServer;

/**
 * Runs each test against a fresh stand-in server on 127.0.0.1, with the app's server settings
 * pointed at it, and the stand-in store bound as the Play Store would be.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(0);
		server.start();
		String root = "http://127.0.0.1:" + server.getPort();
		App.setPref(App.SETTING_BASE_URL, root + "/api");
		App.setPref(App.SETTING_SERVER_URL, root + "/");
		App.setPref(App.SETTING_REST_URL, root);
		App.setPref(App.SETTING_MAIL_URL, root);
		// The help screens of a first start are the subject of their own test.
		App.setPref(App.KEY_FIRSTSTART, "true");
		App.setPref(App.KEY_FIRSTSTART_CR, "true");
		App.TODO_NEXT = 0;
		App.from_search = false;
		Session.setActiveSession(null);
		shadowOf(App.getInstance()).setComponentNameAndServiceForBindService(
				new ComponentName(App.getInstance(), BillingService.class),
				Robolectric.setupService(BillingService.class).onBind(null));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while background tasks talk to the server. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out waiting", condition.call());
	}

	/** Lets pending background replies arrive when there is nothing specific to wait for. */
	public static void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** The activity this one started last, created and resumed as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", i != null);
		return start(cls, i);
	}

	/** Logs in through the My page form, as a user does, logging out a user who is in. */
	protected void login(MainActivity_ main, String email, String password) throws Exception {
		main.getSupportActionBar().setSelectedNavigationItem(MainActivity.FRAGMENT_MYPAGE);
		if (App.isUserLoggedIn()) {
			click(main, R.id.mypage_btn_logout);
		}
		((TextView) main.findViewById(R.id.login_username)).setText(email);
		((TextView) main.findViewById(R.id.login_password)).setText(password);
		click(main, R.id.mypage_btn_login);
		final Integer id = server.userIdByEmail(email);
		waitFor(() -> App.isUserLoggedIn() && id.equals(App.getPrefLogin().getUserID()));
		settle();
	}

	/** Runs the crop screen the host started and hands its result back, as Android would. */
	protected static void crop(Activity host) throws Exception {
		IntentForResult c = shadowOf(host).getNextStartedActivityForResult();
		CropImage crop = start(CropImage.class, c.intent);
		shadowOf(host).receiveResult(c.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		settle();
	}

	protected static byte[] get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + id, v != null);
		v.performClick();
	}
}
