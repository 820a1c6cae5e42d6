/*
 * Serves as the concrete RemoveObservedAdvertTask. init_ sets the inherited context and a
 * RenewHashTask_. removeObservedAdvert is overridden to run on BackgroundExecutor, and updateUI to
 * post to handler_, so the listener runs on the handler's thread. Each wrapper logs and swallows
 * any RuntimeException, and no callback follows it.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.AddObservedAdvertRequest;
import at.soltalor.gson.AddObservedAdvertResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class RemoveObservedAdvertTask_
    extends RemoveObservedAdvertTask
{

    /**
     * Uses the Looper of the thread creating this task; result handling is posted there.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private RemoveObservedAdvertTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards the hook to the renewal task, for Activity contexts only.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((RenewHashTask_) renew_task).afterSetContentView_();
        }
    }

    /**
     * Precondition: context_ must be an Activity, otherwise the cast throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Assigns the context and builds a new RenewHashTask_ for it each time it runs.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        context = context_;
        renew_task = RenewHashTask_.getInstance_(context_);
    }

    public static RemoveObservedAdvertTask_ getInstance_(Context context) {
        return new RemoveObservedAdvertTask_(context);
    }

    /**
     * Rebinding goes through init_, so the renewal task is rebuilt for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateUI(final AddObservedAdvertResponse response, final RemoveObservedAdvertCompleteListener listener) {
        // The code 8 check and the listener call happen on the handler's thread.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    RemoveObservedAdvertTask_
                        .super
                        .updateUI(response, listener);
                }
                catch (final RuntimeException e) {
                    Log.e("RemoveObservedAdvertTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void removeObservedAdvert(final AddObservedAdvertRequest request, final RemoveObservedAdvertCompleteListener listener) {
        // Returns immediately; the removal and its result handling follow on other threads.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    RemoveObservedAdvertTask_
                        .super
                        .removeObservedAdvert(request, listener);
                }
                catch (final RuntimeException e) {
                    Log.e("RemoveObservedAdvertTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
