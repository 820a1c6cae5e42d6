/*
 * Sends a remove-question request to the server off the UI thread and hands the response to a
 * listener on the UI thread. When the server answers with code 8, updateUI asks RenewHashTask for
 * a new hash with this object as listener. onRenewCompleted then stores that hash, puts it into
 * the kept request and sends it again. The kept request and listener are single fields, so a
 * second call before the first ends replaces them.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.RemoveQuestionRequest;
import at.soltalor.gson.RemoveQuestionResponse;
import at.soltalor.gson.RenewHashRequest;
import at.soltalor.krypto.ObjectKryptFactory;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class RemoveQuestionTask implements RenewHashTask.RenewHashCompleteListener {

    @RootContext
    Context context;

    @Bean
    RenewHashTask renew_task;

    /**
     * Set on every call so that the resend after a hash renewal reaches the same listener.
     */
    RemoveQuestionCompleteListener repeatListener;

    RemoveQuestionRequest repeatRequest;

    public interface RemoveQuestionCompleteListener {
        public void onRemoveQuestionCompleted(RemoveQuestionResponse response);
    }

    @Background
    public void removeQuestion(RemoveQuestionRequest request, RemoveQuestionCompleteListener onComplete) {
        repeatRequest = request;
        repeatListener = onComplete;
        RemoveQuestionResponse response = Server.removeQuestion(request);
        updateUI(response, onComplete);
    }

    @UiThread
    public void updateUI(RemoveQuestionResponse response, RemoveQuestionCompleteListener onComplete) {
        // Code 8 is not passed to the listener. It only triggers a renewal, and the listener hears
        // back once the resent request returns another code.
        if (response.getCode().intValue() == 8) {
            RenewHashRequest request = new RenewHashRequest();
            request.setHash(App.getPrefLogin().getHash());
            renew_task.doRenew(request, this);
        }
        else {
            // Fall back to the context when no listener was passed
            if (onComplete == null && context instanceof RemoveQuestionTask.RemoveQuestionCompleteListener) {
                onComplete = (RemoveQuestionTask.RemoveQuestionCompleteListener) context;
            }
            onComplete.onRemoveQuestionCompleted(response);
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
                // The kept request gets the new hash before it is resent. A renewal with any code
                // but 1 ends here, and the listener is never called.
                repeatRequest.setHash(response.getHash());
                RemoveQuestionRequest kryptedRequest = (RemoveQuestionRequest)ObjectKryptFactory.kryptObject(repeatRequest, null);

                removeQuestion(kryptedRequest, repeatListener);
                break;

            default:
                break;
        }
    }
}
