/*
 * Posts a user rating to Server in a background call and hands the response to a listener in a UI
 * call. If the response code is 8, the task renews the login hash first and then posts the rating
 * again. addUserRating keeps the request and listener in repeatRequest and repeatListener. The
 * task passes itself to renew_task.doRenew, so onRenewCompleted can use those fields to save the
 * new hash and resend. The AddUserRatingTask_ subclass overrides addUserRating and updateUI to
 * supply the threads.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.AddUserRatingRequest;
import at.soltalor.gson.AddUserRatingResponse;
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
public class AddUserRatingTask implements RenewHashTask.RenewHashCompleteListener
{
    
    @RootContext
    Context context;
    
    @Bean
    RenewHashTask renew_task;
    
    /**
     * Only the most recent request and listener are stored. Each addUserRating call, including the
     * resend after a renewal, replaces them, so a renewal resends the last one stored.
     */
    AddUserRatingCompleteListener repeatListener;
    AddUserRatingRequest repeatRequest;
    
    @Background
    public void addUserRating(AddUserRatingRequest req, AddUserRatingCompleteListener listener)
    {
        repeatRequest = req;
        repeatListener = listener;
        // For an AddUserRatingTask_ instance this call dispatches to the override, which posts the
        // base updateUI to the handler's thread.
        updateUI(Server.addUserRating(req),listener);
    }
    
    @UiThread
    public void updateUI(AddUserRatingResponse resp, AddUserRatingCompleteListener listener)
    {
        // code 8: the login hash has to be renewed before the request is repeated
        if (resp.getCode() == 8)
        {
            RenewHashRequest r = new RenewHashRequest();
            // The renewal carries the hash currently in App's stored login, not the hash on the
            // failed rating request.
            r.setHash(App.getPrefLogin().getHash());
            renew_task.doRenew(r,this);
        }
        else
        {
            
            // With a null listener, the root context is used as long as it implements
            // AddUserRatingCompleteListener.
            if (listener == null && (context instanceof AddUserRatingCompleteListener))
            {
                listener = (AddUserRatingCompleteListener)context;
            }
            listener.onAddUserRatingCompleted(resp);
        }
       
    }
    
    
    @Override
    public void onRenewCompleted(LoginResponse resp) {
       
        // Code 1 is the only case that proceeds. Any other code ends the flow without calling
        // repeatListener.
        switch(resp.getCode())
        {
            case 1:
            {
                // The new hash is stored back into the login preference as Gson JSON under
                // App.KEY_LOGIN, so later App.getPrefLogin calls, including a later renewal, see
                // it.
                LoginResponse prefLogin = App.getPrefLogin();
                prefLogin.setHash(resp.getHash());
                String json = new Gson().toJson(prefLogin);
                App.setPref(App.KEY_LOGIN, json);
                
                repeatRequest.setHash(resp.getHash());
                // The cast result of ObjectKryptFactory.kryptObject, called with a null second
                // argument, is what gets sent, not repeatRequest itself.
                AddUserRatingRequest encrypted = (AddUserRatingRequest) ObjectKryptFactory.kryptObject(repeatRequest, null);
                // The resend goes back through addUserRating, so on the subclass it runs in the
                // background again. A further code 8 triggers another renewal.
                addUserRating(encrypted,repeatListener);
                
                break;
            }
                
            default:
                break;
        }
        
    }
    
    /**
     * The callback is called for each response whose code is not 8.
     */
    public interface AddUserRatingCompleteListener {
        
        public void onAddUserRatingCompleted(AddUserRatingResponse resp);
   
    }

}
