/*
 * Downloads the details of a user's advert and hands the response to a listener, renewing the
 * login hash when the server answers code 8. A request goes from getUserAdvertDetails to Server
 * and then to updateUI. Code 8 sends the stored hash to RenewHashTask, whose answer comes back to
 * onRenewCompleted, and code 1 there saves the new hash and sends the last request again. The
 * request and listener for that repeat are kept in fields, so only the most recent call gets
 * repeated.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.GetUserAdvertDetailsRequest;
import at.soltalor.gson.GetUserAdvertDetailsResponse;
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
public class UserAdvertDetailsDownloader implements RenewHashTask.RenewHashCompleteListener {

	//START INSTANCE VARIALES ***************************************************
		
	//REPEAT
	GetUserAdvertDetailsRequest repeatRequest;
	UserAdvertDetailsCompleteListener repeatListener;
	
	@RootContext
	Context context;
	
	@Bean
	RenewHashTask renew_task;
	
	//END INSTANCE VARIALES *****************************************************
	
	//START METHODS *************************************************************
	
	/**
	 * download user advert detail from server
	 * 
	 * @param request
	 * @param listener
	 */
	@Background
	public void getUserAdvertDetails(GetUserAdvertDetailsRequest request, final UserAdvertDetailsCompleteListener listener) {
		
		/**
		 * saving variables to execute them again after hash has been renewed
		 */
		repeatRequest = request;
		repeatListener = listener;
		
		// When called through the subclass, this runs on a background thread, and updateUI
		// dispatches to the subclass override, which posts the result to its Handler.
		updateUI(Server.getUserAdvertDetails(request), listener);
	}
	
	@UiThread
	public void updateUI(GetUserAdvertDetailsResponse response, UserAdvertDetailsCompleteListener listener) {
		
		 /**
		  * CheckCodes
		  */
		switch(response.getCode()) {
			
			// The listener is not called for this response; it is reached only if renewal returns
			// code 1 and the repeated request then gets a code other than 8.
			case 8:
				/**
				 * user hashKey is invalid -> check if letests loginResponse is still valid.
				 */
				RenewHashRequest renewRequest;
				
				renewRequest = new RenewHashRequest();
				renewRequest.setHash(App.getPrefLogin().getHash());
				
				// Passing this as the listener makes the renewal result arrive in onRenewCompleted
				// below.
				renew_task.doRenew(renewRequest, this);
				break;
			case 0:
			default:
				/**
				 * hashkey valid or no hash connection
				 */
				if(listener==null&&context instanceof UserAdvertDetailsCompleteListener)listener = (UserAdvertDetailsCompleteListener)context;
				listener.onUserAdvertDetailsCompleted(response);
				break;
		}
	}

	@Override
	public void onRenewCompleted(LoginResponse response) {
		 /**
		  * CheckCodes
		  */
		switch (response.getCode()) {
			case 1:
				/**
				 * hashkey renewed -> repeat request
				 */
				LoginResponse prefLogin = App.getPrefLogin();
				prefLogin.setHash(response.getHash());
				Gson gson= new Gson();
				String json = gson.toJson(prefLogin);
				App.setPref(App.KEY_LOGIN, json);
				// The new hash is set before encryption so that the copy sent again carries it,
				// and the repeat then overwrites repeatRequest with this encrypted copy.
				repeatRequest.setHash(response.getHash());
				GetUserAdvertDetailsRequest kryptedRequest = (GetUserAdvertDetailsRequest) ObjectKryptFactory.kryptObject(repeatRequest, null);
				getUserAdvertDetails(kryptedRequest, repeatListener);
				break;
				
			// Any renewal code other than 1 stops here, and the original listener gets no
			// response.
			case 0:
			default:
				break;
		}
	}
	
	//END METHODS ***************************************************************
	
	//START INTERFACES **********************************************************

	public interface UserAdvertDetailsCompleteListener {
		public void onUserAdvertDetailsCompleted(GetUserAdvertDetailsResponse response);
	}
	
	//END INTERFACES ************************************************************

}
