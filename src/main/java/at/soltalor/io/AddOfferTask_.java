/*
 * Supplies the threads for AddOfferTask by overriding addOffer to run the base method on
 * BackgroundExecutor and updateUI to post the base method to a Handler. The Server call therefore
 * runs off the caller's thread, and the listener runs on the handler's thread. getInstance_ is the
 * only way to construct an instance; the constructor and rebind both route through init_, which
 * sets the base context and renew_task. RuntimeExceptions inside the runnables are logged and
 * swallowed, so no callback follows a failed attempt.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.AddOfferRequest;
import at.soltalor.gson.AddOfferResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class AddOfferTask_
    extends AddOfferTask
{

    /**
     * The Handler attaches to the Looper of the constructing thread, so building this object on
     * the main thread is what makes updateUI run there. A thread with no Looper makes construction
     * throw.
     */
    private Handler handler_ = new Handler();
    /**
     * This is the subclass's copy of the bound context; init_ pushes it into the base class field
     * that updateUI reads.
     */
    private Context context_;

    private AddOfferTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * The callback is forwarded to the renew task only for an Activity context. The cast depends
     * on renew_task having come from RenewHashTask_.getInstance_ in init_.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((RenewHashTask_) renew_task).afterSetContentView_();
        }
    }

    /**
     * The bound context must be an Activity here, or the cast throws ClassCastException.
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
        // The renew task is bound to the same context, so rebind also rebinds the renewal.
        renew_task = RenewHashTask_.getInstance_(context_);
    }

    /**
     * A fresh instance is returned on every call.
     */
    public static AddOfferTask_ getInstance_(Context context) {
        return new AddOfferTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(final AddOfferResponse resp, final AddOfferTask.AddOfferCompleteListener listener) {
        // The base updateUI is queued and runs on the handler's thread after this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    AddOfferTask_.super.updateUI(resp, listener);
                } catch (RuntimeException e) {
                    Log.e("AddOfferTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void addOffer(final AddOfferRequest req, final AddOfferTask.AddOfferCompleteListener listener) {
        // The base addOffer, including its blocking Server call, runs on a BackgroundExecutor
        // thread, so this method does not wait for it.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AddOfferTask_.super.addOffer(req, listener);
                } catch (RuntimeException e) {
                    Log.e("AddOfferTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}
