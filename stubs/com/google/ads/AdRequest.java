/*
 * Stand-in for the legacy AdMob SDK's AdRequest (ad service): one request for an ad. The stand-in
 * serves its placeholder ad to any request, so a request carries no targeting.
 */
package com.google.ads;

public class AdRequest {

	/** Why no ad was received. The stand-in always serves its ad, so it names no reason. */
	public enum ErrorCode {
	}
}
