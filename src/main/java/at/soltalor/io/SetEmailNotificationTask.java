/*
 * Sends the user's email notification setting on a background thread and hands the reply to a
 * listener on the UI thread. When the reply code is 8, it asks RenewHashTask for a new hash, saves
 * it in the stored login, sets it on the kept request, passes that through
 * ObjectKryptFactory.kryptObject and sends it again with the kept listener.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.RenewHashRequest;
import at.soltalor.gson.SetEmailNotificationRequest;
import at.soltalor.gson.SetEmailNotificationResponse;
import at.soltalor.krypto.ObjectKryptFactory;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class SetEmailNotificationTask implements RenewHashTask.RenewHashCompleteListener {

	public interface SetEmailNotificationCompleteListener {
		public void onSetEmailNotCompleted(SetEmailNotificationResponse response);
	}

	@Bean
	RenewHashTask renew_task;
	
	@RootContext
	Context context;
	
	/**
	 * Overwritten on every call, so if two requests overlap, a renewal resends only the later one.
	 */
	SetEmailNotificationRequest repeatRequest;
	SetEmailNotificationCompleteListener repeatListener;

	
	@Background
	public void setEmailNotification(SetEmailNotificationRequest r, SetEmailNotificationCompleteListener l) {
		repeatRequest = r;
		repeatListener = l;
		updateUI(Server.setEmailNotification(r), l);
	}
	
	@UiThread
	public void updateUI(SetEmailNotificationResponse response, SetEmailNotificationCompleteListener l) {
		// In the renewal branch the listener is not called now; it hears only the reply to the
		// resent request.
		switch (response.getCode()) {
		case 8:
			// Renew Hash
			RenewHashRequest r = new RenewHashRequest();
			r.setHash(App.getPrefLogin().getHash());

			renew_task.doRenew(r, this);
			break;

		default:
			// Without a passed listener, a root context that implements the interface, such as the
			// hosting Activity, receives the result.
			if (l == null && context instanceof SetEmailNotificationCompleteListener) {
				// use Activity as Listener
				l = (SetEmailNotificationCompleteListener) context;
			}
			
			l.onSetEmailNotCompleted(response);
		}
	}

	@Override
	public void onRenewCompleted(LoginResponse response) {
		switch (response.getCode()) {
		case 1: 
			LoginResponse prefLogin = App.getPrefLogin();
			prefLogin.setHash(response.getHash());
			String json = new Gson().toJson(prefLogin);
			App.setPref(App.KEY_LOGIN, json);

			// The new hash is set before kryptObject, since the resend goes out in the form
			// kryptObject returns.
			repeatRequest.setHash(response.getHash());
			SetEmailNotificationRequest kryptedRequest = (SetEmailNotificationRequest)ObjectKryptFactory.kryptObject(repeatRequest, null);

			setEmailNotification(kryptedRequest, repeatListener);
			break;

		default:
			break;
		}
		
	}
	
}
