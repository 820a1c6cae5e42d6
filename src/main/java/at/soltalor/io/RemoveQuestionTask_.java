/*
 * Wraps RemoveQuestionTask so that removeQuestion runs on BackgroundExecutor and updateUI runs
 * through a Handler, each calling the parent body. Because the parent body calls the overridden
 * methods, a request goes to a background thread, then to the handler, and after a hash renewal
 * back to a background thread.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.RemoveQuestionRequest;
import at.soltalor.gson.RemoveQuestionResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class RemoveQuestionTask_
    extends RemoveQuestionTask
{

    /**
     * new Handler() binds to the looper of the thread that builds this object, so getInstance_
     * must run on the UI thread for updateUI to land there.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private RemoveQuestionTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((RenewHashTask_) renew_task).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Each init_ builds a fresh RenewHashTask_ on the same context, so rebind drops any renewal
     * object created before.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        context = context_;
        renew_task = RenewHashTask_.getInstance_(context_);
    }

    public static RemoveQuestionTask_ getInstance_(Context context) {
        return new RemoveQuestionTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateUI(final RemoveQuestionResponse response, final RemoveQuestionCompleteListener onComplete) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // A RuntimeException from the listener is logged and swallowed instead of
                    // reaching the handler's thread.
                    RemoveQuestionTask_.super.updateUI(response, onComplete);
                } catch (RuntimeException e) {
                    Log.e("RemoveQuestionTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void removeQuestion(final RemoveQuestionRequest request, final RemoveQuestionCompleteListener onComplete) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // If the server call throws a RuntimeException, it is only logged and no
                    // listener hears of the request.
                    RemoveQuestionTask_.super.removeQuestion(request, onComplete);
                } catch (RuntimeException e) {
                    Log.e("RemoveQuestionTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
