/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory from Google Play services Maps v2
 * (see SupportMapFragment): makes the camera moves that GoogleMap applies.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}

	/** Keeps the target and changes only the zoom. */
	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}

	/**
	 * Centres the bounds with the highest zoom that fits them, padding pixels from each edge. Like
	 * the real one it throws IllegalStateException when applied before the map is laid out.
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds, padding);
	}
}
