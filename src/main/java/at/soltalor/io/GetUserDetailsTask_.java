/*
 * Supplies the threading behind GetUserDetailsTask: getUserDetails is queued on BackgroundExecutor
 * and updateUI is posted to a Handler, with any RuntimeException logged and dropped. The Context
 * given to getInstance_ is copied into the inherited context field by init_, and rebind redoes
 * that for a new Context. Because the base method calls updateUI on this object, its result always
 * passes through the Handler.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.GetUserDetailsRequest;
import at.soltalor.gson.GetUserDetailsResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class GetUserDetailsTask_
    extends GetUserDetailsTask
{


    private Context context_;

    private GetUserDetailsTask_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity)(context_));
        }
    }

    /**
     * The cast to Activity means this works only while the bound Context is an Activity.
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

    public static GetUserDetailsTask_ getInstance_(Context context) {
        return new GetUserDetailsTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Tied to the Looper of whichever thread constructs the instance; build on the main thread for
     * UI delivery.
     */
    private Handler handler_ = new Handler();

    @Override
    public void updateUI(final GetUserDetailsResponse response, final GetUserDetailsCompleteListener listener) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // Invokes the base body; routing through updateUI here would repost rather
                    // than run.
                    GetUserDetailsTask_.super.updateUI(response, listener);
                } catch (RuntimeException e) {
                    Log.e("GetUserDetailsTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void getUserDetails(final GetUserDetailsRequest request, final GetUserDetailsCompleteListener listener) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // Runs the blocking server call on the executor thread; the result then
                    // returns via the overridden updateUI.
                    GetUserDetailsTask_.super.getUserDetails(request, listener);
                } catch (RuntimeException e) {
                    Log.e("GetUserDetailsTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
