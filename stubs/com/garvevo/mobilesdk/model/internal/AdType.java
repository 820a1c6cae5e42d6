/*
 * Stand-in for the garvevo ad SDK's AdType (ad service): where an ad view's ad comes from. Only
 * mediated ads (another network's SDK, e.g. AdMob) exist in the stand-in.
 */
package com.garvevo.mobilesdk.model.internal;

public enum AdType {
	MEDIATION
}
