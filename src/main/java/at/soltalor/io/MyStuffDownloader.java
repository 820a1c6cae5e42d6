/*
 * Fetches one of three lists of the user's adverts from Server on a background thread, then hands
 * the GetAdvertsResponse to a MyStuffListener on the UI thread. Each loader call first saves its
 * request, listener and method name in shared fields. When updateUI sees code 8, it asks
 * RenewHashTask for a new hash instead of notifying anyone. When that renewal reports code 1,
 * onRenewCompleted stores the new hash in the saved login preference and puts it into the saved
 * request. It then encrypts the request and calls the saved loader again, which ends in updateUI
 * once more.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.GetAdvertsResponse;
import at.soltalor.gson.GetUserAdvertsRequest;
import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.RenewHashRequest;
import at.soltalor.krypto.ObjectKryptFactory;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

/**
 * Background task that loads the user's own, bid-on and observed adverts.
 * Renews the login hash and repeats the request if the server reports code 8.
 */
@EBean
public class MyStuffDownloader implements RenewHashTask.RenewHashCompleteListener{
    /**
     * Host context; it receives the result when a call passes no listener and the context
     * implements MyStuffListener.
     */
    @RootContext
    Context context;

    /**
     * Injected helper whose doRenew reports back through onRenewCompleted on this object.
     */
    @Bean
    RenewHashTask renew_task;

    /**
     * Request and listener of the latest loader call, kept so a renewal can replay it; a newer
     * call overwrites both.
     */
    GetUserAdvertsRequest repeatRequest;
    MyStuffListener repeatListener;
    /** Server method of the last loader call, so a renewal repeats that same call. */
    String repeatMethod;

    @UiThread
    public void updateUI(GetAdvertsResponse response, MyStuffListener listener) {

        // Code 8 sends the currently stored hash off for renewal; the listener hears nothing until
        // the repeated call returns.
        if(response.getCode() == 8){
            RenewHashRequest req = new RenewHashRequest();
            req.setHash(App.getPrefLogin().getHash());
            renew_task.doRenew(req, this);
            return; //token expired, renew it
        }

        // With no listener passed, a context implementing MyStuffListener gets the result;
        // otherwise the passed listener is called.
        if(listener == null && context instanceof MyStuffListener)
            ((MyStuffListener)context).onMyStuffCompleted(response);
        else
            listener.onMyStuffCompleted(response);
    }

    @Override
    public void onRenewCompleted(LoginResponse response) {
        // Only code 1 from the renewal continues the chain; any other code ends it with no
        // callback to the original listener.
        switch(response.getCode()){
            case 1:
                LoginResponse prefLogin = App.getPrefLogin();
                prefLogin.setHash(response.getHash());

                Gson gson = new Gson();
                // The whole login object is serialised back to JSON, so the preference keeps its
                // other fields beside the new hash.
                String json = gson.toJson(prefLogin); //update stored login hash
                App.setPref(App.KEY_LOGIN, json);

                // The new hash goes into the saved request before encryption, so the encrypted
                // copy carries it.
                repeatRequest.setHash(response.getHash());

                GetUserAdvertsRequest kryptedRequest = (GetUserAdvertsRequest) ObjectKryptFactory.kryptObject(repeatRequest, null); //encrypt it
                // repeatMethod picks the loader to replay; a value matching neither name,
                // including null, falls back to doUserAdverts.
                if ("getUserBidsAdverts".equals(repeatMethod)) getUserBidsAdverts(kryptedRequest, repeatListener); //try again
                else if ("getObservedAdverts".equals(repeatMethod)) getObservedAdverts(kryptedRequest, repeatListener);
                else doUserAdverts(kryptedRequest, repeatListener);
                break;
            default:
                break;
        }
    }

    @Background
    public void doUserAdverts(GetUserAdvertsRequest request, MyStuffListener listener) {
        // Saved before the server call so that a code 8 answer can be replayed with the same
        // arguments.
        repeatRequest = request;
        repeatListener = listener;
        repeatMethod = "getUserAdverts";
        updateUI(Server.getUserAdverts(request), listener);
    }

    @Background
    public void getUserBidsAdverts(GetUserAdvertsRequest request, MyStuffListener listener) {
        repeatRequest = request;
        repeatListener = listener;
        repeatMethod = "getUserBidsAdverts";
        updateUI(Server.getUserBidsAdverts(request), listener);
    }

    @Background
    public void getObservedAdverts(GetUserAdvertsRequest request, MyStuffListener listener) {
        repeatRequest = request;
        repeatListener = listener;
        repeatMethod = "getObservedAdverts";
        updateUI(Server.getObservedAdverts(request), listener);
    }

    /**
     * Receiver for the result of any of the three loaders.
     */
    public interface MyStuffListener{
        void onMyStuffCompleted(GetAdvertsResponse response);
    }
}
