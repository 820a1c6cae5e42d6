/*
 * Adapts an AdMob banner to the SDK's AdView interface. loadContent attaches adListener and
 * requests an ad on the UI thread. The listener then turns AdMob events into reports through
 * MediationReporter and calls on adViewCallback. Every received ad counts as an impression, but
 * isLoaded lets only the first one signal the load and count a view. A failure is reported, passed
 * to the callback and stops loading. setAdViewCallback must be called before loadContent, and each
 * report reads the delivery ID of the current mediationConfig.
 */
package com.garvevo.mobilesdk.mediation.admob.internal;

import android.app.Activity;
import android.view.ViewGroup;

import com.garvevo.mobilesdk.configuration.BaseAdConfiguration;
import com.garvevo.mobilesdk.log.GarvevoLogger;
import com.garvevo.mobilesdk.mediation.MediationReporter;
import com.garvevo.mobilesdk.model.AdAnimation;
import com.garvevo.mobilesdk.model.internal.AdStatus;
import com.garvevo.mobilesdk.model.internal.AdType;
import com.garvevo.mobilesdk.model.internal.MediationPartnerId;
import com.garvevo.mobilesdk.monitor.NetworkMonitor;
import com.garvevo.mobilesdk.view.internal.AdViewCallback;
import com.garvevo.mobilesdk.view.internal.SafeRunnable;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class AdmobView extends AdView implements com.garvevo.mobilesdk.view.internal.AdView {

	private static final GarvevoLogger LOGGER = GarvevoLogger.getInstance(AdmobView.class);

	private MediationReporter reporter;
	private AdViewCallback adViewCallback;
	private BaseAdConfiguration adConfiguration;
	/**
	 * Source of animation, refresh interval and delivery ID; replaced by refresh.
	 */
	private com.garvevo.mobilesdk.model.internal.Ad mediationConfig;
	private Activity activity;
	/**
	 * Set by the first received ad and not reset here, so later ads only count impressions.
	 */
	private boolean isLoaded = false;
	
	public AdmobView(Activity activity, BaseAdConfiguration adConfiguration, com.garvevo.mobilesdk.model.internal.Ad mediationConfig, NetworkMonitor networkMonitor) {
		// Ad size and unit ID both come from the AdMob part of the configuration.
		super(activity, adConfiguration.getAdmobConfiguration().getAdSize(), adConfiguration.getAdmobConfiguration().getAdUnitId());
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
		// The listener is set on each load so that the AdMob callbacks reach this view.
		setAdListener(this.adListener);

		activity.runOnUiThread(new SafeRunnable() {
			@Override
			public void safeRun() {
				// load ad with configuration
				loadAd(adConfiguration.getAdmobConfiguration().getAdRequest());
			}
		});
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

	@Override
	protected void onDetachedFromWindow() {
		// Pending loading stops before the framework detaches the view.
		stopLoading();
		super.onDetachedFromWindow();
	}
	
	@Override
	public void setExpandingEnabled(boolean enabled) {
		// not supported
	}
	
	@Override
	public void setClickingEnabled(boolean enabled) {
		// not supported
	}
	
	@Override
	public void refresh(com.garvevo.mobilesdk.model.internal.Ad mediationConfig) {
		// Only swaps the config. No request is made here, and the next report uses the new
		// delivery ID.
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
			// Dismissing the screen the ad opened reports the view as closed.
			adViewCallback.adViewDidClose(AdmobView.this);
		}
		@Override
		public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			LOGGER.d("onFailedToReceiveAd");

			// The error report, the callback and stopLoading run for every failure, whether or not
			// an ad loaded earlier.
			reporter.reportError(getContext(), adConfiguration, mediationConfig.getDeliveryID());
			adViewCallback.adViewDidFailLoading(AdmobView.this, new Exception("Failed to load AdMob ad, error code: " + arg1));

			// stop the bad ad
			stopLoading();
		}
		@Override
		public void onLeaveApplication(Ad arg0) {
			LOGGER.d("onLeaveApplication");
		}
		@Override
		public void onPresentScreen(Ad arg0) {
			LOGGER.d("onPresentScreen");

			// Opening the ad's full-screen content is reported as an expansion.
			adViewCallback.adViewDidExpand(AdmobView.this);
		}
		@Override
		public void onReceiveAd(Ad arg0) {
			LOGGER.d("onReceivedAd");

			reporter.reportImpression(getContext(), adConfiguration, mediationConfig.getDeliveryID());
			if (!isLoaded) {
				isLoaded = true;
				// With isFailLoad set, the first received ad is reported as a failure and no view
				// is counted. It still counts as an impression above.
				if (adConfiguration.getAdmobConfiguration().isFailLoad()) {
					adViewCallback.adViewDidFailLoading(AdmobView.this, new Exception("Failed to load AdMob ad."));
				} else {
					adViewCallback.adViewDidLoad(AdmobView.this);
					// The view is reported after adViewDidLoad, and only on this success path.
					reporter.reportView(getContext(), adConfiguration, mediationConfig.getDeliveryID());
				}
			}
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
