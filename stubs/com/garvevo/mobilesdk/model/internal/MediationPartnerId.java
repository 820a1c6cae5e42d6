/*
 * Stand-in for the garvevo ad SDK's MediationPartnerId (ad service): the ad networks the SDK
 * mediates, with the name used in their reports.
 */
package com.garvevo.mobilesdk.model.internal;

public enum MediationPartnerId {
	ADMOB("admob");

	private final String partnerName;

	private MediationPartnerId(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getPartnerName() {
		return partnerName;
	}
}
