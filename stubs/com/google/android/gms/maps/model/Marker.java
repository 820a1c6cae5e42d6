/*
 * Stand-in for com.google.android.gms.maps.model.Marker from Google Play services Maps v2 (see
 * SupportMapFragment): a marker that GoogleMap.addMarker placed, with an id unique on its map.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final String mId;
	private final LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;

	/** Made by GoogleMap.addMarker. */
	public Marker(String id, MarkerOptions options) {
		mId = id;
		mPosition = options.getPosition();
		mTitle = options.getTitle();
		mSnippet = options.getSnippet();
	}

	public String getId() {
		return mId;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
