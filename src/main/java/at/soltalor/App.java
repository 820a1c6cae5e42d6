package at.soltalor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import at.soltalor.gson.LoginResponse;
import at.soltalor.io.Server;
import at.soltalor.utils.UIThread;

import com.garvevo.mobilesdk.configuration.AdmobConfiguration;
import com.garvevo.mobilesdk.configuration.BaseAdConfiguration;
import com.google.ads.AdSize;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import retrofit.RestAdapter;

/**
 * The application: preferences and login state, the app-wide dialogs, and the server settings.
 * Preferences and settings share the default SharedPreferences; every setting is read again on
 * each call, so a changed address takes effect with the next request.
 */
public class App extends Application {

	public static final String TAG = "Soltalor";

	/**
	 * Preference keys. KEY_LOGIN holds the last LoginResponse as JSON, KEY_LOGGED_IN "true" or
	 * "false", KEY_NOTIFICATION a JSON list of MyNotification, KEY_CRBTNLOGIC a JSON list of
	 * CrState. KEY_ADVERTS_RESPONSE_EMPTY is the only boolean preference.
	 */
	public static final String KEY_LOGIN = "login";
	public static final String KEY_LOGGED_IN = "logged_in";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_NOTIFICATION = "notification";
	public static final String KEY_CRBTNLOGIC = "crbtnlogic";
	public static final String KEY_FIRSTSTART = "firststart";
	public static final String KEY_FIRSTSTART_CR = "firststart_cr";
	public static final String KEY_ADVERTS_RESPONSE_EMPTY = "adverts_response_empty";

	/**
	 * Setting keys, with defaults on this machine. The server URL ends with "/" so that paths
	 * can be appended to it.
	 */
	public static final String SETTING_BASE_URL = "setting_base_url";
	public static final String SETTING_SERVER_URL = "setting_server_url";
	public static final String SETTING_REST_URL = "setting_rest_url";
	public static final String SETTING_MAIL_URL = "setting_mail_url";
	public static final String SETTING_SECRET_KEY = "setting_secret_key";

	private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/api";
	private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";
	private static final String DEFAULT_REST_URL = "http://127.0.0.1:8080";
	private static final String DEFAULT_MAIL_URL = "http://127.0.0.1:8080";
	private static final String DEFAULT_SECRET_KEY = "soltalor-dev-secret";

	private static final String ADMOB_AD_UNIT_ID = "soltalor-banner";

	/**
	 * Adverts created at most this many seconds ago count as new (one day).
	 */
	public static final long NEW_ADVERTS_MAX_DELTATIME = 24 * 60 * 60;

	/**
	 * True while the shown adverts come from a search, so the next bottom-reached is skipped.
	 */
	public static boolean from_search = false;

	/**
	 * What to do after a login: 0 nothing, 1 back to the sell page, 2 back to the details.
	 */
	public static int TODO_NEXT = 0;

	private static App instance;

	private static ProgressDialog loadingDialog;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Server toasts its I/O failures with this context.
		Server.context = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static App getInstance() {
		return instance;
	}

	public SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * Returns "" when the key was never set.
	 */
	public static String getPref(String key) {
		return instance.getPrefs().getString(key, "");
	}

	public static void setPref(String key, String value) {
		instance.getPrefs().edit().putString(key, value).commit();
	}

	public static boolean isUserLoggedIn() {
		return getPref(KEY_LOGGED_IN).equals("true");
	}

	/**
	 * The stored login, or null when no login was ever stored.
	 */
	public static LoginResponse getPrefLogin() {
		String json = getPref(KEY_LOGIN);
		if (json.equals("")) {
			return null;
		}
		return new Gson().fromJson(json, LoginResponse.class);
	}

	private static String getSetting(String key, String defaultValue) {
		return instance.getPrefs().getString(key, defaultValue);
	}

	/**
	 * The address every server method is posted to.
	 */
	public static String getBaseUrl() {
		return getSetting(SETTING_BASE_URL, DEFAULT_BASE_URL);
	}

