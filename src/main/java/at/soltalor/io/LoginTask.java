/*
 * Logs in against the server and hands the LoginResponse to a listener. doLogin blocks on
 * Server.getLogin and passes the result to updateUI, which LoginTask_ overrides so the listener
 * runs on its Handler's thread.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.gson.LoginRequest;
import at.soltalor.gson.LoginResponse;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class LoginTask {

	public interface LoginCompleteListener {
		public void onLoginCompleted(LoginResponse response);

	}

	@RootContext
	Context context;

	@Background
	public void doLogin(LoginRequest request, LoginCompleteListener listener) {
		LoginResponse resp = Server.getLogin(request);
		updateUI(resp, listener);
	}

	@UiThread
	public void updateUI(LoginResponse response, LoginCompleteListener listener) {

		LoginCompleteListener l;
		// If no listener is passed, the root context is used when it implements
		// LoginCompleteListener.
		if (listener == null) {
			if (context instanceof LoginCompleteListener) {
				l = (LoginCompleteListener) context;
			} else {
				l = listener;
			}
		} else {
			l = listener;
		}

		l.onLoginCompleted(response);
	}
}
