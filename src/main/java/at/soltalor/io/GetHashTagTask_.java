/*
 * Gives GetHashTagTask its threading: getHashTags is queued on BackgroundExecutor and updateUI is
 * posted to a Handler, and in both a RuntimeException is logged instead of thrown. Instances come
 * from getInstance_, which stores the Context and copies it into the inherited context field, and
 * rebind swaps it later. The base getHashTags calls updateUI on this object, so the override here
 * is what runs, and the listener fires on the Handler's thread.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.HashTagRequest;
import at.soltalor.gson.HashTagResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class GetHashTagTask_
    extends GetHashTagTask
{


    private Context context_;

    private GetHashTagTask_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity)(context_));
        }
    }

    /**
     * Looks up views in the bound Activity, so context_ must be an Activity when this is called.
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

    public static GetHashTagTask_ getInstance_(Context context) {
        return new GetHashTagTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * new Handler() takes the Looper of the thread building this object, so getInstance_ belongs
     * on the main thread for callbacks to reach the UI.
     */
    private Handler handler_ = new Handler();

    @Override
    public void updateUI(final HashTagResponse response, final HashTagCompleteListener listener) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // The super call runs the base logic; calling updateUI here would only post
                    // again.
                    GetHashTagTask_.super.updateUI(response, listener);
                } catch (RuntimeException e) {
                    Log.e("GetHashTagTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void getHashTags(final HashTagRequest request, final HashTagCompleteListener listener) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    GetHashTagTask_.super.getHashTags(request, listener);
                } catch (RuntimeException e) {
                    Log.e("GetHashTagTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
