/*
 * Runs GetNotificationTask's server call on BackgroundExecutor and its listener callback through a
 * Handler, logging any RuntimeException from either rather than letting it escape. getInstance_ is
 * the only way in; the constructor and rebind both run init_, which syncs the inherited context
 * field and attaches a RenewHashTask_ bound to the same Context. A renewal retry goes through the
 * getNotification override, so it too leaves the UI thread.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.NotificationRequest;
import at.soltalor.gson.NotificationResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class GetNotificationTask_
    extends GetNotificationTask
{


    private Context context_;

    private GetNotificationTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * With an Activity bound, the call is forwarded to the renewal helper as well.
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

    /**
     * Runs from the constructor and from rebind; each run creates a fresh RenewHashTask_ for the
     * current Context.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        context = context_;
        renew_task = RenewHashTask_.getInstance_(context_);
    }

    public static GetNotificationTask_ getInstance_(Context context) {
        return new GetNotificationTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * A no-argument Handler attaches to the creating thread's Looper, which decides where updateUI
     * callbacks run.
     */
    private Handler handler_ = new Handler();

    @Override
    public void updateUI(final NotificationResponse response, final GetNotifyCompleteListener listener) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // Calls the base body directly; going through updateUI again would repost
                    // instead of running it.
                    GetNotificationTask_.super.updateUI(response, listener);
                } catch (RuntimeException e) {
                    Log.e("GetNotificationTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void getNotification(final NotificationRequest request, final GetNotifyCompleteListener listener) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // The blocking Server.getNotify call happens here on the executor's thread,
                    // and the base method's updateUI call then posts back to the Handler.
                    GetNotificationTask_.super.getNotification(request, listener);
                } catch (RuntimeException e) {
                    Log.e("GetNotificationTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
