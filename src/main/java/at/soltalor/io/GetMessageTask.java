/*
 * Fetches messages off the UI thread and reports them to a listener, renewing an expired login
 * hash first when needed. On response code 8 it hands the stored hash to RenewHashTask with itself
 * as listener. onRenewCompleted then saves the new hash, sets it on the recorded request, encrypts
 * that request and sends it again.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.App;
import at.soltalor.gson.GetMessageRequest;
import at.soltalor.gson.GetMessageResponse;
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
public class GetMessageTask implements RenewHashTask.RenewHashCompleteListener {

	public interface GetMessageCompleteListener {
		public void onGetMessageCompleted(GetMessageResponse response);
	}

	@Bean
	RenewHashTask renew_task;

	@RootContext
	Context context;

	/**
	 * Recorded on every getMessage call so a retry after renewal can resend them; a newer call
	 * overwrites an older one.
	 */
	GetMessageRequest repeatRequest;
	GetMessageCompleteListener repeatListener;

	@Background
	public void getMessage(GetMessageRequest request, GetMessageCompleteListener listener) {
		repeatRequest = request;
		repeatListener = listener;

		GetMessageResponse r = Server.getMessage(request);

		updateUI(r, listener);
	}

	@UiThread
	public void updateUI(GetMessageResponse response, GetMessageCompleteListener listener) {

		// code 8: the login hash has expired and must be renewed first
		if (response.getCode().intValue() == 8) {
			RenewHashRequest r = new RenewHashRequest();
			r.setHash(App.getPrefLogin().getHash());
			// The listener is not called yet; it is reached only through the retried getMessage
			// after a successful renewal.
			renew_task.doRenew(r, this);

		} else {
			GetMessageCompleteListener l;
			if (listener == null) {
				if (context instanceof GetMessageCompleteListener) {
					l = (GetMessageCompleteListener) context;
				} else {
					l = listener;
				}
			} else {
				l = listener;
			}
			l.onGetMessageCompleted(response);
		}

	}

	@Override
	public void onRenewCompleted(LoginResponse response) {
		// Only code 1 continues; any other code ends here with nothing saved, nothing retried and
		// no listener call.
		switch (response.getCode()) {
		case 1:
			LoginResponse tmp_resp = App.getPrefLogin();
			tmp_resp.setHash(response.getHash());
			Gson gson = new Gson();
			String result = gson.toJson(tmp_resp);
			App.setPref(App.KEY_LOGIN, result);

			// repeat the original request with the renewed hash
			repeatRequest.setHash(response.getHash());
			GetMessageRequest kryptedRequest = (GetMessageRequest) ObjectKryptFactory.kryptObject(repeatRequest, null);
			// Dispatches to the overriding getMessage, so the retry runs in the background and
			// records the request again.
			getMessage(kryptedRequest, repeatListener);
			break;

		}
	}
}
