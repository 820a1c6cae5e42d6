/*
 * Binds LogCategoryTask to a Context and moves logCategory onto BackgroundExecutor. getInstance_
 * is the only way to build one; the constructor and rebind both run init_, which copies the
 * Context into the inherited context field.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

/**
 * Has no Handler because there is no UI-thread method. logCategory only hops to BackgroundExecutor, and
 * a RuntimeException there is logged and dropped.
 */
public final class LogCategoryTask_
    extends LogCategoryTask
{


    private Context context_;

    private LogCategoryTask_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity)(context_));
        }
    }

    /**
     * Valid only while context_ is an Activity, because the lookup goes through
     * Activity.findViewById.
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

    public static LogCategoryTask_ getInstance_(Context context) {
        return new LogCategoryTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void logCategory(final String url) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // super runs the base request; calling logCategory here would queue another
                    // task instead.
                    LogCategoryTask_.super.logCategory(url);
                } catch (RuntimeException e) {
                    Log.e("LogCategoryTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
