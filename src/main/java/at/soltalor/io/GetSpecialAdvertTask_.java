/*
 * Wraps GetSpecialAdvertTask so downloadSpecial runs on BackgroundExecutor and updateUI runs
 * through a Handler, logging a RuntimeException from either instead of rethrowing it. getInstance_
 * builds the object and init_ copies its Context into the inherited context field, which the base
 * updateUI checks when no listener is passed. rebind repeats that copy for a new Context.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.GetAdvertsResponse;
import at.soltalor.gson.GetSpecialAdvertRequest;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class GetSpecialAdvertTask_
    extends GetSpecialAdvertTask
{


    private Context context_;

    private GetSpecialAdvertTask_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity)(context_));
        }
    }

    /**
     * Expects context_ to be an Activity, since the lookup goes through Activity.findViewById.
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
    }

    public static GetSpecialAdvertTask_ getInstance_(Context context) {
        return new GetSpecialAdvertTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Created with the constructing thread's Looper, so that thread receives every listener
     * callback.
     */
    private Handler handler_ = new Handler();

    @Override
    public void updateUI(final GetAdvertsResponse response, final SpecialAdvertDownloadListener listener) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // super targets the base updateUI; a plain call would hit this override and
                    // post once more.
                    GetSpecialAdvertTask_.super.updateUI(response, listener);
                } catch (RuntimeException e) {
                    Log.e("GetSpecialAdvertTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void downloadSpecial(final GetSpecialAdvertRequest request, final SpecialAdvertDownloadListener listener) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // The base downloadSpecial performs the network call here and then posts its
                    // result via the overridden updateUI.
                    GetSpecialAdvertTask_.super.downloadSpecial(request, listener);
                } catch (RuntimeException e) {
                    Log.e("GetSpecialAdvertTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
