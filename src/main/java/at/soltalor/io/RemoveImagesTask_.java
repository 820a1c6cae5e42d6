/*
 * Serves as the concrete RemoveImagesTask. init_ fills the inherited context and a RenewHashTask_.
 * removeImages is overridden to run on BackgroundExecutor, and updateUI to post onto handler_, so
 * callbacks land on the handler's thread. A RuntimeException in either wrapper is logged through
 * Log.e and swallowed, leaving the listener uncalled.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.RemoveImagesRequest;
import at.soltalor.gson.RemoveImagesResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class RemoveImagesTask_
    extends RemoveImagesTask
{

    /**
     * Tied to the Looper of the thread that builds the task; result handling runs there.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private RemoveImagesTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Hands the hook on to the renewal task when the context is an Activity.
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
     * Sets the context and creates a new renewal task for it, replacing any earlier one.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        context = context_;
        renew_task = RenewHashTask_.getInstance_(context_);
    }

    public static RemoveImagesTask_ getInstance_(Context context) {
        return new RemoveImagesTask_(context);
    }

    /**
     * Switches context; init_ also swaps in a fresh renewal task.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateUI(final RemoveImagesResponse response, final RemoveImageCompleteListener listener) {
        // The code 8 check and listener call run on the handler's thread instead of the executor.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    RemoveImagesTask_
                        .super
                        .updateUI(response, listener);
                }
                catch (final RuntimeException e) {
                    Log.e("RemoveImagesTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void removeImages(final RemoveImagesRequest request, final RemoveImageCompleteListener listener) {
        // Non-blocking: the server call and its result handling happen after this returns.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    RemoveImagesTask_
                        .super
                        .removeImages(request, listener);
                }
                catch (final RuntimeException e) {
                    Log.e("RemoveImagesTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
