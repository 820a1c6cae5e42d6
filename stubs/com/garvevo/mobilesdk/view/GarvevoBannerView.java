/*
 * Stand-in for the garvevo ad SDK's GarvevoBannerView (ad service). No ad server: every delivery
 * goes to the AdMob mediation adapter (the in-tree AdmobView), which shows the AdMob stand-in's
 * placeholder ad. load() starts a delivery and, with a refresh interval, a new one after each
 * interval; stop() ends that. The outcome of each delivery reaches the GarvevoBannerViewCallback.
 */
package com.garvevo.mobilesdk.view;

import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.garvevo.mobilesdk.configuration.BaseAdConfiguration;
import com.garvevo.mobilesdk.log.GarvevoLogger;
import com.garvevo.mobilesdk.mediation.admob.internal.AdmobView;
import com.garvevo.mobilesdk.model.AdAnimation;
import com.garvevo.mobilesdk.model.internal.Ad;
import com.garvevo.mobilesdk.monitor.NetworkMonitor;
import com.garvevo.mobilesdk.view.internal.AdView;
import com.garvevo.mobilesdk.view.internal.AdViewCallback;

public class GarvevoBannerView extends FrameLayout {

	private static final GarvevoLogger LOGGER = GarvevoLogger.getInstance(GarvevoBannerView.class);
	private static final int FLIP_DURATION_MS = 400;

	private final NetworkMonitor networkMonitor = new NetworkMonitor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BaseAdConfiguration adConfiguration;
	private GarvevoBannerViewCallback viewCallback;
	/** The ad on show, and the one still loading. */
	private AdmobView currentAd, loadingAd;
	private boolean running;

	private final Runnable nextDelivery = new Runnable() {
		@Override
		public void run() {
			if (running)
				deliver();
		}
	};

	public GarvevoBannerView(Context context) {
		super(context);
	}

	public BaseAdConfiguration getAdConfiguration() {
		return adConfiguration;
	}

	public void setAdConfiguration(BaseAdConfiguration adConfiguration) {
		this.adConfiguration = adConfiguration;
	}

	public void setViewCallback(GarvevoBannerViewCallback viewCallback) {
		this.viewCallback = viewCallback;
	}

	/** Starts delivering ads. */
	public void load() {
		running = true;
		deliver();
	}

	/** Stops delivering: no further ad is requested, and one still loading is dropped. */
	public void stop() {
		running = false;
		handler.removeCallbacks(nextDelivery);
		if (loadingAd != null && loadingAd.canStop())
			drop(loadingAd);
	}

	/**
	 * A list that recycles the banner takes it off the window, and the AdMob adapter stops its
	 * load there; so a delivery still loading when the banner comes back is made again.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running && loadingAd != null) {
			handler.removeCallbacks(nextDelivery);
			handler.post(nextDelivery);
		}
	}

	private void deliver() {
		if (loadingAd != null)
			drop(loadingAd);
		Ad delivery = new Ad(UUID.randomUUID().toString(), adConfiguration.getAdAnimation(), adConfiguration.getRefreshInterval());
		AdmobView ad = new AdmobView((Activity) getContext(), adConfiguration, delivery, networkMonitor);
		ad.setAdViewCallback(adViewCallback);
		loadingAd = ad;
		addView(ad, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		ad.onAddedToParent(this);
		ad.loadContent(hashCode());
	}

	private void drop(AdmobView ad) {
		if (ad == loadingAd)
			loadingAd = null;
		if (ad == currentAd)
			currentAd = null;
		removeView(ad);
		ad.onRemovedFromAdContainer();
	}

	private void scheduleNext(Integer refreshInterval) {
		if (running && refreshInterval != null && refreshInterval > 0)
			handler.postDelayed(nextDelivery, refreshInterval * 1000L);
	}

	private final AdViewCallback adViewCallback = new AdViewCallback() {
		@Override
		public void adViewDidLoad(AdView adView) {
			if (adView != loadingAd)
				return;
			if (currentAd != null)
				drop(currentAd);
			currentAd = loadingAd;
			loadingAd = null;
			if (currentAd.getAdAnimation() == AdAnimation.FLIP_FROM_LEFT) {
				currentAd.setRotationY(-90f);
				currentAd.animate().rotationY(0f).setDuration(FLIP_DURATION_MS);
			}
			if (viewCallback != null)
				viewCallback.onAdSuccess();
			scheduleNext(currentAd.getRefreshInterval());
		}

		@Override
		public void adViewDidFailLoading(AdView adView, Exception error) {
			if (adView != loadingAd)
				return;
			LOGGER.d("Ad failed: " + (error != null ? error.getMessage() : "no reason"));
			Integer refreshInterval = loadingAd.getRefreshInterval();
			drop(loadingAd);
			if (viewCallback != null)
				viewCallback.onAdFailure();
			scheduleNext(refreshInterval);
		}

		@Override
		public void adViewDidExpand(AdView adView) {
			if (viewCallback != null)
				viewCallback.onAdSuspend();
		}

		@Override
		public void adViewDidClose(AdView adView) {
			if (viewCallback != null)
				viewCallback.onAdResume();
		}

		@Override
		public void onInterstitialDismiss(AdView adView) {
			if (viewCallback != null)
				viewCallback.onAdResume();
		}
	};
}
