/*
 * Stand-in for the garvevo ad SDK's MediationReporter (ad service): reports what happened to a
 * mediated ad delivery. There is no ad server in the stand-in, so each report is written to the
 * SDK log.
 */
package com.garvevo.mobilesdk.mediation;

import android.content.Context;

import com.garvevo.mobilesdk.configuration.BaseAdConfiguration;
import com.garvevo.mobilesdk.log.GarvevoLogger;
import com.garvevo.mobilesdk.monitor.NetworkMonitor;

public class MediationReporter {

	private static final GarvevoLogger LOGGER = GarvevoLogger.getInstance(MediationReporter.class);

	private final String partnerName;

	public MediationReporter(NetworkMonitor networkMonitor, String partnerName) {
		this.partnerName = partnerName;
	}

	public void reportError(Context context, BaseAdConfiguration adConfiguration, String deliveryID) {
		report("error", deliveryID);
	}

	public void reportImpression(Context context, BaseAdConfiguration adConfiguration, String deliveryID) {
		report("impression", deliveryID);
	}

	public void reportView(Context context, BaseAdConfiguration adConfiguration, String deliveryID) {
		report("view", deliveryID);
	}

	private void report(String event, String deliveryID) {
		LOGGER.d(partnerName + " " + event + ", delivery " + deliveryID);
	}
}
