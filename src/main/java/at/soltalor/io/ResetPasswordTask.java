/*
 * Sends a password-reset request from a background thread and hands the server's response,
 * whatever its code, to a listener on the UI thread. There is no hash renewal or resend.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.gson.ResetPasswordRequest;
import at.soltalor.gson.ResetPasswordResponse;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class ResetPasswordTask {

    @RootContext
    Context context;

    public interface ResetPasswordCompletedListener {
        public void onResetPasswordCompleted(ResetPasswordResponse response);
    }

    @Background
    public void resetPassword(ResetPasswordRequest request, ResetPasswordCompletedListener onComplete) {
        // When the instance is the overriding subclass, this updateUI call goes through its
        // override and so moves onto the UI thread.
        ResetPasswordResponse response = Server.resetPassword(request);
        updateUI(response, onComplete);
    }

    @UiThread
    public void updateUI(ResetPasswordResponse response, ResetPasswordCompletedListener onComplete) {
        // Fall back to the context when no listener was passed
        if (onComplete == null && context instanceof ResetPasswordTask.ResetPasswordCompletedListener) {
            onComplete = (ResetPasswordTask.ResetPasswordCompletedListener) context;
        }
        onComplete.onResetPasswordCompleted(response);
    }
}
