/*
 * Stand-in for the garvevo ad SDK's BaseAdConfiguration (ad service): what a GarvevoBannerView
 * shows: the AdMob mediation settings, the animation for a new ad and the refresh interval.
 */
package com.garvevo.mobilesdk.configuration;

import com.garvevo.mobilesdk.model.AdAnimation;

public class BaseAdConfiguration {

	private final AdmobConfiguration admobConfiguration;
	private AdAnimation adAnimation;
	private int refreshInterval;

	public BaseAdConfiguration(AdmobConfiguration admobConfiguration) {
		this.admobConfiguration = admobConfiguration;
	}

	public AdmobConfiguration getAdmobConfiguration() {
		return admobConfiguration;
	}

	public AdAnimation getAdAnimation() {
		return adAnimation;
	}

	public void setAdAnimation(AdAnimation adAnimation) {
		this.adAnimation = adAnimation;
	}

	/** Seconds between two ads; 0 shows one ad and keeps it. */
	public int getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}
}
