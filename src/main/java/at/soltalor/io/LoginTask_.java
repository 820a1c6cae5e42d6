/*
 * Puts doLogin on BackgroundExecutor and updateUI on a Handler for LoginTask, logging a
 * RuntimeException from either instead of propagating it. getInstance_ creates the object and
 * init_ copies its Context into the inherited context field, which the base updateUI consults for
 * a fallback listener. rebind repeats that copy when the Context changes.
 */
package at.soltalor.io;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import at.soltalor.gson.LoginRequest;
import at.soltalor.gson.LoginResponse;

import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class LoginTask_
    extends LoginTask
{


    private Context context_;

    private LoginTask_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity)(context_));
        }
    }

    /**
     * Needs context_ to be an Activity, as the view lookup is delegated to it.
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

    public static LoginTask_ getInstance_(Context context) {
        return new LoginTask_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Uses the constructing thread's Looper, so instances made on the main thread deliver login
     * results there.
     */
    private Handler handler_ = new Handler();

    @Override
    public void updateUI(final LoginResponse response, final LoginCompleteListener listener) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    // Direct super call; invoking updateUI would send it back to the Handler
                    // again.
                    LoginTask_.super.updateUI(response, listener);
                } catch (RuntimeException e) {
                    Log.e("LoginTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void doLogin(final LoginRequest request, final LoginCompleteListener listener) {
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    // The login request blocks here on the executor thread, and the base doLogin
                    // then reaches the Handler through the overridden updateUI.
                    LoginTask_.super.doLogin(request, listener);
                } catch (RuntimeException e) {
                    Log.e("LoginTask_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
