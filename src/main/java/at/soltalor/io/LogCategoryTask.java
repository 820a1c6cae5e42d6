/*
 * Sends a fire-and-forget GET to the given URL on a background thread; the result of
 * Server.serverCallSimpleGet is discarded and no one is told.
 */
package at.soltalor.io;

import android.content.Context;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;

@EBean
public class LogCategoryTask {

	@RootContext
	Context context;

	@Background
	public void logCategory(String url) {
		Server.serverCallSimpleGet(url);

	}

}
