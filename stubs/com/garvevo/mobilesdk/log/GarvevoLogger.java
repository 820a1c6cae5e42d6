/*
 * Stand-in for the garvevo ad SDK's GarvevoLogger (ad service): writes the SDK's messages to the
 * Android log under the class's simple name, if the SDK-wide log level lets them through.
 */
package com.garvevo.mobilesdk.log;

import android.util.Log;

public class GarvevoLogger {

	private static volatile GarvevoLogLevel logLevel = GarvevoLogLevel.D;

	private final String tag;

	private GarvevoLogger(String tag) {
		this.tag = tag;
	}

	public static GarvevoLogger getInstance(Class<?> forClass) {
		return new GarvevoLogger(forClass.getSimpleName());
	}

	/** Sets the lowest level written, for every logger of the SDK. */
	public static void setLogLevel(GarvevoLogLevel level) {
		logLevel = level;
	}

	public void d(String message) {
		if (logLevel.compareTo(GarvevoLogLevel.D) <= 0)
			Log.d(tag, message);
	}

	public void e(String message, Throwable error) {
		Log.e(tag, message, error);
	}
}
