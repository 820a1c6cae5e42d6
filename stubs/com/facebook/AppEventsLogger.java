/*
 * Stand-in for the Facebook SDK 3.x AppEventsLogger (analytics). No network: activateApp only
 * writes the application id it was called with to the log.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
		Log.d("AppEventsLogger", "activateApp " + applicationId);
	}
}
