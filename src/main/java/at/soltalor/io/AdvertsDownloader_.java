/*
 * Subclass of AdvertsDownloader that moves its two overridden methods onto other threads.
 * downloadAdverts hands the parent's implementation to BackgroundExecutor. updateUI posts the
 * parent's version through a Handler, so it runs on the thread that built this object. Instances
 * come only from getInstance_, which stores the Context and runs init_; rebind repeats that for a
 * new Context. A RuntimeException thrown by either parent call is logged and not rethrown.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.MainActivity;
import at.soltalor.gson.GetAdvertsRequest;
import at.soltalor.gson.GetAdvertsResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class AdvertsDownloader_
    extends AdvertsDownloader
{

    /**
     * new Handler() with no argument binds to the Looper of the constructing thread, so
     * getInstance_ must run on a thread that has a Looper, normally the main thread; every
     * updateUI call lands on that thread.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private AdvertsDownloader_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    /**
     * The cast is unchecked, so this throws ClassCastException when the stored Context is not an
     * Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // The parent's context field is assigned only for a MainActivity; for any other Context
        // this call leaves that field as it was.
        if (context_ instanceof MainActivity) {
            this.context = ((MainActivity) context_);
        }
    }

    public static AdvertsDownloader_ getInstance_(Context context) {
        return new AdvertsDownloader_(context);
    }

    /**
     * Replaces the Context used by findViewById and re-runs init_; the Handler created at
     * construction keeps its original thread.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateUI(final GetAdvertsResponse response) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    AdvertsDownloader_.super.updateUI(response);
                } catch (RuntimeException e) {
                    // After logging, the exception is dropped, so the parent's update simply does
                    // not happen for this response.
                    Log.e("AdvertsDownloader_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void downloadAdverts(final GetAdvertsRequest request) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    AdvertsDownloader_.super.downloadAdverts(request);
                } catch (RuntimeException e) {
                    // A failed download is only logged here; updateUI is not reached and no caller
                    // is told.
                    Log.e("AdvertsDownloader_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
