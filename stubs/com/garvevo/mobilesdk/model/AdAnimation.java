/*
 * Stand-in for the garvevo ad SDK's AdAnimation (ad service): how the banner brings in a newly
 * loaded ad. No animation is null.
 */
package com.garvevo.mobilesdk.model;

public enum AdAnimation {
	/** The ad turns in about its vertical axis, from the left. */
	FLIP_FROM_LEFT
}
