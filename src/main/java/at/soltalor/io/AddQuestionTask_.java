/*
 * Adds threading to AddQuestionTask: addQuestion runs the base method through BackgroundExecutor,
 * and updateUI posts the base method to a Handler. The question is therefore sent off the caller's
 * thread, and the listener is called on the handler's thread. Construction goes only through
 * getInstance_, and both the constructor and rebind call init_, which fills the base context and
 * renew_task. Runtime exceptions inside either runnable are logged under the class name and
 * swallowed, so that attempt produces no callback.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.AddQuestionRequest;
import at.soltalor.gson.AddQuestionResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class AddQuestionTask_
    extends AddQuestionTask
{

    /**
     * The Handler uses the Looper of the thread that constructs this object. Create it on the
     * thread that should deliver results, usually the main thread; without a Looper the
     * constructor throws.
     */
    private Handler handler_ = new Handler();
    /**
     * This field is mirrored into the base class's context by init_, and rebind updates both.
     */
    private Context context_;

    private AddQuestionTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * The callback is forwarded to the renew task only when bound to an Activity. The cast holds
     * because init_ took renew_task from RenewHashTask_.getInstance_.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((RenewHashTask_) renew_task).afterSetContentView_();
        }
    }

    /**
     * Works only when the bound context is an Activity; otherwise the cast throws
     * ClassCastException.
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
        // The renew task is rebuilt for the same context, so rebind moves the renewal along with
        // this task.
        renew_task = RenewHashTask_.getInstance_(context_);
    }

    /**
     * Returns a new instance on every call; callers do not share one.
     */
    public static AddQuestionTask_ getInstance_(Context context) {
        return new AddQuestionTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updateUI(final AddQuestionResponse resp, final AddQuestionTask.AddQuestionCompleteListener listener) {
        // The base updateUI is queued and runs on the handler's thread after this returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    AddQuestionTask_.super.updateUI(resp, listener);
                } catch (RuntimeException e) {
                    Log.e("AddQuestionTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void addQuestion(final AddQuestionRequest req, final AddQuestionTask.AddQuestionCompleteListener listener) {
        // The base addQuestion and its blocking Server call run on a BackgroundExecutor thread;
        // this method returns immediately.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    AddQuestionTask_.super.addQuestion(req, listener);
                } catch (RuntimeException e) {
                    Log.e("AddQuestionTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}
