/*
 * Deletes an advert through Server on a background thread and reports the RemoveAdvertResponse to
 * a listener on the UI thread. removeAdvert first stores its request and listener in shared
 * fields. If updateUI then sees code 8, it asks RenewHashTask to renew the stored login hash
 * instead of reporting. When a renewal returns code 1, onRenewCompleted saves the new hash to the
 * login preference and writes it into the stored request. It then encrypts the request and calls
 * removeAdvert again.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.RemoveAdvertRequest;
import at.soltalor.gson.RemoveAdvertResponse;
import at.soltalor.gson.RenewHashRequest;
import at.soltalor.krypto.ObjectKryptFactory;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class RemoveAdvertTask implements RenewHashTask.RenewHashCompleteListener {
    public interface RemoveAdvertCompleteListener{
        void onRemoveAdvertCompleted(RemoveAdvertResponse response);
    }

    /**
     * Receives the result when no listener is passed and it implements
     * RemoveAdvertCompleteListener.
     */
    @RootContext
    Context context;

    /**
     * Renewal helper; it calls onRenewCompleted on this task when done.
     */
    @Bean
    RenewHashTask renew_task;

    /**
     * Arguments of the latest removeAdvert call, replayed after a successful renewal; each call
     * overwrites them.
     */
    RemoveAdvertRequest repeatRequest;
    RemoveAdvertCompleteListener repeatListener;

    @UiThread
    public void updateUI(RemoveAdvertResponse response, RemoveAdvertCompleteListener listener) {
        // Code 8 triggers a renewal with the stored hash; the listener is told nothing yet.
        if(response.getCode() == 8){
            RenewHashRequest req = new RenewHashRequest();
            req.setHash(App.getPrefLogin().getHash());
            renew_task.doRenew(req, this);
            return; //token expired, renew it
        }

        // No listener plus a listener-implementing context sends the result to the context;
        // otherwise the passed listener is called.
        if(listener == null && context instanceof RemoveAdvertCompleteListener)
            ((RemoveAdvertCompleteListener)context).onRemoveAdvertCompleted(response);
        else
            listener.onRemoveAdvertCompleted(response);
    }

    @Override
    public void onRenewCompleted(LoginResponse response) {
        // Only code 1 leads to a retry; other codes stop here with no callback.
        switch(response.getCode()){
            case 1:
                LoginResponse prefLogin = App.getPrefLogin();
                prefLogin.setHash(response.getHash());

                Gson gson = new Gson();
                // The full login object is rewritten so its other saved fields survive beside the
                // new hash.
                String json = gson.toJson(prefLogin); //update stored login hash
                App.setPref(App.KEY_LOGIN, json);

                // The request gets the fresh hash before it is encrypted.
                repeatRequest.setHash(response.getHash());

                RemoveAdvertRequest kryptedRequest = (RemoveAdvertRequest) ObjectKryptFactory.kryptObject(repeatRequest, null); //encrypt it
                // The retry goes through removeAdvert again, so a second code 8 would start
                // another renewal.
                removeAdvert(kryptedRequest, repeatListener); //try again
                break;
            default:
                break;
        }
    }

    @Background
    public void removeAdvert(RemoveAdvertRequest request, RemoveAdvertCompleteListener listener) {
        repeatRequest = request;
        repeatListener = listener;
        // Runs on the background thread; its result passes to updateUI, which switches to the UI
        // thread.
        RemoveAdvertResponse response = Server.removeAdvert(request);
        updateUI(response, listener);
    }
}
