/*
 * Sends an advert update on a background thread and hands the reply to a listener on the UI
 * thread. A reply code of 8 starts a hash renewal through RenewHashTask instead of notifying the
 * listener. When that completes, onRenewCompleted stores the new hash, passes the kept request
 * through ObjectKryptFactory.kryptObject and calls updateAdvert again with the kept listener.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.RenewHashRequest;
import at.soltalor.gson.UpdateAdvertRequest;
import at.soltalor.gson.UpdateAdvertResponse;
import at.soltalor.krypto.ObjectKryptFactory;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class UpdateAdvertTask implements RenewHashTask.RenewHashCompleteListener {

	public interface UpdateAdvertCompleteListener {
		public void onUpdateAdvertCompleted(UpdateAdvertResponse response);
	}

	@Bean
	RenewHashTask renew_task;
	
	@RootContext
	Context context;
	
	/**
	 * Kept only for the resend after a renewal and overwritten on every call, so of two
	 * overlapping updates only the later one can be resent.
	 */
	UpdateAdvertRequest repeatRequest;
	UpdateAdvertCompleteListener repeatListener;

	
	@Background
	public void updateAdvert(UpdateAdvertRequest r, UpdateAdvertCompleteListener l) {
		repeatRequest = r;
		repeatListener = l;
		updateUI(Server.updateAdvert(r), l);
	}
	
	@UiThread
	public void updateUI(UpdateAdvertResponse response, UpdateAdvertCompleteListener l) {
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
			if (l == null && context instanceof UpdateAdvertCompleteListener) {
				// use Activity as Listener
				l = (UpdateAdvertCompleteListener) context;
			}
			
			l.onUpdateAdvertCompleted(response);
		}
	}

	@Override
	public void onRenewCompleted(LoginResponse response) {
		switch (response.getCode()) {
		// Only code 1 resends. The new hash is stored in the preferences first, then set on the
		// request before kryptObject. Other renewal codes drop the update; RenewHashTask reports
		// the failure.
		case 1: 
			LoginResponse prefLogin = App.getPrefLogin();
			prefLogin.setHash(response.getHash());
			String json = new Gson().toJson(prefLogin);
			App.setPref(App.KEY_LOGIN, json);

			repeatRequest.setHash(response.getHash());
			UpdateAdvertRequest kryptedRequest = (UpdateAdvertRequest)ObjectKryptFactory.kryptObject(repeatRequest, null);

			updateAdvert(kryptedRequest, repeatListener);
			break;

		default:
			break;
		}
		
	}
	
}
