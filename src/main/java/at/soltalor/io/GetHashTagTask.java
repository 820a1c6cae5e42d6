/*
 * Fetches hash tags from the server and reports the response to a completion listener. getHashTags
 * blocks on Server.getHashTags, then calls updateUI, which GetHashTagTask_ overrides to post onto
 * its Handler's thread.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.gson.HashTagRequest;
import at.soltalor.gson.HashTagResponse;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class GetHashTagTask {

	public interface HashTagCompleteListener {
		public void onGetHashCompleted(HashTagResponse response);

	}

	@RootContext
	Context context;

	@Background
	public void getHashTags(HashTagRequest request, HashTagCompleteListener listener) {
		HashTagResponse r = Server.getHashTags(request);

		updateUI(r, listener);
	}

	@UiThread
	public void updateUI(HashTagResponse response, HashTagCompleteListener listener) {
		// A null listener falls back to the root context when that context implements the
		// interface, so an Activity can receive results without passing itself in.
		HashTagCompleteListener l;
		if (listener == null) {
			if (context instanceof HashTagCompleteListener) {
				l = (HashTagCompleteListener) context;
			} else {
				l = listener;
			}
		} else {
			l = listener;
		}

		l.onGetHashCompleted(response);
	}
}
