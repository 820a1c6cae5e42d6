/*
 * Adds threading to AdvertDetailsDownloader: downloadAdvertDetails runs the base method on
 * BackgroundExecutor, and updateUI posts the base method to a Handler. The download therefore
 * happens off the caller's thread, and the listener runs on the handler's thread. Instances come
 * from getInstance_, and init_ copies the context into the base class field at construction and on
 * rebind. A RuntimeException in either runnable is logged and swallowed, so no callback follows
 * it.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.GetAdvertDetailsRequest;
import at.soltalor.gson.GetAdvertDetailsResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class AdvertDetailsDownloader_
    extends AdvertDetailsDownloader
{

    /**
     * The Handler binds to the Looper of the thread that constructs this object, so create it on
     * the main thread for UI delivery; without a Looper the constructor throws.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private AdvertDetailsDownloader_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * Empty, because this class has no injected bean to forward the callback to.
     */
    public void afterSetContentView_() {
    }

    /**
     * The bound context must be an Activity, or this cast throws ClassCastException.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Only the context is bound, since this downloader injects no other beans.
        context = context_;
    }

    /**
     * Each call returns a new instance.
     */
    public static AdvertDetailsDownloader_ getInstance_(Context context) {
        return new AdvertDetailsDownloader_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(final GetAdvertDetailsResponse resp, final AdvertDetailsDownloader.AdvertDetailsDownloadListener listener) {
        // The base updateUI is queued to run on the handler's thread after this returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    AdvertDetailsDownloader_.super.updateUI(resp, listener);
                } catch (RuntimeException e) {
                    Log.e("AdvertDetailsDownloader_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void downloadAdvertDetails(final GetAdvertDetailsRequest req, final AdvertDetailsDownloader.AdvertDetailsDownloadListener listener) {
        // The base download, with its blocking Server call, runs on a BackgroundExecutor thread;
        // the caller continues at once.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AdvertDetailsDownloader_.super.downloadAdvertDetails(req, listener);
                } catch (RuntimeException e) {
                    Log.e("AdvertDetailsDownloader_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}
