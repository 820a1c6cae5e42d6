/*
 * Stand-in for the Facebook SDK 3.x FacebookRequestError (sign-in service): why a stand-in
 * Request got no answer.
 */
package com.facebook;

public class FacebookRequestError {

	private final String message;

	FacebookRequestError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + message;
	}
}
