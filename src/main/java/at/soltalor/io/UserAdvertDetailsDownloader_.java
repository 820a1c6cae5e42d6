/*
 * Connects UserAdvertDetailsDownloader to Android threads: getUserAdvertDetails runs the parent's
 * download on BackgroundExecutor, and updateUI posts the parent's response handling through a
 * Handler. The parent's internal calls pass through these overrides, including the repeat after
 * hash renewal. The constructor and rebind both call init_, which sets the parent's context and a
 * RenewHashTask_ for that same context.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.GetUserAdvertDetailsRequest;
import at.soltalor.gson.GetUserAdvertDetailsResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class UserAdvertDetailsDownloader_ extends UserAdvertDetailsDownloader {

	private Context context_;
	/**
	 * The Handler binds at construction to the constructing thread's Looper, so listener calls
	 * land on that thread; on a thread without a Looper, the Handler constructor throws.
	 */
	private Handler handler_ = new Handler();
	
	private UserAdvertDetailsDownloader_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		if (context_ instanceof Activity) {
			((RenewHashTask_) renew_task).afterSetContentView_();
		}
	}

	public View findViewById(int id) {
		Activity activity_ = ((Activity) context_);
		return activity_.findViewById(id);
	}

	private void init_() {
		if (context_ instanceof Activity) {
			Activity context_ = ((Activity) this.context_);
		}
		context = context_;
		renew_task = RenewHashTask_.getInstance_(context_);
	}

	public static UserAdvertDetailsDownloader_ getInstance_(Context context) {
		return new UserAdvertDetailsDownloader_(context);
	}

	/**
	 * Replaces the context and creates a fresh RenewHashTask_ for it, while the stored repeat
	 * request and listener stay as they were.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	public void updateUI(final GetUserAdvertDetailsResponse response, final UserAdvertDetailsDownloader.UserAdvertDetailsCompleteListener listener) {
		handler_.post(new Runnable() {
			public void run() {
				try {
					UserAdvertDetailsDownloader_.super.updateUI(response, listener);
				} catch (RuntimeException e) {
					Log.e("UserAdvertDetailsDownloader_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	public void getUserAdvertDetails(final GetUserAdvertDetailsRequest request, final UserAdvertDetailsDownloader.UserAdvertDetailsCompleteListener listener) {
		BackgroundExecutor.execute(new Runnable() {
			public void run() {
				try {
					UserAdvertDetailsDownloader_.super.getUserAdvertDetails(request, listener);
				} catch (RuntimeException e) {
					Log.e("UserAdvertDetailsDownloader_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

}
