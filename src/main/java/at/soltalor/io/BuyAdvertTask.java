/*
 * Sends a buy request on a background thread and reports the response to a listener on the UI
 * thread, renewing the session hash and retrying when needed. buyAdvert remembers the request and
 * listener, calls Server.buyAdvert, then passes the result to updateUI. A response code of 8
 * starts RenewHashTask.doRenew with the stored hash instead of notifying anyone. On renewal code
 * 1, onRenewCompleted stores the new hash in the login preference, applies it to the remembered
 * request and calls buyAdvert again.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.BuyAdvertRequest;
import at.soltalor.gson.BuyAdvertResponse;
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
public class BuyAdvertTask implements RenewHashTask.RenewHashCompleteListener
{

    public interface BuyAdvertCompleteListener
    {
        public void onBuyAdvertCompleted(BuyAdvertResponse response);
    }

    @RootContext
    Context context;

    @Bean
    RenewHashTask renew_task;

    /**
     * Holds the last request and listener so onRenewCompleted can resend them; a newer buyAdvert
     * call overwrites both.
     */
    BuyAdvertRequest repeatRequest;
    BuyAdvertCompleteListener repeatListener;

    @Background
    public void buyAdvert(BuyAdvertRequest request, BuyAdvertCompleteListener listener)
    {
        repeatRequest = request;
        repeatListener = listener;

        BuyAdvertResponse response = Server.buyAdvert(request);
        updateUI(response, listener);
    }

    @UiThread
    public void updateUI(BuyAdvertResponse response, BuyAdvertCompleteListener listener)
    {
        // Code 8 skips the listener entirely; it is notified only once a later attempt returns a
        // different code.
        if(response.getCode() == 8)
        {
            // renewhash
            RenewHashRequest req = new RenewHashRequest();

            req.setHash(App.getPrefLogin().getHash());

            renew_task.doRenew(req, this);
        }
        else
        {
            // Without a listener argument, the root Context is used if it implements
            // BuyAdvertCompleteListener; if not, the call below throws NullPointerException.
            if(listener == null)
            {
                if(context instanceof BuyAdvertCompleteListener)
                {
                    listener = (BuyAdvertCompleteListener)context;
                }
            }

            listener.onBuyAdvertCompleted(response);
        }
    }

    @Override
    public void onRenewCompleted(LoginResponse response)
    {
        // Any renewal code other than 1 is ignored, so the buy operation ends silently.
        switch(response.getCode())
        {
            case 1:
                // success - restart intity operation
                LoginResponse cur = App.getPrefLogin();
                cur.setHash(response.getHash());

                // The updated login object is turned into JSON with Gson and saved under
                // App.KEY_LOGIN, replacing the stored hash used by later requests.
                String newlogin = new Gson().toJson(cur);

                App.setPref(App.KEY_LOGIN, newlogin);

                repeatRequest.setHash(response.getHash());;
                // The resent request is first passed through ObjectKryptFactory.kryptObject, and
                // the result is cast back to BuyAdvertRequest.
                BuyAdvertRequest newreq = (BuyAdvertRequest) ObjectKryptFactory.kryptObject(repeatRequest, null);

                // Goes through buyAdvert again, so a repeated code 8 repeats the renewal with no
                // retry limit.
                buyAdvert(newreq, repeatListener);

            break;
        }
    }
}
