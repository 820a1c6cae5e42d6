/*
 * Stand-in for Google Analytics v3 EasyTracker (analytics). No network: every hit sent is
 * recorded, in order, in a static list.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;

public class EasyTracker {

	private static EasyTracker instance;
	private static final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void send(Map<String, String> params) {
		synchronized (sentHits) {
			sentHits.add(new HashMap<String, String>(params));
		}
	}

	/** Copies of all hits sent so far, oldest first. */
	public static List<Map<String, String>> getSentHits() {
		synchronized (sentHits) {
			return new ArrayList<Map<String, String>>(sentHits);
		}
	}
}