	/**
	 * The server root, ending with "/".
	 */
	public static String getServerUrl() {
		return getSetting(SETTING_SERVER_URL, DEFAULT_SERVER_URL);
	}

	/**
	 * The key shared with the server for signatures and hashes.
	 */
	public static String getSecretKey() {
		return getSetting(SETTING_SECRET_KEY, DEFAULT_SECRET_KEY);
	}

	public static boolean isDebug() {
		return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * A Retrofit proxy of the given interface on the address autocomplete service.
	 */
	public static Object rest(Class<?> service) {
		return new RestAdapter.Builder().setEndpoint(getSetting(SETTING_REST_URL, DEFAULT_REST_URL)).build().create(service);
	}

	/**
	 * A Retrofit proxy of the given interface on the mail service.
	 */
	public static Object restMail(Class<?> service) {
		return new RestAdapter.Builder().setEndpoint(getSetting(SETTING_MAIL_URL, DEFAULT_MAIL_URL)).build().create(service);
	}

	/**
	 * A new configuration for each banner, since the banner changes its configuration. The
	 * banner mediates to an AdMob banner of the standard size.
	 */
	public static BaseAdConfiguration getGarveVoConfig() {
		return new BaseAdConfiguration(new AdmobConfiguration(AdSize.BANNER, ADMOB_AD_UNIT_ID, false));
	}

	/**
	 * Runs at once on the main thread, or is posted there from any other thread, so the dialog
	 * helpers below may be called from background tasks.
	 */
	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/**
	 * A dialog posted from a background task may arrive after its activity has closed; it is
	 * then dropped.
	 */
	private static boolean canShowDialog(Context context) {
		return !(context instanceof Activity && ((Activity) context).isFinishing());
	}

	public static void showLoadingDialog(final Context context) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismissLoadingDialog();
				if (!canShowDialog(context)) {
					return;
				}
				loadingDialog = new ProgressDialog(context);
				loadingDialog.setMessage("Bitte warten...");
				loadingDialog.setIndeterminate(true);
				loadingDialog.show();
			}
		});
	}

	public static void stopLoadingDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismissLoadingDialog();
			}
		});
	}

	private static void dismissLoadingDialog() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// The activity that showed it is already gone.
			}
			loadingDialog = null;
		}
	}

	/**
	 * A message with an OK button.
	 */
	public static void customDialog(final Context context, final String message) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (!canShowDialog(context)) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.app_name);
				builder.setMessage(message);
				builder.setPositiveButton("OK", null);
				builder.show();
			}
		});
	}

	public static void customDialog(Context context, int resId) {
		customDialog(context, context.getString(resId));
	}

	/**
	 * Offers a link to the advert to any app that shares text.
	 */
	public static void share(Activity activity, int advertID) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, getServerUrl() + "advert.php?advert_id=" + advertID);
		activity.startActivity(Intent.createChooser(intent, "Teilen"));
	}

	/**
	 * Shakes the view sideways to point at a field that needs input.
	 */
	public static void shakeEntity(Context context, View view) {
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(500);
		shake.setInterpolator(new CycleInterpolator(5));
		view.startAnimation(shake);
	}

	public static void internetError() {
		UIThread.toast(instance, "Keine Verbindung zum Server", Toast.LENGTH_LONG);
	}

	/**
	 * The name shown for an e-mail address: the part before "@", e.g. "max" for
	 * "max@example.com". Null gives "".
	 */
	public static String mailTrim(String mail) {
		if (mail == null) {
			return "";
		}
		int at = mail.indexOf('@');
		return at > 0 ? mail.substring(0, at) : mail;
	}

	/**
	 * The name shown for a full name: the first name and the initial of the last, e.g.
	 * "Max M." for "Max Mustermann". Null gives "". It is part of the Facebook login password,
	 * so it must not change.
	 */
	public static String nameTrim(String name) {
		if (name == null) {
			return "";
		}
		String[] parts = name.trim().split("\\s+");
		if (parts.length < 2) {
			return name.trim();
		}
		return parts[0] + " " + parts[parts.length - 1].charAt(0) + ".";
	}

}
