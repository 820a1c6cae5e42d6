/*
 * Stand-in for the garvevo ad SDK's AdStatus (ad service): the status an ad view reports. The
 * mediation adapters report their outcome through the AdViewCallback and always say SUCCESS here.
 */
package com.garvevo.mobilesdk.model.internal;

public enum AdStatus {
	SUCCESS
}
