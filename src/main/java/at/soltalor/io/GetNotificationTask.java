/*
 * Fetches notifications in the background and reports them to a listener, renewing the login hash
 * when the server says it has expired. A response code of 8 sends the stored hash to RenewHashTask
 * with this object as its listener. On renewal code 1, onRenewCompleted stores the new hash in
 * preferences, applies it to the remembered request, encrypts it and calls getNotification again.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.LoginResponse;
import at.soltalor.gson.NotificationRequest;
import at.soltalor.gson.NotificationResponse;
import at.soltalor.gson.RenewHashRequest;
import at.soltalor.krypto.ObjectKryptFactory;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class GetNotificationTask implements RenewHashTask.RenewHashCompleteListener {

	public interface GetNotifyCompleteListener {
		public void onNotifyCompleted(NotificationResponse response);
	}

	@Bean
	RenewHashTask renew_task;

	@RootContext
	Context context;

	/**
	 * Remembered by each getNotification call for the retry; only the latest request and listener
	 * survive.
	 */
	NotificationRequest repeatRequest;
	GetNotifyCompleteListener repeatListener;

	@Background
	public void getNotification(NotificationRequest request, GetNotifyCompleteListener listener) {
		repeatRequest = request;
		repeatListener = listener;
		NotificationResponse r = Server.getNotify(request);

		updateUI(r, listener);
	}

	@UiThread
	public void updateUI(NotificationResponse response, GetNotifyCompleteListener listener) {

		// code 8: the login hash has expired and must be renewed first
		if (response.getCode().intValue() == 8) {
			RenewHashRequest r = new RenewHashRequest();
			r.setHash(App.getPrefLogin().getHash());
			// No listener is told at this point; the caller hears back only after the renewed
			// request returns.
			renew_task.doRenew(r, this);

		} else {
			GetNotifyCompleteListener l;
			// Without a listener, the root context is used if it implements
			// GetNotifyCompleteListener.
			if (listener == null) {
				if (context instanceof GetNotifyCompleteListener) {
					l = (GetNotifyCompleteListener) context;
				} else {
					l = listener;
				}
			} else {
				l = listener;
			}
			l.onNotifyCompleted(response);
		}

	}

	@Override
	public void onRenewCompleted(LoginResponse response) {
		// Renewal codes other than 1 stop the flow: no hash is saved and the request is not sent
		// again.
		switch (response.getCode()) {
		case 1:
			LoginResponse tmp_resp = App.getPrefLogin();
			tmp_resp.setHash(response.getHash());
			Gson gson = new Gson();
			String result = gson.toJson(tmp_resp);
			App.setPref(App.KEY_LOGIN, result);

			// repeat the original request with the renewed hash
			repeatRequest.setHash(response.getHash());
			NotificationRequest kryptedRequest = (NotificationRequest) ObjectKryptFactory.kryptObject(repeatRequest, null);
			getNotification(kryptedRequest, repeatListener);
			break;

		}
	}
}
