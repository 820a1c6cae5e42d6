/*
 * Downloads special adverts from the server and passes the GetAdvertsResponse to a listener.
 * downloadSpecial blocks on Server.getSpecial and hands the result to updateUI, which
 * GetSpecialAdvertTask_ posts to its Handler's thread.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.gson.GetAdvertsResponse;
import at.soltalor.gson.GetSpecialAdvertRequest;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class GetSpecialAdvertTask {

	public interface SpecialAdvertDownloadListener {
		public void onSpecialAdvertDownloadCompleted(GetAdvertsResponse response);

	}

	@RootContext
	Context context;

	@Background
	public void downloadSpecial(GetSpecialAdvertRequest request, SpecialAdvertDownloadListener listener) {
		GetAdvertsResponse r = Server.getSpecial(request);

		updateUI(r, listener);
	}

	@UiThread
	public void updateUI(GetAdvertsResponse response, SpecialAdvertDownloadListener listener) {
		SpecialAdvertDownloadListener l;
		// When no listener is given, the root context serves if it implements
		// SpecialAdvertDownloadListener.
		if (listener == null) {
			if (context instanceof SpecialAdvertDownloadListener) {
				l = (SpecialAdvertDownloadListener) context;
			} else {
				l = listener;
			}
		} else {
			l = listener;
		}

		l.onSpecialAdvertDownloadCompleted(response);
	}
}
