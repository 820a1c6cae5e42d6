/*
 * Subclass that supplies AddBidTask's context and renewal task and moves its annotated methods
 * onto threads. addBid is queued on BackgroundExecutor, and updateUI is posted through handler_.
 * Each runnable calls the base version and logs a RuntimeException rather than rethrowing it. A
 * resend started by onRenewCompleted calls addBid on this object, so it is queued in the
 * background too.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.AddBidRequest;
import at.soltalor.gson.AddBidResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class AddBidTask_ extends AddBidTask {
	/**
	 * Created with the instance, so it posts to the looper of the thread that called getInstance_.
	 */
	private Handler handler_ = new Handler();
	private Context context_;

	private AddBidTask_(Context context) {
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
			Activity activity_ = ((Activity) context_);
		}
		context = context_;
		renew_task = RenewHashTask_.getInstance_(context_);
	}

	public static AddBidTask_ getInstance_(Context context) {
		return new AddBidTask_(context);
	}

	/**
	 * Rebinding reruns init_, which sets the inherited context field and a new RenewHashTask_ for
	 * the new context.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void updateUI(final AddBidResponse response, final AddBidCompleteListener listener) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					AddBidTask_.super.updateUI(response, listener);
				} catch (RuntimeException e) {
					Log.e("AddBidTask_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void addBid(final AddBidRequest request, final AddBidCompleteListener listener) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					AddBidTask_.super.addBid(request, listener);
				} catch (RuntimeException e) {
					Log.e("AddBidTask_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}
}
