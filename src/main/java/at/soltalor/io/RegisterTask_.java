/*
 * Serves as the concrete RegisterTask: getInstance_ builds it for a context, and init_ copies that
 * context into the inherited field. doReg runs the inherited request on BackgroundExecutor. Its
 * call to updateUI lands in this class's override and is posted to handler_, so the listener runs
 * on the handler's thread. A RuntimeException in either step is logged and swallowed, so no
 * callback follows it.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.GetRegisterRequest;
import at.soltalor.gson.GetRegisterResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class RegisterTask_
    extends RegisterTask
{

    /**
     * Bound to the Looper of the thread that creates the task; that thread later runs
     * onRegisterCompleted.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private RegisterTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Nothing to forward: this task holds no injected beans.
     */
    public void afterSetContentView_() {
    }

    /**
     * Precondition: context_ must be an Activity, otherwise the cast throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Sets the inherited context, which updateUI uses when no listener is passed.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        context = context_;
    }

    public static RegisterTask_ getInstance_(Context context) {
        return new RegisterTask_(context);
    }

    /**
     * Swaps the context, so later callbacks made without a listener go to the new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateUI(final GetRegisterResponse response, final RegisterCompleteListener listener) {
        // The response is handled on the handler's thread rather than the executor thread that
        // produced it.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    RegisterTask_
                        .super
                        .updateUI(response, listener);
                }
                catch (final RuntimeException e) {
                    Log.e("RegisterTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void doReg(final GetRegisterRequest request, final RegisterCompleteListener listener) {
        // Returns immediately; the server call happens on the executor.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    RegisterTask_
                        .super
                        .doReg(request, listener);
                }
                catch (final RuntimeException e) {
                    Log.e("RegisterTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
