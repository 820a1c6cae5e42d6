/*
 * Serves as the concrete RemoveAdvertTask. init_ sets the inherited context and a RenewHashTask_
 * for it. removeAdvert is overridden to run on BackgroundExecutor, and updateUI is overridden to
 * post onto handler_, so the listener runs on the handler's thread. Both wrappers catch
 * RuntimeException and log it, and after such an exception the listener is not called.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.RemoveAdvertRequest;
import at.soltalor.gson.RemoveAdvertResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class RemoveAdvertTask_
    extends RemoveAdvertTask
{

    /**
     * Bound to the creating thread's Looper; that thread runs the result handling and any renewal
     * request.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private RemoveAdvertTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards the hook to the renewal task only for an Activity context.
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
     * Each call sets the context and replaces the renewal task with a new RenewHashTask_ for that
     * context.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        context = context_;
        renew_task = RenewHashTask_.getInstance_(context_);
    }

    public static RemoveAdvertTask_ getInstance_(Context context) {
        return new RemoveAdvertTask_(context);
    }

    /**
     * Rebinding also rebuilds the renewal task via init_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateUI(final RemoveAdvertResponse response, final RemoveAdvertCompleteListener listener) {
        // Moves the code 8 check and the listener call onto the handler's thread.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    RemoveAdvertTask_
                        .super
                        .updateUI(response, listener);
                }
                catch (final RuntimeException e) {
                    Log.e("RemoveAdvertTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void removeAdvert(final RemoveAdvertRequest request, final RemoveAdvertCompleteListener listener) {
        // Returns at once; the deletion and its later updateUI run after this method ends.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    RemoveAdvertTask_
                        .super
                        .removeAdvert(request, listener);
                }
                catch (final RuntimeException e) {
                    Log.e("RemoveAdvertTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
