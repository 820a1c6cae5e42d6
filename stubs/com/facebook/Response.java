/*
 * Stand-in for the Facebook SDK 3.x Response (sign-in service): the outcome of a stand-in
 * Request, with the error when it failed.
 */
package com.facebook;

public class Response {

	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	/** Null when the request was answered. */
	public FacebookRequestError getError() {
		return error;
	}
}
