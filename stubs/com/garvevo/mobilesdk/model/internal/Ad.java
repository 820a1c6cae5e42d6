/*
 * Stand-in for the garvevo ad SDK's internal Ad (ad service): one delivery of a mediated ad, with
 * its delivery id, animation and refresh interval (seconds; null or 0 for no refresh).
 */
package com.garvevo.mobilesdk.model.internal;

import com.garvevo.mobilesdk.model.AdAnimation;

public class Ad {

	private final String deliveryID;
	private final AdAnimation animation;
	private final Integer refreshInterval;

	public Ad(String deliveryID, AdAnimation animation, Integer refreshInterval) {
		this.deliveryID = deliveryID;
		this.animation = animation;
		this.refreshInterval = refreshInterval;
	}

	public String getDeliveryID() {
		return deliveryID;
	}

	public AdAnimation getAnimation() {
		return animation;
	}

	public Integer getRefreshInterval() {
		return refreshInterval;
	}
}
