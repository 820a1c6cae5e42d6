/*
 * Subclass that binds AddAnswerTask to a Context, gives it a RenewHashTask_ and applies its
 * threading. addAnswer runs the base method on BackgroundExecutor, and updateUI posts it to
 * handler_. A RuntimeException from either is logged and dropped, so no listener hears of it. The
 * constructor is private, so instances come from getInstance_.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.AddAnswerRequest;
import at.soltalor.gson.AddAnswerResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class AddAnswerTask_ extends AddAnswerTask {
	private Handler handler_ = new Handler();
	private Context context_;

	private AddAnswerTask_(Context context) {
		context_ = context;
		init_();
	}

	/**
	 * The cast holds because init_ assigns renew_task from RenewHashTask_.getInstance_.
	 */
	public void afterSetContentView_() {
		if (context_ instanceof Activity) {
			((RenewHashTask_) renew_task).afterSetContentView_();
		}
	}

	/**
	 * The cast to Activity throws ClassCastException when the bound context is not an Activity.
	 */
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

	public static AddAnswerTask_ getInstance_(Context context) {
		return new AddAnswerTask_(context);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

	@Override
	public void updateUI(final AddAnswerResponse response, final AddAnswerCompleteListener listener) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					AddAnswerTask_.super.updateUI(response, listener);
				} catch (RuntimeException e) {
					Log.e("AddAnswerTask_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void addAnswer(final AddAnswerRequest request, final AddAnswerCompleteListener listener) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					AddAnswerTask_.super.addAnswer(request, listener);
				} catch (RuntimeException e) {
					Log.e("AddAnswerTask_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}
}
