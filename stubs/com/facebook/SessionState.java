/*
 * Stand-in for the Facebook SDK 3.x SessionState (sign-in service): the states a stand-in
 * Session passes through.
 */
package com.facebook;

public enum SessionState {
	/** New session, no cached token. */
	CREATED,
	/** New session that found a token in its token cache and can be opened without a login. */
	CREATED_TOKEN_LOADED,
	OPENED,
	CLOSED
}
