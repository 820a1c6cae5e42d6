/*
 * Wraps ReportTask so that doReport runs on BackgroundExecutor and updateUI is posted to a
 * Handler, each delegating to the parent body. The parent body in turn calls the overridden
 * updateUI.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.ReportRequest;
import at.soltalor.gson.ReportResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class ReportTask_
    extends ReportTask
{

    /**
     * Created with the instance, so updateUI reaches whichever thread called getInstance_, and
     * that thread must own a looper.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private ReportTask_(Context context) {
        super();
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        context = context_;
    }

    /**
     * Each call builds a new, unshared instance with its own handler.
     */
    public static ReportTask_ getInstance_(Context context) {
        return new ReportTask_(context);
    }

    /**
     * Points the task at a new context, which later fallbacks in updateUI use.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void updateUI(final ReportResponse response, final ReportCompleteListener onComplete, final ReportRequest request) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // All three values are captured as final so the posted runnable sees them. A
                    // RuntimeException there is logged, not thrown.
                    ReportTask_.super.updateUI(response, onComplete, request);
                } catch (RuntimeException e) {
                    Log.e("ReportTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public void doReport(final ReportRequest request, final ReportCompleteListener onComplete) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // Exceptions from the server call are logged and end the request with no
                    // callback.
                    ReportTask_.super.doReport(request, onComplete);
                } catch (RuntimeException e) {
                    Log.e("ReportTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
