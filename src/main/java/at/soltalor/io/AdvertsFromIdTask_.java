/*
 * Subclass of AdvertsFromIdTask that runs advertFromId on a BackgroundExecutor thread and posts
 * updateUI through a Handler. Each calls the parent's implementation and logs any
 * RuntimeException. getInstance_ stores the Context and runs init_, which fills the parent's
 * context field and gives it a fresh RenewHashTask_ bound to the same Context. rebind repeats this
 * for a new Context. Because onRenewCompleted calls advertFromId on this object, the retry after
 * renewal also goes through the background executor.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.AdvertFromIdRequest;
import at.soltalor.model.Advert;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class AdvertsFromIdTask_
    extends AdvertsFromIdTask
{

    /**
     * Created with no Looper argument, so it posts to the thread that called getInstance_;
     * updateUI work runs there.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private AdvertsFromIdTask_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        // The cast assumes renew_task is still the RenewHashTask_ set by init_.
        if (context_ instanceof Activity) {
            ((RenewHashTask_) renew_task).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        // Unchecked cast: throws ClassCastException when the Context is not an Activity.
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        context = this.context_;
        // A new RenewHashTask_ is made on every init_, so rebind also replaces the renewal helper.
        renew_task = RenewHashTask_.getInstance_(this.context_);
    }

    public static AdvertsFromIdTask_ getInstance_(Context context) {
        return new AdvertsFromIdTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateUI(final Advert response, final AdvertsFromIdCompleteListener listener) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    AdvertsFromIdTask_.super.updateUI(response, listener);
                } catch (RuntimeException e) {
                    // Exceptions here include the NullPointerException from a missing listener;
                    // they are logged and dropped.
                    Log.e("AdvertsFromIdTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void advertFromId(final AdvertFromIdRequest request, final AdvertsFromIdCompleteListener listener) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    AdvertsFromIdTask_.super.advertFromId(request, listener);
                } catch (RuntimeException e) {
                    // A server failure ends here with only a log entry; the listener is not
                    // called.
                    Log.e("AdvertsFromIdTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
