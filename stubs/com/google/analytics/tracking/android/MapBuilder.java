/*
 * Stand-in for Google Analytics v3 MapBuilder (analytics): builds the parameter map of a hit,
 * with the measurement-protocol keys (&t, &ec, &ea, &el, &ev).
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> params = new HashMap<String, String>();

	/** An event hit; label and value may be null and are then left out. */
	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.set("&t", "event");
		builder.set("&ec", category);
		builder.set("&ea", action);
		builder.set("&el", label);
		builder.set("&ev", value != null ? value.toString() : null);
		return builder;
	}

	private void set(String key, String value) {
		if (value != null)
			params.put(key, value);
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}
}
