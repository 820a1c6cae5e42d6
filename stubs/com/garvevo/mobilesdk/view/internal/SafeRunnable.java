/*
 * Stand-in for the garvevo ad SDK's SafeRunnable (ad service): a Runnable whose work (safeRun)
 * cannot crash the app's thread; a RuntimeException is written to the log instead.
 */
package com.garvevo.mobilesdk.view.internal;

import com.garvevo.mobilesdk.log.GarvevoLogger;

public abstract class SafeRunnable implements Runnable {

	private static final GarvevoLogger LOGGER = GarvevoLogger.getInstance(SafeRunnable.class);

	@Override
	public final void run() {
		try {
			safeRun();
		} catch (RuntimeException e) {
			LOGGER.e("Ad task failed", e);
		}
	}

	public abstract void safeRun();
}
