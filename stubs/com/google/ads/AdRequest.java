/*
 * Stand-in for the legacy AdMob SDK's AdRequest (ad service): one request for an ad. The stand-in
 * serves its placeholder ad to any request, so a request carries no targeting.
 */
package com.google.ads;

public class AdRequest {

	/** Why no ad was received. */
	public enum ErrorCode {
		/** The ad unit id is missing. */
		INVALID_REQUEST
	}
}
