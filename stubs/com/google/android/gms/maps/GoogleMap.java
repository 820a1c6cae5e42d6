/*
 * Stand-in for com.google.android.gms.maps.GoogleMap from Google Play services Maps v2 (see
 * SupportMapFragment). A plain stand-in of the map renderer that draws no tiles: it keeps the
 * markers and the camera. Its view, shown by SupportMapFragment, lists the camera and every
 * marker, the title as a tappable row that fires the info-window listener and the snippet below
 * it. As on the real map, the camera-change listener hears of every camera move and of the
 * view's first layout a moment later, on the main thread.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Locale;

public final class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	/** The app passes none: the stand-in's camera moves at once. */
	public interface CancelableCallback {
	}

	private final ArrayList<Marker> mMarkers = new ArrayList<Marker>();
	private int mNextMarkerId;
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);

	private OnInfoWindowClickListener mInfoWindowClickListener;
	private OnCameraChangeListener mCameraChangeListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mCameraChangePending;

	/** The fragment's view while it exists. */
	private MapView mView;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + mNextMarkerId++, options);
		mMarkers.add(marker);
		if (mView != null) {
			mView.addMarkerRow(marker);
		}
		return marker;
	}

	/** Removes every marker; the camera stays. */
	public void clear() {
		mMarkers.clear();
		if (mView != null) {
			mView.removeMarkerRows();
		}
	}

	public void moveCamera(CameraUpdate update) {
		int width = mView != null ? mView.getWidth() : 0;
		int height = mView != null ? mView.getHeight() : 0;
		mCamera = update.apply(mCamera, width, height);
		if (mView != null) {
			mView.showCamera();
		}
		postCameraChange();
	}

	/** Moves the camera at once. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	/** A null listener stops the notifications. */
	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mCameraChangeListener = listener;
	}

	private void postCameraChange() {
		if (mCameraChangePending) {
			return;
		}
		mCameraChangePending = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCameraChangePending = false;
				if (mCameraChangeListener != null) {
					mCameraChangeListener.onCameraChange(mCamera);
				}
			}
		});
	}

	/** Made by SupportMapFragment.onCreateView. */
	View createView(Context context) {
		mView = new MapView(context);
		return mView;
	}

	/** Called by SupportMapFragment.onDestroyView. */
	void destroyView() {
		mView = null;
	}

	private final class MapView extends ScrollView {

		private final LinearLayout mRows;
		private final TextView mCameraText;
		private final int mPadding;

		MapView(Context context) {
			super(context);
			mPadding = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
			mRows = new LinearLayout(context);
			mRows.setOrientation(LinearLayout.VERTICAL);
			addView(mRows);
			mCameraText = new TextView(context);
			mCameraText.setPadding(mPadding, mPadding, mPadding, mPadding);
			mCameraText.setTextColor(Color.GRAY);
			mRows.addView(mCameraText);
			showCamera();
			for (Marker marker : mMarkers) {
				addMarkerRow(marker);
			}
		}

		void showCamera() {
			mCameraText.setText(String.format(Locale.US, "%.5f, %.5f  zoom %.1f", mCamera.target.latitude,
					mCamera.target.longitude, mCamera.zoom));
		}

		/** Every row below the camera's. */
		void removeMarkerRows() {
			mRows.removeViews(1, mRows.getChildCount() - 1);
		}

		void addMarkerRow(final Marker marker) {
			TextView title = new TextView(getContext());
			title.setText(marker.getTitle());
			title.setPadding(mPadding, mPadding, mPadding, 0);
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mInfoWindowClickListener != null) {
						mInfoWindowClickListener.onInfoWindowClick(marker);
					}
				}
			});
			mRows.addView(title);
			if (!TextUtils.isEmpty(marker.getSnippet())) {
				TextView snippet = new TextView(getContext());
				snippet.setText(marker.getSnippet());
				snippet.setTextColor(Color.GRAY);
				snippet.setPadding(mPadding, 0, mPadding, 0);
				mRows.addView(snippet);
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The real map reports its camera once it has been laid out.
			if (oldw == 0 && oldh == 0 && w > 0 && h > 0) {
				postCameraChange();
			}
		}
	}
}
