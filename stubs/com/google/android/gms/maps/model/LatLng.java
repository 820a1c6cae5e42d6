/*
 * Stand-in for com.google.android.gms.maps.model.LatLng from Google Play services Maps v2, whose
 * served versions no longer fit the app (see SupportMapFragment). A geographic position.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
