/*
 * Adds threading and wiring to GetMessageTask: getMessage runs on BackgroundExecutor, updateUI is
 * posted to a Handler, and each logs a RuntimeException instead of throwing it. init_, run by the
 * constructor and by rebind, copies the Context into the inherited field and builds a new
 * RenewHashTask_ for it. A rebind therefore also replaces the renewal helper.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.GetMessageRequest;
import at.soltalor.gson.GetMessageResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class GetMessageTask_
    extends GetMessageTask
{


    private Context context_;

    private GetMessageTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Passes the call on to the renewal helper that init_ created, but only when bound to an
     * Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity)(context_));
            ((RenewHashTask_) renew_task).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        context = context_;
        renew_task = RenewHashTask_.getInstance_(context_);
    }

    public static GetMessageTask_ getInstance_(Context context) {
        return new GetMessageTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Bound to the Looper of the constructing thread; for updateUI to reach the UI, build
     * instances on the main thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void updateUI(final GetMessageResponse response, final GetMessageCompleteListener listener) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // super skips this override; calling updateUI here would post again without
                    // end.
                    GetMessageTask_.super.updateUI(response, listener);
                } catch (RuntimeException e) {
                    Log.e("GetMessageTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void getMessage(final GetMessageRequest request, final GetMessageCompleteListener listener) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // The base getMessage calls updateUI on this object, which lands back in the
                    // override above.
                    GetMessageTask_.super.getMessage(request, listener);
                } catch (RuntimeException e) {
                    Log.e("GetMessageTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
