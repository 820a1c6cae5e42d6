/*
 * Stand-in for Google Analytics v3 EasyTracker (analytics). No network: every hit sent is written
 * to the log.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

import android.content.Context;
import android.util.Log;

public class EasyTracker {

	private static EasyTracker instance;

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void send(Map<String, String> params) {
		Log.d("EasyTracker", "hit " + params);
	}
}
