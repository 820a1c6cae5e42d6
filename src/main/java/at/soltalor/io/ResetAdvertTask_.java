/*
 * Subclass of ResetAdvertTask that moves resetAdvert onto BackgroundExecutor and updateUI onto a
 * Handler, each delegating to the parent. It also owns the RenewHashTask_, built on the same
 * context, that a code-8 response uses.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.ResetAdvertRequest;
import at.soltalor.gson.ResetAdvertResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class ResetAdvertTask_
    extends ResetAdvertTask
{

    private Handler handler_ = new Handler();
    private Context context_;

    private ResetAdvertTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * Forwards to the renewal object only for an Activity context. The cast holds because init_
     * always assigns a RenewHashTask_.
     */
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
            Activity context_ = ((Activity) this.context_);
        }
        context = context_;
        // A new renewal object is built on every init_, so rebind replaces it as well.
        renew_task = RenewHashTask_.getInstance_(context_);
    }

    public static ResetAdvertTask_ getInstance_(Context context) {
        return new ResetAdvertTask_(context);
    }

    /**
     * Resets context and renew_task but not repeatRequest or repeatListener, so a pending retry
     * keeps its old listener.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateUI(final ResetAdvertResponse response, final ResetAdvertCompleteListener onComplete) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // A RuntimeException from the listener, or from starting a renewal, is caught
                    // here and only logged.
                    ResetAdvertTask_.super.updateUI(response, onComplete);
                } catch (RuntimeException e) {
                    Log.e("ResetAdvertTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void resetAdvert(final ResetAdvertRequest request, final ResetAdvertCompleteListener onComplete) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    ResetAdvertTask_.super.resetAdvert(request, onComplete);
                } catch (RuntimeException e) {
                    Log.e("ResetAdvertTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
