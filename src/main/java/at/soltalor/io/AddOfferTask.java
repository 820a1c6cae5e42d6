/*
 * Sends an add-offer request to Server in a background call and delivers the response to a
 * listener in a UI call, with one detour: a code 8 response triggers a login-hash renewal through
 * renew_task before the offer is sent again. addOffer records the request and listener in
 * repeatRequest and repeatListener. After passing itself to doRenew, the task receives the result
 * in onRenewCompleted, which stores the new hash and resends the recorded request. The
 * AddOfferTask_ subclass overrides addOffer and updateUI to move each onto its thread.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.AddOfferRequest;
import at.soltalor.gson.AddOfferResponse;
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
public class AddOfferTask implements RenewHashTask.RenewHashCompleteListener
{
    
    @RootContext
    Context context;
    
    @Bean
    RenewHashTask renew_task;
    
    /**
     * Only the last call's request and listener are kept. A new addOffer, including the resend
     * after a renewal, replaces them, so overlapping calls share one slot.
     */
    AddOfferCompleteListener repeatListener;
    AddOfferRequest repeatRequest;
    
    @Background
    public void addOffer(AddOfferRequest req, AddOfferCompleteListener listener)
    {
        repeatRequest = req;
        repeatListener = listener;
        // In an AddOfferTask_ instance this updateUI call reaches the override, which posts the
        // base method to the handler's thread.
        updateUI(Server.addOffer(req),listener);
    }
    
    @UiThread
    public void updateUI(AddOfferResponse resp, AddOfferCompleteListener listener)
    {
        // code 8: the login hash has to be renewed before the request is repeated
        if (resp.getCode() == 8)
        {
            RenewHashRequest r = new RenewHashRequest();
            // The renewal uses the hash from App's stored login rather than the one inside the
            // failed request.
            r.setHash(App.getPrefLogin().getHash());
            renew_task.doRenew(r,this);
        }
        else
        {
            
            // A null listener falls back to the root context, provided the context implements
            // AddOfferCompleteListener.
            if (listener == null && (context instanceof AddOfferCompleteListener))
            {
                listener = (AddOfferCompleteListener)context;
            }
            listener.onAddOfferCompleted(resp);
        }
       
    }
    
    
    @Override
    public void onRenewCompleted(LoginResponse resp) {
       
        // Code 1 means the renewal succeeded. Any other code drops the request without notifying
        // the listener; RenewHashTask reports the failure.
        switch(resp.getCode())
        {
            case 1:
            {
                // The fresh hash is saved into the stored login as Gson JSON under App.KEY_LOGIN,
                // so later App.getPrefLogin calls, and any later renewal, read it.
                LoginResponse prefLogin = App.getPrefLogin();
                prefLogin.setHash(resp.getHash());
                String json = new Gson().toJson(prefLogin);
                App.setPref(App.KEY_LOGIN, json);
                
                repeatRequest.setHash(resp.getHash());
                // The resend uses the object returned by ObjectKryptFactory.kryptObject, called
                // with a null second argument and cast back to AddOfferRequest.
                AddOfferRequest encrypted = (AddOfferRequest) ObjectKryptFactory.kryptObject(repeatRequest, null);
                // The resend goes back through addOffer, so on the subclass it runs in the
                // background again and records itself as the new repeatRequest. Another code 8
                // would start another renewal.
                addOffer(encrypted,repeatListener);
                
                break;
            }
                
            default:
                break;
        }
        
    }
    
    /**
     * The callback is invoked for each response code except 8.
     */
    public interface AddOfferCompleteListener {
        
        public void onAddOfferCompleted(AddOfferResponse resp);
   
    }

}
