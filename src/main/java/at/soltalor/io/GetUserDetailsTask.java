/*
 * Loads user details from the server and reports the GetUserDetailsResponse to a listener.
 * getUserDetails blocks on Server.getUserDetails and passes the result to updateUI, which
 * GetUserDetailsTask_ overrides to run on its Handler's thread.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.gson.GetUserDetailsRequest;
import at.soltalor.gson.GetUserDetailsResponse;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class GetUserDetailsTask {

	public interface GetUserDetailsCompleteListener {
		public void onGetUserDetailsCompleted(GetUserDetailsResponse response);

	}

	@RootContext
	Context context;

	@Background
	public void getUserDetails(GetUserDetailsRequest request, GetUserDetailsCompleteListener listener) {
		GetUserDetailsResponse response = Server.getUserDetails(request);
		updateUI(response, listener);
	}

	@UiThread
	public void updateUI(GetUserDetailsResponse response, GetUserDetailsCompleteListener listener) {

		GetUserDetailsCompleteListener l;
		// A missing listener is replaced by the root context if that context implements
		// GetUserDetailsCompleteListener.
		if (listener == null) {
			if (context instanceof GetUserDetailsCompleteListener) {
				l = (GetUserDetailsCompleteListener) context;
			} else {
				l = listener;
			}
		} else {
			l = listener;
		}

		l.onGetUserDetailsCompleted(response);
	}
}
