/*
 * Adapts an AdMob interstitial to the SDK's AdView interface. loadContent attaches adListener and
 * then does one of two things: it reports an immediate failure when the AdMob configuration asks
 * for one, or it requests an ad on the UI thread. The listener then drives the lifecycle: a
 * received ad counts as an impression and is shown at once, and presenting it counts a view and
 * signals the load. Failure and dismissal go to the callback. setAdViewCallback must be called
 * before loadContent, since every path dereferences adViewCallback, and each report reads the
 * delivery ID of the current mediationConfig.
 */
package com.garvevo.mobilesdk.mediation.admob.internal;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.garvevo.mobilesdk.configuration.BaseAdConfiguration;
import com.garvevo.mobilesdk.log.GarvevoLogger;
import com.garvevo.mobilesdk.mediation.MediationReporter;
import com.garvevo.mobilesdk.model.AdAnimation;
import com.garvevo.mobilesdk.model.internal.AdStatus;
import com.garvevo.mobilesdk.model.internal.AdType;
import com.garvevo.mobilesdk.model.internal.MediationPartnerId;
import com.garvevo.mobilesdk.monitor.NetworkMonitor;
import com.garvevo.mobilesdk.view.internal.AdView;
import com.garvevo.mobilesdk.view.internal.AdViewCallback;
import com.garvevo.mobilesdk.view.internal.SafeRunnable;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

public class AdmobInterstitialView extends InterstitialAd implements AdView {

	private static final GarvevoLogger LOGGER = GarvevoLogger.getInstance(AdmobInterstitialView.class);

	private Context context;
	private BaseAdConfiguration adConfiguration;
	/**
	 * Source of animation, refresh interval and delivery ID; replaced by refresh.
	 */
	private com.garvevo.mobilesdk.model.internal.Ad mediationConfig;
	/**
	 * Reports impressions, views and errors under the AdMob partner name.
	 */
	private MediationReporter reporter;
	private AdViewCallback adViewCallback;
	private Activity activity;
	
	@SuppressWarnings("deprecation")
	public AdmobInterstitialView(Activity activity, BaseAdConfiguration adConfiguration, com.garvevo.mobilesdk.model.internal.Ad mediationConfig, NetworkMonitor networkMonitor) {
		super(activity, adConfiguration.getAdmobConfiguration().getAdUnitId());
		this.context = activity;
		this.reporter = new MediationReporter(networkMonitor, MediationPartnerId.ADMOB.getPartnerName());
		this.activity = activity;
		this.adConfiguration = adConfiguration;
		this.mediationConfig = mediationConfig;
	}

	@Override
	public AdAnimation getAdAnimation() {
		return this.mediationConfig.getAnimation();
	}

	@Override
	public AdStatus getAdStatus() {
		// we use the adViewCallback instead to report the status of the ad (LOADED, FAILED_TO_LOAD)
		return AdStatus.SUCCESS;
	}

	@Override
	public AdViewCallback getAdViewCallback() {
		return this.adViewCallback;
	}

	@Override
	public Integer getRefreshInterval() {
		return this.mediationConfig.getRefreshInterval();
	}

	@Override
	public boolean isViewable() {
		return true;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void loadContent(int containerAdapterHashcode) {
		// The listener is set on each load so that the AdMob callbacks reach this instance.
		setAdListener(this.adListener);
		// The configured failure skips the request and the error report, and passes a null view
		// with a bare Exception.
		if (adConfiguration.getAdmobConfiguration().isFailLoad()){
			this.adViewCallback.adViewDidFailLoading(null, new Exception());
		}else {
			// runOnUiThread runs the load directly when already on the UI thread and posts it
			// otherwise.
			activity.runOnUiThread(new SafeRunnable() {
				@Override
				public void safeRun() {
					// load ad with configuration
					loadAd(adConfiguration.getAdmobConfiguration().getAdRequest());
				}
			});
		}
	}

	@Override
	public void onAddedToParent(ViewGroup containerOnWhichAdded) {
		// nothing to do
	}

	@Override
	public void setAdViewCallback(AdViewCallback adViewCallback) {
		this.adViewCallback = adViewCallback;
	}

	@Override
	public void setViewable(boolean isViewable) {
		// can't be supported
	}

	protected void onDetachedFromWindow() {
		stopLoading();
	}

	@Override
	public void setExpandingEnabled(boolean enabled) {
		// not supported
	}

	@Override
	public void setClickingEnabled(boolean enabled) {
		// not supported
	}

	/**
	 * Only swaps the config. No new ad is requested, but later reports use the new delivery ID.
	 */
	@Override
	public void refresh(com.garvevo.mobilesdk.model.internal.Ad mediationConfig) {
		this.mediationConfig = mediationConfig;
	}

	@Override
	public void onRemovedFromAdContainer() {
		// nothing to do
	}

	@Override
	public boolean canStop() {
		return true;
	}

	@Override
	public void onContainerPositionChanged(int x, int y, int width, int height) {
		// nothing to do
	}
	
	private AdListener adListener = new AdListener() {
		@Override
		public void onDismissScreen(Ad arg0) {
			LOGGER.d("onDismissScreen");
			// Dismissal is signalled with a null view rather than this instance.
			adViewCallback.onInterstitialDismiss(null);
		}
		
		@Override
		public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			LOGGER.d("onFailedToReceiveAd");

			reporter.reportError(context, adConfiguration, mediationConfig.getDeliveryID());
			// The AdMob error code is appended to the message passed to the callback.
			adViewCallback.adViewDidFailLoading(null, new Exception("Failed to load AdMob ad, error code: " + arg1));
		}
		
		@Override
		public void onLeaveApplication(Ad arg0) {
			LOGGER.d("onLeaveApplication");
		}

		@Override
		public void onPresentScreen(Ad arg0) {
			LOGGER.d("onPresentScreen");
			
			// adViewDidLoad fires here, once the ad is on screen, not when it is received.
			reporter.reportView(context, adConfiguration, mediationConfig.getDeliveryID());
			adViewCallback.adViewDidLoad(AdmobInterstitialView.this);
		}

		@Override
		public void onReceiveAd(Ad arg0) {
			LOGGER.d("onReceivedAd");
			
			// The impression is counted before show, so it comes before the view report from
			// onPresentScreen.
			reporter.reportImpression(context, adConfiguration, mediationConfig.getDeliveryID());
			show();
		}
	};
	
	@Override
	public AdType getAdType() {
		return AdType.MEDIATION;
	}
	
	@Override
	public com.garvevo.mobilesdk.model.internal.Ad getMediationConfig() {
		return mediationConfig;
	}
}
