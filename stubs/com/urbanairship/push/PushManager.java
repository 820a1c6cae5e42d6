/*
 * Stand-in for the Urban Airship PushManager (push service). No network: the alias the app
 * registers for this device (its user id, or "" after logout) is only written to the log. Pushes
 * reach the app as the broadcast its own receiver handles, not through this class.
 */
package com.urbanairship.push;

import android.util.Log;

public class PushManager {

	private static final PushManager instance = new PushManager();

	public static PushManager shared() {
		return instance;
	}

	public void setAlias(String alias) {
		Log.d("PushManager", "alias \"" + alias + "\"");
	}
}
