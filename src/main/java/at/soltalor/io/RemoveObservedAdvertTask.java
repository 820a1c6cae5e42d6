/*
 * Removes an advert from the observed list through Server on a background thread and delivers the
 * response on the UI thread. The request and response reuse the AddObservedAdvert types.
 * removeObservedAdvert records its arguments in shared fields. If updateUI then sees code 8, it
 * requests a new hash from RenewHashTask instead of calling back. When that renewal returns code
 * 1, onRenewCompleted saves the hash to the login preference and writes it into the recorded
 * request. It then encrypts the request and repeats the removal.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.AddObservedAdvertRequest;
import at.soltalor.gson.AddObservedAdvertResponse;
import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.RenewHashRequest;
import at.soltalor.krypto.ObjectKryptFactory;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class RemoveObservedAdvertTask  implements RenewHashTask.RenewHashCompleteListener{
    public interface RemoveObservedAdvertCompleteListener{
        void onRemoveObservedAdvertCompleted(AddObservedAdvertResponse response);
    }

    /**
     * Gets the result when no listener is passed and it implements
     * RemoveObservedAdvertCompleteListener.
     */
    @RootContext
    Context context;

    /**
     * Renewal helper that reports back through onRenewCompleted.
     */
    @Bean
    RenewHashTask renew_task;

    /**
     * Arguments of the latest removal, replayed after a successful renewal; later calls overwrite
     * them.
     */
    AddObservedAdvertRequest repeatRequest;
    RemoveObservedAdvertCompleteListener repeatListener;

    @UiThread
    public void updateUI(AddObservedAdvertResponse response, RemoveObservedAdvertCompleteListener listener) {
        // Code 8 starts a renewal with the stored hash; the listener waits for the retry.
        if(response.getCode() == 8){
            RenewHashRequest req = new RenewHashRequest();
            req.setHash(App.getPrefLogin().getHash());
            renew_task.doRenew(req, this);
            return; //token expired, renew it
        }

        // Context fallback applies only with a null listener and a context that implements the
        // interface.
        if(listener == null && context instanceof RemoveObservedAdvertCompleteListener)
            ((RemoveObservedAdvertCompleteListener)context).onRemoveObservedAdvertCompleted(response);
        else
            listener.onRemoveObservedAdvertCompleted(response);
    }

    @Override
    public void onRenewCompleted(LoginResponse response) {
        // Only code 1 continues to a retry; other codes end without any callback.
        switch(response.getCode()){
            case 1:
                LoginResponse prefLogin = App.getPrefLogin();
                prefLogin.setHash(response.getHash());

                Gson gson = new Gson();
                // The whole login object is saved again so its other fields persist with the new
                // hash.
                String json = gson.toJson(prefLogin); //update stored login hash
                App.setPref(App.KEY_LOGIN, json);

                // Setting the hash before encryption makes the encrypted retry carry it.
                repeatRequest.setHash(response.getHash());

                AddObservedAdvertRequest kryptedRequest = (AddObservedAdvertRequest) ObjectKryptFactory.kryptObject(repeatRequest, null); //encrypt it
                // Goes through removeObservedAdvert again, so the retry gets the same code 8
                // handling.
                removeObservedAdvert(kryptedRequest, repeatListener); //try again
                break;
            default:
                break;
        }
    }

    @Background
    public void removeObservedAdvert(AddObservedAdvertRequest request, RemoveObservedAdvertCompleteListener listener) {
        repeatRequest = request;
        repeatListener = listener;
        // Runs on the background thread; updateUI then moves the result to the UI thread.
        AddObservedAdvertResponse response = Server.removeObservedAdvert(request);
        updateUI(response, listener);
    }
}
