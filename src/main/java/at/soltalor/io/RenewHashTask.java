package at.soltalor.io;

import android.content.Context;
import android.widget.Toast;

import at.soltalor.App;
import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.RenewHashRequest;
import at.soltalor.utils.UIThread;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

/**
 * Requests a renewed hash off the UI thread and hands the LoginResponse to the listener on it.
 * This task does no retry of its own.
 */
@EBean
public class RenewHashTask {

    @RootContext
    Context context;

    public interface RenewHashCompleteListener {
        public void onRenewCompleted(LoginResponse response);
    }

    @Background
    public void doRenew(RenewHashRequest request, RenewHashCompleteListener onComplete) {
        LoginResponse response = Server.getRenewHash(request);
        updateUI(response, onComplete);
    }

    @UiThread
    public void updateUI(LoginResponse response, RenewHashCompleteListener onComplete) {
        // Fall back to the context when no listener was passed
        if (onComplete == null && context instanceof RenewHashTask.RenewHashCompleteListener) {
            onComplete = (RenewHashTask.RenewHashCompleteListener) context;
        }
        // Every response code reaches the listener unchanged, and the caller has to check it.
        onComplete.onRenewCompleted(response);
        // A refused renewal ends the caller's request as a failed load does: the loading dialog
        // closes and the user is told.
        if (response.getCode() != 1) {
            App.stopLoadingDialog();
            UIThread.toast(context, "Laden fehlgeschlagen !", Toast.LENGTH_LONG);
        }
    }
}
