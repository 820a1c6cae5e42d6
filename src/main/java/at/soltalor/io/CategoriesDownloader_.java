/*
 * Subclass of CategoriesDownloader that moves its two methods onto threads. downloadCategories
 * runs the parent's implementation through BackgroundExecutor. updateUI posts the parent's version
 * through a Handler to the thread that constructed the object. getInstance_ is the only way to
 * build one; it stores the Context and runs init_, which copies that Context into the parent's
 * context field used for the listener fallback. rebind swaps in a new Context the same way.
 * RuntimeExceptions from either parent call are logged instead of propagating.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.GetCategoriesRequest;
import at.soltalor.gson.GetCategoriesResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class CategoriesDownloader_
    extends CategoriesDownloader
{

    /**
     * A no-argument Handler uses the constructing thread's Looper, so getInstance_ must be called
     * on a thread that has one.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private CategoriesDownloader_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    public View findViewById(int id) {
        // Unchecked cast: a non-Activity Context makes this throw ClassCastException.
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // Unlike the check-free Activity branch above, this assignment runs for any Context, so
        // the listener fallback always sees the current one.
        context = this.context_;
    }

    public static CategoriesDownloader_ getInstance_(Context context) {
        return new CategoriesDownloader_(context);
    }

    /**
     * Only the Context changes; the Handler keeps the thread it was built on.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateUI(final GetCategoriesResponse response, final CategoriesDownloadListener listener) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    CategoriesDownloader_.super.updateUI(response, listener);
                } catch (RuntimeException e) {
                    // A missing listener shows up here as a logged NullPointerException.
                    Log.e("CategoriesDownloader_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public void downloadCategories(final GetCategoriesRequest request, final CategoriesDownloadListener listener) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    CategoriesDownloader_.super.downloadCategories(request, listener);
                } catch (RuntimeException e) {
                    // On failure the download is abandoned after logging; updateUI is never
                    // reached.
                    Log.e("CategoriesDownloader_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
