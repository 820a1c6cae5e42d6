/*
 * Subclass of UpdateAdvertTask that binds it to an Android Context and moves its work onto
 * threads. updateAdvert runs the parent's method on BackgroundExecutor, and updateUI posts the
 * parent's method to a Handler. The parent calls these methods through ordinary virtual dispatch,
 * so its handoff from background work to the UI goes through these overrides. init_, called by
 * both the constructor and rebind, sets the context and a RenewHashTask_ bound to the same
 * context.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.UpdateAdvertRequest;
import at.soltalor.gson.UpdateAdvertResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class UpdateAdvertTask_ extends UpdateAdvertTask {

	private Context context_;
	/**
	 * The Handler is created with the object, so it attaches to the Looper of the constructing
	 * thread, and updateUI results run on that thread, normally the main one.
	 */
	private Handler handler_ = new Handler();
	
	private UpdateAdvertTask_(Context context) {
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

	public static UpdateAdvertTask_ getInstance_(Context context) {
		return new UpdateAdvertTask_(context);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	public void updateUI(final UpdateAdvertResponse response, final UpdateAdvertTask.UpdateAdvertCompleteListener listener) {
		handler_.post(new Runnable() {
			public void run() {
				try {
					UpdateAdvertTask_.super.updateUI(response, listener);
				} catch (RuntimeException e) {
					Log.e("UpdateAdvertTask_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	public void updateAdvert(final UpdateAdvertRequest request, final UpdateAdvertTask.UpdateAdvertCompleteListener listener) {
		BackgroundExecutor.execute(new Runnable() {
			public void run() {
				try {
					UpdateAdvertTask_.super.updateAdvert(request, listener);
				} catch (RuntimeException e) {
					Log.e("UpdateAdvertTask_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

}
