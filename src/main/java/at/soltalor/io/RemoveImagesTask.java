/*
 * Removes images through Server on a background thread and reports the RemoveImagesResponse to a
 * listener on the UI thread. removeImages first records its request and listener in shared fields.
 * When updateUI sees code 8, it sends the stored hash to RenewHashTask instead of reporting. On a
 * renewal with code 1, onRenewCompleted saves the new hash in the login preference and copies it
 * into the recorded request. It then encrypts the request and repeats removeImages.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.RemoveImagesRequest;
import at.soltalor.gson.RemoveImagesResponse;
import at.soltalor.gson.RenewHashRequest;
import at.soltalor.krypto.ObjectKryptFactory;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class RemoveImagesTask implements RenewHashTask.RenewHashCompleteListener {
    public interface RemoveImageCompleteListener{
        void onRemoveImageCompleted(RemoveImagesResponse response);
    }

    /**
     * Used as the receiver when no listener is passed and it implements
     * RemoveImageCompleteListener.
     */
    @RootContext
    Context context;

    /**
     * Calls back onRenewCompleted on this task once the hash renewal finishes.
     */
    @Bean
    RenewHashTask renew_task;

    /**
     * Last removeImages arguments, kept for the retry after renewal; a newer call replaces them.
     */
    RemoveImagesRequest repeatRequest;
    RemoveImageCompleteListener repeatListener;

    @UiThread
    public void updateUI(RemoveImagesResponse response, RemoveImageCompleteListener listener) {
        // Code 8 hands the stored hash to the renewal task and defers any callback.
        if(response.getCode() == 8){
            RenewHashRequest req = new RenewHashRequest();
            req.setHash(App.getPrefLogin().getHash());
            renew_task.doRenew(req, this);
            return; //token expired, renew it
        }

        // Falls back to the context only if no listener is passed and the context implements the
        // interface.
        if(listener == null && context instanceof RemoveImageCompleteListener)
            ((RemoveImageCompleteListener)context).onRemoveImageCompleted(response);
        else
            listener.onRemoveImageCompleted(response);
    }

    @Override
    public void onRenewCompleted(LoginResponse response) {
        // Code 1 is the only case that retries; anything else ends without notifying the listener.
        switch(response.getCode()){
            case 1:
                LoginResponse prefLogin = App.getPrefLogin();
                prefLogin.setHash(response.getHash());

                Gson gson = new Gson();
                // Serialising the whole login keeps its other stored fields along with the new
                // hash.
                String json = gson.toJson(prefLogin); //update stored login hash
                App.setPref(App.KEY_LOGIN, json);

                // The fresh hash is set before encryption so the retried request carries it.
                repeatRequest.setHash(response.getHash());

                RemoveImagesRequest kryptedRequest = (RemoveImagesRequest) ObjectKryptFactory.kryptObject(repeatRequest, null); //encrypt it
                // Retries through removeImages, so the retry is again checked for code 8.
                removeImages(kryptedRequest, repeatListener); //try again
                break;
            default:
                break;
        }
    }

    @Background
    public void removeImages(RemoveImagesRequest request, RemoveImageCompleteListener listener) {
        repeatRequest = request;
        repeatListener = listener;
        // Blocking server call on the background thread; updateUI then switches to the UI thread.
        RemoveImagesResponse response = Server.removeImages(request);
        updateUI(response, listener);
    }
}
