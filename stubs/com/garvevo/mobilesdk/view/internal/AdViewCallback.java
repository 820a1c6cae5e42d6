/*
 * Stand-in for the garvevo ad SDK's AdViewCallback (ad service): how a mediation adapter tells its
 * host what happened to its ad.
 */
package com.garvevo.mobilesdk.view.internal;

public interface AdViewCallback {

	void adViewDidLoad(AdView adView);

	/** adView may be null (interstitials), and so may error. */
	void adViewDidFailLoading(AdView adView, Exception error);

	/** The ad opened a screen over the app. */
	void adViewDidExpand(AdView adView);

	/** The screen the ad opened was closed. */
	void adViewDidClose(AdView adView);

	void onInterstitialDismiss(AdView adView);
}
