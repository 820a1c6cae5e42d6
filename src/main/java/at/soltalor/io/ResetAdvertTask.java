/*
 * Asks the server to reset an advert on a background thread and reports the response to a listener
 * on the UI thread. Code 8 from the server makes updateUI request a new hash via RenewHashTask,
 * with this object as listener. onRenewCompleted then writes the new hash into the stored login
 * and the kept request, and resends it. Request and listener live in one field each, so a newer
 * call overwrites what a pending retry will use.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.RenewHashRequest;
import at.soltalor.gson.ResetAdvertRequest;
import at.soltalor.gson.ResetAdvertResponse;
import at.soltalor.krypto.ObjectKryptFactory;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class ResetAdvertTask implements RenewHashTask.RenewHashCompleteListener{

    @RootContext
    Context context;

    @Bean
    RenewHashTask renew_task;

    ResetAdvertCompleteListener repeatListener;

    /**
     * After a retry this holds the object returned by ObjectKryptFactory.kryptObject, because
     * resetAdvert stores whatever request it is given.
     */
    ResetAdvertRequest repeatRequest;

    public interface ResetAdvertCompleteListener {

        public void onResetAdvertCompleted(ResetAdvertResponse response);
    }

    @Background
    public void resetAdvert(ResetAdvertRequest request, ResetAdvertCompleteListener onComplete) {
        repeatRequest = request;
        repeatListener = onComplete;
        ResetAdvertResponse response = Server.resetAdvert(request);
        updateUI(response, onComplete);
    }

    @UiThread
    public void updateUI(ResetAdvertResponse response, ResetAdvertCompleteListener onComplete) {
        // Only codes other than 8 reach the listener, and each code 8 starts another renewal.
        if (response.getCode().intValue() == 8) {
            RenewHashRequest request = new RenewHashRequest();
            request.setHash(App.getPrefLogin().getHash());
            renew_task.doRenew(request, this);
        }
        else {
            // Fall back to the context when no listener was passed
            if (onComplete == null && context instanceof ResetAdvertTask.ResetAdvertCompleteListener) {
                onComplete = (ResetAdvertTask.ResetAdvertCompleteListener) context;
            }
            onComplete.onResetAdvertCompleted(response);
        }
    }

    @Override
    public void onRenewCompleted(LoginResponse response) {
        switch (response.getCode()) {
            case 1:
                LoginResponse prefLogin = App.getPrefLogin();
                prefLogin.setHash(response.getHash());

                Gson gson = new Gson();
                String json = gson.toJson(prefLogin);
                App.setPref(App.KEY_LOGIN, json);
                repeatRequest.setHash(response.getHash());
                ResetAdvertRequest kryptedRequest = (ResetAdvertRequest)ObjectKryptFactory.kryptObject(repeatRequest, null);

                // When the instance is a ResetAdvertTask_, this call dispatches to its override
                // and so leaves the UI thread again.
                resetAdvert(kryptedRequest, repeatListener);
                break;

            default:
                break;
        }
    }
}
