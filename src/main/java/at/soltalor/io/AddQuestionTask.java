/*
 * Sends an add-question request through Server.doAddQuestion in a background call and passes the
 * response to a listener in a UI call. When the response code is 8, the task first renews the
 * login hash through renew_task and then resends the question. The request and listener are parked
 * in repeatRequest and repeatListener, so that onRenewCompleted, reached because the task passes
 * itself to doRenew, can save the new hash and send the same request again. AddQuestionTask_
 * overrides addQuestion and updateUI to run them on their threads.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.AddQuestionRequest;
import at.soltalor.gson.AddQuestionResponse;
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
public class AddQuestionTask implements RenewHashTask.RenewHashCompleteListener
{
    
    @RootContext
    Context context;
    
    @Bean
    RenewHashTask renew_task;
    
    /**
     * These fields hold only the latest request and listener. Each addQuestion call, the
     * post-renewal resend included, overwrites them.
     */
    AddQuestionCompleteListener repeatListener;
    AddQuestionRequest repeatRequest;
    
    @Background
    public void addQuestion(AddQuestionRequest req, AddQuestionCompleteListener listener)
    {
        repeatRequest = req;
        repeatListener = listener;
        // On an AddQuestionTask_ instance this call reaches the override, which posts the base
        // updateUI to the handler.
        updateUI(Server.doAddQuestion(req),listener);
    }
    
    @UiThread
    public void updateUI(AddQuestionResponse resp, AddQuestionCompleteListener listener)
    {
        // code 8: the login hash has to be renewed before the request is repeated
        if (resp.getCode() == 8)
        {
            RenewHashRequest r = new RenewHashRequest();
            // The renewal sends the hash from App's stored login, not the one carried by the
            // rejected request.
            r.setHash(App.getPrefLogin().getHash());
            renew_task.doRenew(r,this);
        }
        else
        {
            
            // If no listener was passed, the root context is used, but only when it implements
            // AddQuestionCompleteListener.
            if (listener == null && (context instanceof AddQuestionCompleteListener))
            {
                listener = (AddQuestionCompleteListener)context;
            }
            listener.onAddQuestionCompleted(resp);
        }
       
    }
    
    
    @Override
    public void onRenewCompleted(LoginResponse resp) {
       
        // Only code 1 continues. For any other code nothing further happens, and repeatListener is
        // never invoked.
        switch(resp.getCode())
        {
            case 1:
            {
                // The renewed hash replaces the one in the stored login, which is re-serialised
                // with Gson under App.KEY_LOGIN, so later requests and renewals read it.
                LoginResponse prefLogin = App.getPrefLogin();
                prefLogin.setHash(resp.getHash());
                String json = new Gson().toJson(prefLogin);
                App.setPref(App.KEY_LOGIN, json);
                
                repeatRequest.setHash(resp.getHash());
                // The request is run through ObjectKryptFactory.kryptObject with a null second
                // argument, and the cast result is what gets resent.
                AddQuestionRequest encrypted = (AddQuestionRequest) ObjectKryptFactory.kryptObject(repeatRequest, null);
                // The resend enters addQuestion again, so it runs in the background on the
                // subclass. A repeated code 8 starts another renewal.
                addQuestion(encrypted,repeatListener);
                
                break;
            }
                
            default:
                break;
        }
        
    }
    
    /**
     * The callback receives every response except code 8.
     */
    public interface AddQuestionCompleteListener {
        
        public void onAddQuestionCompleted(AddQuestionResponse resp);
   
    }

}
