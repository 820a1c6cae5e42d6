/*
 * Wraps RenewHashTask so that doRenew makes its server call on BackgroundExecutor and updateUI
 * runs through a Handler on the thread that created the object. The tasks that hold a renewal
 * object get theirs through getInstance_.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.RenewHashRequest;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class RenewHashTask_
    extends RenewHashTask
{

    /**
     * Bound to the creating thread's looper, which decides where the listener and the failure
     * toast run.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private RenewHashTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    /**
     * Casts the context to Activity, so it throws ClassCastException when the object was built on
     * any other context.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // Copies the context into the parent's field, which the parent uses for the listener
        // fallback and for the toast.
        context = context_;
    }

    public static RenewHashTask_ getInstance_(Context context) {
        return new RenewHashTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateUI(final LoginResponse response, final RenewHashCompleteListener onComplete) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // Any RuntimeException, including one from the listener, is logged. The
                    // dialog-closing step that follows the listener is then skipped.
                    RenewHashTask_.super.updateUI(response, onComplete);
                } catch (RuntimeException e) {
                    Log.e("RenewHashTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void doRenew(final RenewHashRequest request, final RenewHashCompleteListener onComplete) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    RenewHashTask_.super.doRenew(request, onComplete);
                } catch (RuntimeException e) {
                    Log.e("RenewHashTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
