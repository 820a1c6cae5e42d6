/*
 * Stand-in for the Urban Airship PushManager (push service). No network: it keeps the alias the
 * app registers for this device (its user id, or "" after logout). Pushes reach the app as the
 * broadcast its own receiver handles, not through this class.
 */
package com.urbanairship.push;

public class PushManager {

	private static final PushManager instance = new PushManager();

	private String alias;

	public static PushManager shared() {
		return instance;
	}

	public synchronized void setAlias(String alias) {
		this.alias = alias;
	}

	/** The alias last set, or null before any. */
	public synchronized String getAlias() {
		return alias;
	}
}
