/*
 * Stand-in for com.google.android.gms.maps.model.CameraPosition from Google Play services Maps v2
 * (see SupportMapFragment): where the map's camera looks and how far it is zoomed in.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
