/*
 * Sends an add-observed-advert request to Server in a background call and hands the response to a
 * listener in a UI call, renewing the login hash first when the response code is 8. Before calling
 * Server, addObservedAdvert stores the request and listener in repeatRequest and repeatListener.
 * The task then passes itself to renew_task.doRenew as the RenewHashCompleteListener, and
 * onRenewCompleted uses those two fields to save the new hash, put it on the request and send the
 * request again. Thread switching comes from the AddObservedAdvertTask_ subclass, which overrides
 * both annotated methods.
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
public class AddObservedAdvertTask implements RenewHashTask.RenewHashCompleteListener
{
    
    @RootContext
    Context context;
    
    @Bean
    RenewHashTask renew_task;
    
    /**
     * These two fields hold only the most recent request and listener. Every call to
     * addObservedAdvert overwrites them, including the repeat after a renewal, so a renewal
     * resends whatever was stored last.
     */
    AddObservedAdvertCompleteListener repeatListener;
    AddObservedAdvertRequest repeatRequest;
    
    @Background
    public void addObservedAdvert(AddObservedAdvertRequest req, AddObservedAdvertCompleteListener listener)
    {
        repeatRequest = req;
        repeatListener = listener;
        // When this object is an AddObservedAdvertTask_, this call dispatches to the subclass
        // override, which posts updateUI to that subclass's handler.
        updateUI(Server.addObservedAdvert(req),listener);
    }
    
    @UiThread
    public void updateUI(AddObservedAdvertResponse resp, AddObservedAdvertCompleteListener listener)
    {
        // code 8: the login hash has to be renewed before the request is repeated
        if (resp.getCode() == 8)
        {
            RenewHashRequest r = new RenewHashRequest();
            // The renewal carries the hash held in App's stored login, not the hash on the request
            // that failed.
            r.setHash(App.getPrefLogin().getHash());
            renew_task.doRenew(r,this);
        }
        else
        {
            
            // With no listener given, the root context is used if it implements the interface.
            // This lets an activity receive results without passing itself in.
            if (listener == null && (context instanceof AddObservedAdvertCompleteListener))
            {
                listener = (AddObservedAdvertCompleteListener)context;
            }
            listener.onAddObservedAdvertCompleted(resp);
        }
       
    }
    
    
    /**
     * Only code 1 does anything here. Any other code ends the flow, and repeatListener is never
     * called for this request.
     */
    @Override
    public void onRenewCompleted(LoginResponse resp) {
       
        switch(resp.getCode())
        {
            case 1:
            {
                // The new hash is written back into the stored login as Gson JSON under
                // App.KEY_LOGIN, so the next App.getPrefLogin returns it, including the one a
                // later code 8 reads.
                LoginResponse prefLogin = App.getPrefLogin();
                prefLogin.setHash(resp.getHash());
                String json = new Gson().toJson(prefLogin);
                App.setPref(App.KEY_LOGIN, json);
                
                repeatRequest.setHash(resp.getHash());
                // The request goes through ObjectKryptFactory.kryptObject with a null second
                // argument. The cast result, not repeatRequest itself, is what gets resent.
                AddObservedAdvertRequest encrypted = (AddObservedAdvertRequest) ObjectKryptFactory.kryptObject(repeatRequest, null);
                // The repeat re-enters through the public method, so in the subclass it runs on a
                // background thread. A second code 8 from Server starts another renewal.
                addObservedAdvert(encrypted,repeatListener);
                
                break;
            }
                
            default:
                break;
        }
        
    }
    
    /**
     * The callback receives every response whose code is not 8.
     */
    public interface AddObservedAdvertCompleteListener {
        
        public void onAddObservedAdvertCompleted(AddObservedAdvertResponse resp);
   
    }

}
