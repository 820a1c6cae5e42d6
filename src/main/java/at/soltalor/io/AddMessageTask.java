/*
 * Sends a message through Server.addMessage in the background and returns the reply to a listener
 * on the UI thread. On code 8, updateUI builds a RenewHashRequest from the saved login hash and
 * lets renew_task call back onRenewCompleted. For renewal code 1, the fresh hash replaces the
 * saved one and is set on repeatRequest, and addMessage sends that request again with
 * repeatListener.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.AddMessageRequest;
import at.soltalor.gson.AddMessageResponse;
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
public class AddMessageTask implements RenewHashTask.RenewHashCompleteListener  {

	@RootContext
	Context context;

	@Bean
	RenewHashTask renew_task;
	
	/**
	 * These hold the latest request and listener for a resend after renewal. A call made while a
	 * renewal is pending replaces them.
	 */
	AddMessageRequest repeatRequest;
	AddMessageCompleteListener repeatListener;
	
	public interface AddMessageCompleteListener {
		public void onAddMessageCompleted(AddMessageResponse response);
	}
	

	@Background
	public void addMessage(AddMessageRequest request, AddMessageCompleteListener listener){
		repeatRequest = request;
		repeatListener = listener;
		AddMessageResponse response = Server.addMessage(request);
		updateUI(response, listener);		
	}
	
	@UiThread
	public void updateUI(AddMessageResponse response, AddMessageCompleteListener listener){
		if(response.getCode() == 8){
			RenewHashRequest r = new RenewHashRequest();
			LoginResponse prefLogin = App.getPrefLogin();
			r.setHash(prefLogin.getHash());
			renew_task.doRenew(r, this);
		}else{
			// Without a passed listener, the context is used if it implements the callback;
			// otherwise a NullPointerException follows.
			if(listener == null && context instanceof AddMessageCompleteListener){
				listener = (AddMessageCompleteListener)context;
			}
			listener.onAddMessageCompleted(response);					
		}		
	}	

	
	@Override
	public void onRenewCompleted(LoginResponse result) {
		// Only code 1 leads to a resend; for any other code, the listener passed to addMessage is
		// never called.
		switch(result.getCode()){
			case 1:
				LoginResponse prefLogin = App.getPrefLogin();
				prefLogin.setHash(result.getHash());
				Gson gson = new Gson();
				String json = gson.toJson(prefLogin);				
				App.setPref(App.KEY_LOGIN, json);
				
				repeatRequest.setHash(result.getHash());
				AddMessageRequest kryptedRequest = (AddMessageRequest) ObjectKryptFactory.kryptObject(repeatRequest, null);
				addMessage(kryptedRequest, repeatListener);
				
				break;
		}
	}
	
}
