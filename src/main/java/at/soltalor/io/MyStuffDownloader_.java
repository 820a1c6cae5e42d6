/*
 * Serves as the concrete MyStuffDownloader: it wires the context and a RenewHashTask_ into the
 * inherited fields. It overrides the annotated methods so the three loaders run on
 * BackgroundExecutor while updateUI is posted to handler_. Each override wraps the super call in a
 * Runnable that catches RuntimeException and logs it with Log.e, so such a failure produces no
 * callback. The constructor is private, so instances come from getInstance_.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.GetAdvertsResponse;
import at.soltalor.gson.GetUserAdvertsRequest;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class MyStuffDownloader_
    extends MyStuffDownloader
{

    /**
     * Handler() binds to the Looper of the thread that creates this object, so updateUI runs on
     * that thread, normally the UI thread. Creating it on a thread without a Looper throws.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private MyStuffDownloader_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Passes the content-view hook on to the renewal task, but only when the context is an
     * Activity.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((RenewHashTask_) renew_task).afterSetContentView_();
        }
    }

    /**
     * Precondition: context_ must be an Activity, otherwise the cast throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Copies the context into the inherited field and builds a new RenewHashTask_ for the same
     * context, so every init_ call replaces the renewal task.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        context = context_;
        renew_task = RenewHashTask_.getInstance_(context_);
    }

    public static MyStuffDownloader_ getInstance_(Context context) {
        return new MyStuffDownloader_(context);
    }

    /**
     * Points this object at another context; init_ also creates a fresh renewal task bound to it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateUI(final GetAdvertsResponse response, final at.soltalor.io.MyStuffDownloader.MyStuffListener listener) {
        // Posting moves the result handling, including the code 8 check, onto the handler's
        // thread.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    MyStuffDownloader_.super.updateUI(response, listener);
                } catch (final RuntimeException e) {
                    Log.e("MyStuffDownloader_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void getUserBidsAdverts(final GetUserAdvertsRequest request, final at.soltalor.io.MyStuffDownloader.MyStuffListener listener) {
        // Returns at once; the inherited loader runs on the executor and its result comes back
        // later through updateUI.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    MyStuffDownloader_.super.getUserBidsAdverts(request, listener);
                } catch (final RuntimeException e) {
                    Log.e("MyStuffDownloader_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Same threading as getUserBidsAdverts, for the observed-adverts loader.
     */
    public void getObservedAdverts(final GetUserAdvertsRequest request, final at.soltalor.io.MyStuffDownloader.MyStuffListener listener) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    MyStuffDownloader_.super.getObservedAdverts(request, listener);
                } catch (final RuntimeException e) {
                    Log.e("MyStuffDownloader_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Same threading as getUserBidsAdverts, for the user's own adverts; onRenewCompleted also uses
     * it as the fallback replay.
     */
    public void doUserAdverts(final GetUserAdvertsRequest request, final MyStuffListener listener) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    MyStuffDownloader_.super.doUserAdverts(request, listener);
                } catch (final RuntimeException e) {
                    Log.e("MyStuffDownloader_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }
}
