/*
 * Makes AddUserRatingTask asynchronous by overriding its two entry points. addUserRating runs the
 * base method on BackgroundExecutor, and updateUI posts the base method to a Handler, so the
 * rating is sent off the caller's thread and the listener runs on the handler's thread.
 * getInstance_ is the only constructor path; the constructor and rebind both run init_ to set the
 * base context and renew_task. RuntimeExceptions inside either runnable are logged under the class
 * name and not rethrown, so the listener is skipped for that attempt.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.AddUserRatingRequest;
import at.soltalor.gson.AddUserRatingResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class AddUserRatingTask_
    extends AddUserRatingTask
{

    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so build this
     * object on the thread that should run updateUI. A thread without a Looper makes the
     * constructor throw.
     */
    private Handler handler_ = new Handler();
    /**
     * This field is copied into the base class's context by init_; rebind keeps the two aligned.
     */
    private Context context_;

    private AddUserRatingTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * The callback is forwarded to the renew task only for an Activity context. The cast relies on
     * init_ having set renew_task from RenewHashTask_.getInstance_.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((RenewHashTask_) renew_task).afterSetContentView_();
        }
    }

    /**
     * Requires the bound context to be an Activity; anything else makes the cast throw
     * ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        context = context_;
        // The renew task gets the same context, so it follows this task through rebind.
        renew_task = RenewHashTask_.getInstance_(context_);
    }

    /**
     * Every call creates a separate instance.
     */
    public static AddUserRatingTask_ getInstance_(Context context) {
        return new AddUserRatingTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(final AddUserRatingResponse resp, final AddUserRatingTask.AddUserRatingCompleteListener listener) {
        // The base updateUI runs later on the handler's thread, once this method has returned.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    AddUserRatingTask_.super.updateUI(resp, listener);
                } catch (RuntimeException e) {
                    Log.e("AddUserRatingTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void addUserRating(final AddUserRatingRequest req, final AddUserRatingTask.AddUserRatingCompleteListener listener) {
        // The base addUserRating, including the blocking Server call, runs on a BackgroundExecutor
        // thread; this method returns without waiting.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AddUserRatingTask_.super.addUserRating(req, listener);
                } catch (RuntimeException e) {
                    Log.e("AddUserRatingTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}
