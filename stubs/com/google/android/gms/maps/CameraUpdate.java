/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate from Google Play services Maps v2 (see
 * SupportMapFragment): a camera move made by CameraUpdateFactory and applied by GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;
	/** Width and height of one map tile at zoom 0, in pixels. */
	private static final double TILE_SIZE = 256.0;

	/** The new target, or null to keep the current one. */
	private final LatLng mTarget;
	/** The new zoom, or NaN to keep the current one. */
	private final float mZoom;
	/** Bounds to fit into the map, or null. */
	private final LatLngBounds mBounds;
	private final int mPadding;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
		mBounds = null;
		mPadding = 0;
	}

	CameraUpdate(LatLngBounds bounds, int padding) {
		mTarget = null;
		mZoom = Float.NaN;
		mBounds = bounds;
		mPadding = padding;
	}

	/** The camera after this move, for a map of the given size in pixels. */
	CameraPosition apply(CameraPosition current, int width, int height) {
		if (mBounds != null) {
			return fitBounds(width, height);
		}
		LatLng target = mTarget != null ? mTarget : current.target;
		float zoom = Float.isNaN(mZoom) ? current.zoom : mZoom;
		return new CameraPosition(target, clampZoom(zoom));
	}

	/** The highest zoom that shows the whole bounds inside the padding (Web Mercator). */
	private CameraPosition fitBounds(int width, int height) {
		if (width == 0 || height == 0) {
			throw new IllegalStateException("Map size can't be 0. Layout has not yet happened for the map view.");
		}
		int innerWidth = Math.max(1, width - 2 * mPadding);
		int innerHeight = Math.max(1, height - 2 * mPadding);
		double lngFraction = (mBounds.northeast.longitude - mBounds.southwest.longitude) / 360.0;
		double latFraction = (mercatorY(mBounds.northeast.latitude) - mercatorY(mBounds.southwest.latitude))
				/ (2 * Math.PI);
		// A single position has no extent: its zoom is infinite and clamped to MAX_ZOOM.
		double zoomX = log2(innerWidth / (TILE_SIZE * lngFraction));
		double zoomY = log2(innerHeight / (TILE_SIZE * latFraction));
		return new CameraPosition(mBounds.getCenter(), clampZoom((float) Math.min(zoomX, zoomY)));
	}

	private static double mercatorY(double latitude) {
		double clamped = Math.max(-85.0, Math.min(85.0, latitude));
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2));
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}

	private static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
