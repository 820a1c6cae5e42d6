/*
 * Stand-in for Google Analytics v3 MapBuilder (analytics): builds the parameter map of a hit,
 * with the measurement-protocol keys (&t, &ec, &ea, &el).
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> params = new HashMap<String, String>();

	/** An event hit; a null label is left out. The app sends no value. */
	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.params.put("&t", "event");
		builder.params.put("&ec", category);
		builder.params.put("&ea", action);
		if (label != null)
			builder.params.put("&el", label);
		return builder;
	}

	public Map<String, String> build() {
		return params;
	}
}
