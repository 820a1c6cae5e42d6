/*
 * Stand-in for the garvevo ad SDK's GarvevoBannerViewCallback (ad service): what a
 * GarvevoBannerView tells the app about its ads.
 */
package com.garvevo.mobilesdk.view;

import android.view.ViewGroup;

public interface GarvevoBannerViewCallback {

	/** No ad was delivered, the default content is shown. */
	void onAdDefault();

	void onAdFailure();

	void onAdSuccess();

	/** The delivery asks the app to show its own mediated ad. */
	void onCustomMediation();

	/** The ad is leaving the app (e.g. for a browser). */
	void onAdLeave();

	void onAdResize(ViewGroup.LayoutParams layoutParams);

	/** The ad's screen over the app was closed. */
	void onAdResume();

	/** The ad opened a screen over the app. */
	void onAdSuspend();
}
