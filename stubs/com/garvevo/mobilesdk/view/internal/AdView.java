/*
 * Stand-in for the garvevo ad SDK's internal AdView (ad service): what a mediation adapter (such
 * as the in-tree AdmobView) offers the banner that hosts it.
 */
package com.garvevo.mobilesdk.view.internal;

import android.view.ViewGroup;

import com.garvevo.mobilesdk.model.AdAnimation;
import com.garvevo.mobilesdk.model.internal.Ad;
import com.garvevo.mobilesdk.model.internal.AdStatus;
import com.garvevo.mobilesdk.model.internal.AdType;

public interface AdView {

	AdAnimation getAdAnimation();

	AdStatus getAdStatus();

	AdType getAdType();

	Ad getMediationConfig();

	AdViewCallback getAdViewCallback();

	/** Must be set before loadContent; the outcome of a load is reported to it. */
	void setAdViewCallback(AdViewCallback adViewCallback);

	/** Seconds until the next ad, or null/0 for none. */
	Integer getRefreshInterval();

	boolean isViewable();

	void setViewable(boolean isViewable);

	void loadContent(int containerAdapterHashcode);

	void refresh(Ad mediationConfig);

	/** Whether the host may drop this ad view while it is still loading. */
	boolean canStop();

	void onAddedToParent(ViewGroup containerOnWhichAdded);

	void onRemovedFromAdContainer();

	void onContainerPositionChanged(int x, int y, int width, int height);

	void setExpandingEnabled(boolean enabled);

	void setClickingEnabled(boolean enabled);
}
