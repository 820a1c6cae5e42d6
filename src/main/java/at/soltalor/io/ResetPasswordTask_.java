/*
 * Subclass of ResetPasswordTask that makes resetPassword's server call on BackgroundExecutor and
 * posts updateUI to a Handler. Each runnable calls the parent body and logs any RuntimeException
 * it raises.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.ResetPasswordRequest;
import at.soltalor.gson.ResetPasswordResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class ResetPasswordTask_
    extends ResetPasswordTask
{

    /**
     * A no-argument Handler needs a looper on the constructing thread, and the UI thread has one.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private ResetPasswordTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    /**
     * Valid only when the context is an Activity; for any other context the cast throws.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        context = context_;
    }

    /**
     * There is no caching: each call returns a fresh task bound to the given context.
     */
    public static ResetPasswordTask_ getInstance_(Context context) {
        return new ResetPasswordTask_(context);
    }

    /**
     * Changes the context used for the listener fallback in later updateUI calls.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateUI(final ResetPasswordResponse response, final ResetPasswordCompletedListener onComplete) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    ResetPasswordTask_.super.updateUI(response, onComplete);
                } catch (RuntimeException e) {
                    Log.e("ResetPasswordTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void resetPassword(final ResetPasswordRequest request, final ResetPasswordCompletedListener onComplete) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // Runs the parent body on the executor thread. Its updateUI call comes back to
                    // this class's override and is posted to the handler.
                    ResetPasswordTask_.super.resetPassword(request, onComplete);
                } catch (RuntimeException e) {
                    Log.e("ResetPasswordTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
