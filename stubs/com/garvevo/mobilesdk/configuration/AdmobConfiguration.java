/*
 * Stand-in for the garvevo ad SDK's AdMob mediation settings (ad service): the AdMob ad size and
 * ad unit the banner's AdMob adapter asks for, and whether a received ad is to count as failed.
 */
package com.garvevo.mobilesdk.configuration;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;

public class AdmobConfiguration {

	private final AdSize adSize;
	private final String adUnitId;
	private final boolean failLoad;

	public AdmobConfiguration(AdSize adSize, String adUnitId, boolean failLoad) {
		this.adSize = adSize;
		this.adUnitId = adUnitId;
		this.failLoad = failLoad;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	/** A new request for each load. */
	public AdRequest getAdRequest() {
		return new AdRequest();
	}

	public boolean isFailLoad() {
		return failLoad;
	}
}
