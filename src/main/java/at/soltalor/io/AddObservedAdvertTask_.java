/*
 * Adds threading to AddObservedAdvertTask by overriding its two entry points. addObservedAdvert
 * runs the base method through BackgroundExecutor, and updateUI posts the base method to a
 * Handler, so the Server call stays off the caller's thread and the listener runs on the handler's
 * thread. Instances come only from getInstance_. Its constructor stores the context and runs init_
 * to fill the base class's context and renew_task fields, and rebind repeats that for a new
 * context. A RuntimeException inside either runnable is logged under the class name and not
 * rethrown, so the listener is not called for that attempt.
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

public final class AddObservedAdvertTask_
    extends AddObservedAdvertTask
{

    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so create it on
     * the thread that should run updateUI, normally the main thread. On a thread without a Looper
     * the constructor throws.
     */
    private Handler handler_ = new Handler();
    /**
     * This field is kept in step with the base class's context field: init_ copies it across, and
     * rebind changes both.
     */
    private Context context_;

    private AddObservedAdvertTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * The content-view callback is forwarded only when bound to an Activity. The cast relies on
     * init_ having set renew_task from RenewHashTask_.getInstance_.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((RenewHashTask_) renew_task).afterSetContentView_();
        }
    }

    /**
     * Precondition: the bound context must be an Activity, otherwise the cast throws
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
        // Fetches the renew task for the same context, so after rebind the renewal also uses the
        // new context.
        renew_task = RenewHashTask_.getInstance_(context_);
    }

    /**
     * Each call builds a new instance; nothing is cached or shared between callers.
     */
    public static AddObservedAdvertTask_ getInstance_(Context context) {
        return new AddObservedAdvertTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(final AddObservedAdvertResponse resp, final AddObservedAdvertTask.AddObservedAdvertCompleteListener listener) {
        // The base updateUI runs later on the handler's thread, after this method has already
        // returned.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    AddObservedAdvertTask_.super.updateUI(resp, listener);
                } catch (RuntimeException e) {
                    Log.e("AddObservedAdvertTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void addObservedAdvert(final AddObservedAdvertRequest req, final AddObservedAdvertTask.AddObservedAdvertCompleteListener listener) {
        // The base method, and with it the blocking Server call, runs on a BackgroundExecutor
        // thread; this method returns immediately.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AddObservedAdvertTask_.super.addObservedAdvert(req, listener);
                } catch (RuntimeException e) {
                    Log.e("AddObservedAdvertTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}
