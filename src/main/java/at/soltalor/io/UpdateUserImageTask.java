package at.soltalor.io;

import android.content.Context;
import android.util.Log;

import at.soltalor.App;
import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.RenewHashRequest;
import at.soltalor.gson.UpdateUserImageRequest;
import at.soltalor.gson.UpdateUserImageResponse;
import at.soltalor.io.hb.ServerLI;
import at.soltalor.krypto.ObjectKryptFactory;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

import java.util.Hashtable;

/**
 * Uploads a user image, then sends the update request. On code 8 it renews the hash and repeats
 * the latest call with its saved arguments.
 */
@EBean
public class UpdateUserImageTask implements RenewHashTask.RenewHashCompleteListener {

	// START INSTANCE VARIALES ************************************************

	// REPEAT
	UpdateUserImageRequest repeatrequest;
	/**
	 * These hold the arguments of the most recent call. A newer call overwrites them before an
	 * earlier renewal can repeat its own.
	 */
	String repeatUrl;
	UpdateUserImageCompleteListener repeatlistener;
	ServerLI.ServerProgressListener repeatprogresslistener;

	@RootContext
	Context context;

	@Bean
	RenewHashTask renew_task;

	// END INSTANCE VARIALES **************************************************

	// START METHODS **********************************************************

	/**
	 * upload a user image and send the update request, retrying on failure
	 * 
	 * @param request
	 * @param listener
	 */
	@Background
	public void updateUserImage(final UpdateUserImageRequest request, String file_path, final UpdateUserImageCompleteListener listener, ServerLI.ServerProgressListener progresslistener) {

		/**
		 * saving variables to execute them again after hash has been renewed
		 */
		repeatrequest = request;
		repeatUrl = file_path;
		repeatlistener = listener;
		repeatprogresslistener = progresslistener;

		Gson gson = new Gson();
		String json = gson.toJson(request);
		Hashtable<String, String> dataHash = new Hashtable<String, String>();
		dataHash.put("updateUserImage", json);
		try {
			// The file upload comes first. Server.updateUserImage runs only if the upload did not
			// throw.
			ServerLI.postData("", dataHash, "image", file_path, progresslistener);
			updateUI(Server.updateUserImage(request),file_path, listener);
			count = 0;
		} catch (Exception e) {
			Log.d("xxx", file_path + " BUg");
			// count belongs to the instance and is set back to 0 by a successful upload. Once five
			// failures in a row have been counted, a failure shows the dialog instead of retrying.
			// The retry repeats this call's own upload, whatever a later call has stored since.
			if (count < 5)
				updateUserImage(request, file_path, listener, progresslistener);
			else {
				App.customDialog(context, "Timeout, Bitte erneut versuchen");

			}
			count++;
			Log.d("xxx", e.toString() + " Here");
			e.printStackTrace();
		}

	}

	private int count = 0;

	@UiThread
	public void updateUI(UpdateUserImageResponse response, String url, UpdateUserImageCompleteListener listener) {
		/**
		 * CheckCodes
		 */
		switch (response.getCode()) {
		// The renew result comes back through onRenewCompleted on this same object.
		case 8:
			/**
			 * user hashKey is invalid -> check if letests loginResponse is still
			 * valid.
			 */
			RenewHashRequest renewRequest;
			renewRequest = new RenewHashRequest();
			renewRequest.setHash(App.getPrefLogin().getHash());
			renew_task.doRenew(renewRequest, this);
			break;
		case 0:
		// Code 0 and every code except 8 take this branch. A null listener falls back to the
		// context when the context implements the interface.
		default:
			/**
			 * hashkey valid or no hash connection
			 */
			if (listener == null && context instanceof UpdateUserImageCompleteListener)
				listener = (UpdateUserImageCompleteListener) context;
			listener.onUpdateUserImageCompleted(response,url);
			break;
		}
	}

	@Override
	public void onRenewCompleted(LoginResponse response) {
		/**
		 * CheckCodes
		 */
		switch (response.getCode()) {
		// Only code 1 repeats the call. Any other code ends here without calling the listener.
		case 1:
			/**
			 * hashkey renewed -> repeat request
			 */
			LoginResponse prefLogin = App.getPrefLogin();
			prefLogin.setHash(response.getHash());
			Gson gson = new Gson();
			String json = gson.toJson(prefLogin);
			// The stored login gets the new hash before the retry, so later requests and renewals
			// read it.
			App.setPref(App.KEY_LOGIN, json);
			repeatrequest.setHash(response.getHash());
			UpdateUserImageRequest kryptedRequest=(UpdateUserImageRequest) ObjectKryptFactory.kryptObject(repeatrequest, null);
			// The repeat goes through updateUserImage, so it saves the arguments again and adds to
			// the same count.
			updateUserImage(kryptedRequest,repeatUrl, repeatlistener,repeatprogresslistener);
			break;

		case 0:
		default:
			break;
		}
	}

	// END METHODS ************************************************************

	// START INTERFACES *******************************************************

	public interface UpdateUserImageCompleteListener {
		public void onUpdateUserImageCompleted(UpdateUserImageResponse response,String file_name);
	}

	// END INTERFACES *********************************************************

}
