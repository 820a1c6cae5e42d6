/*
 * Subclass that binds AddImageTask to a Context and runs its work on the right threads. doAddImage
 * is queued on BackgroundExecutor and updateUI is posted to handler_. Each logs a RuntimeException
 * from the base method instead of propagating it. This class holds no renewal task, so init_ only
 * copies the context into the inherited field.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.AddImageRequest;
import at.soltalor.gson.AddImageResponse;
import at.soltalor.io.hb.ServerLI;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class AddImageTask_ extends AddImageTask {
	/**
	 * Bound to the looper of the thread that calls getInstance_, which is where the listener
	 * callback runs.
	 */
	private Handler handler_ = new Handler();
	private Context context_;

	private AddImageTask_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		if (context_ instanceof Activity) {
		}
	}

	public View findViewById(int id) {
		Activity activity_ = ((Activity) context_);
		return activity_.findViewById(id);
	}

	private void init_() {
		if (context_ instanceof Activity) {
			Activity activity_ = ((Activity) context_);
		}
		context = context_;
	}

	public static AddImageTask_ getInstance_(Context context) {
		return new AddImageTask_(context);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void updateUI(final AddImageResponse response, final String urlString, final AddImageCompleteListener listener) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					AddImageTask_.super.updateUI(response, urlString, listener);
				} catch (RuntimeException e) {
					Log.e("AddImageTask_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	/**
	 * The retry inside the base doAddImage calls this override. Each retry is therefore a new
	 * background job, and the failing job ends after its catch block.
	 */
	@Override
	public void doAddImage(final AddImageRequest addimagerequest, final String urlString, final AddImageCompleteListener listener, final ServerLI.ServerProgressListener progresslistener) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					AddImageTask_.super.doAddImage(addimagerequest, urlString, listener, progresslistener);
				} catch (RuntimeException e) {
					Log.e("AddImageTask_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}
}
