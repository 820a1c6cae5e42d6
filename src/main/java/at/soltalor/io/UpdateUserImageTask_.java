/*
 * Runs UpdateUserImageTask on Android threads: updateUserImage executes the parent's upload on
 * BackgroundExecutor, and updateUI posts the parent's response handling to a Handler. When the
 * parent retries or calls updateUI itself, dispatch reaches these overrides. Each retry is then
 * queued as a new background job, and each response is handled on the Handler's thread. init_
 * copies the context into the parent and gives it a RenewHashTask_ for that context.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.UpdateUserImageRequest;
import at.soltalor.gson.UpdateUserImageResponse;
import at.soltalor.io.hb.ServerLI;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class UpdateUserImageTask_ extends UpdateUserImageTask {

	private Context context_;
	private Handler handler_ = new Handler();
	
	private UpdateUserImageTask_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		if (context_ instanceof Activity) {
			((RenewHashTask_) renew_task).afterSetContentView_();
		}
	}

	public View findViewById(int id) {
		// This only works when the bound context is an Activity; any other Context makes this cast
		// throw ClassCastException.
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

	public static UpdateUserImageTask_ getInstance_(Context context) {
		return new UpdateUserImageTask_(context);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	public void updateUI(final UpdateUserImageResponse response, final String url, final UpdateUserImageTask.UpdateUserImageCompleteListener listener) {
		handler_.post(new Runnable() {
			public void run() {
				try {
					UpdateUserImageTask_.super.updateUI(response, url, listener);
				} catch (RuntimeException e) {
					Log.e("UpdateUserImageTask_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	public void updateUserImage(final UpdateUserImageRequest request, final String url, final UpdateUserImageTask.UpdateUserImageCompleteListener listener, final ServerLI.ServerProgressListener progresslistener) {
		BackgroundExecutor.execute(new Runnable() {
			public void run() {
				try {
					UpdateUserImageTask_.super.updateUserImage(request, url, listener, progresslistener);
				} catch (RuntimeException e) {
					Log.e("UpdateUserImageTask_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

}
