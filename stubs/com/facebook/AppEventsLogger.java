/*
 * Stand-in for the Facebook SDK 3.x AppEventsLogger (analytics). No network: activateApp only
 * records the application id it was called with.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class AppEventsLogger {

	private static final List<String> activations = new ArrayList<String>();

	public static synchronized void activateApp(Context context, String applicationId) {
		activations.add(applicationId);
	}

	/** The application ids of all activateApp calls so far, oldest first. */
	public static synchronized List<String> getActivations() {
		return new ArrayList<String>(activations);
	}
}
