/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment from Google Play services Maps v2.
 * The served play-services-maps versions are built on AndroidX and have no getMap(), so they do
 * not fit this support-library app. A support-v4 Fragment, usable from a layout <fragment> tag or
 * through newInstance(), whose getMap() gives the GoogleMap stand-in and whose view is that map's
 * view.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	public final GoogleMap getMap() {
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return mMap.createView(inflater.getContext());
	}

	@Override
	public void onDestroyView() {
		mMap.destroyView();
		super.onDestroyView();
	}
}
