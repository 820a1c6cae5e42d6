/*
 * Stand-in for com.google.android.gms.maps.model.LatLng from Google Play services Maps v2, whose
 * served versions no longer fit the app (see SupportMapFragment). A geographic position: the
 * latitude is clamped to -90..90 and the longitude wrapped into -180..180.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
		if (longitude >= -180.0 && longitude < 180.0) {
			this.longitude = longitude;
		} else {
			this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
		}
	}
}
