/*
 * Subclass the annotation framework uses in place of SetEmailNotificationTask. It injects the root
 * context and a RenewHashTask_ and moves each annotated method onto its thread.
 * setEmailNotification is queued on BackgroundExecutor, and updateUI is posted to a Handler, so
 * the server call runs off the main thread and the listener runs on the Handler's thread. A
 * RuntimeException in either runnable is logged and not rethrown, so the caller never sees it.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.SetEmailNotificationRequest;
import at.soltalor.gson.SetEmailNotificationResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class SetEmailNotificationTask_
    extends SetEmailNotificationTask
{

    /**
     * new Handler() binds to the Looper of the thread constructing this instance, so getInstance_
     * has to run on the main thread for updateUI to reach the UI.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private SetEmailNotificationTask_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        {
            if (context_ instanceof Activity) {
                ((RenewHashTask_) renew_task).afterSetContentView_();
            }
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        {
            if (context_ instanceof Activity) {
                Activity fakeActivityInjection = ((Activity) context_);
            }
        }
        context = context_;
        // Each task instance gets its own RenewHashTask_ built from the same context.
        renew_task = RenewHashTask_.getInstance_(context_);
    }

    /**
     * Every call makes a new instance, so repeatRequest and repeatListener are never shared
     * between tasks.
     */
    public static SetEmailNotificationTask_ getInstance_(Context context) {
        return new SetEmailNotificationTask_(context);
    }

    /**
     * Re-running init_ also replaces renew_task with a fresh RenewHashTask_ for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(final SetEmailNotificationResponse response, final SetEmailNotificationCompleteListener l) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SetEmailNotificationTask_.super.updateUI(response, l);
                } catch (RuntimeException e) {
                    Log.e("SetEmailNotificationTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void setEmailNotification(final SetEmailNotificationRequest r, final SetEmailNotificationCompleteListener l) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SetEmailNotificationTask_.super.setEmailNotification(r, l);
                } catch (RuntimeException e) {
                    Log.e("SetEmailNotificationTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
