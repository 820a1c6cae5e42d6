/*
 * Places the adverts passed in by intent on a Google map and opens an advert's details when the
 * info window of its marker is tapped. Each resume clears the map, adds one marker per advert,
 * records which advert each marker id belongs to, and grows a bounds builder with each position.
 * zoom() later uses that builder to fit the camera. The info-window listener resolves the tapped
 * marker through the same id map, so lookups only work for markers added in the latest pass.
 */
package at.soltalor;

import android.os.Bundle;

import at.soltalor.model.Advert;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;

import java.util.ArrayList;
import java.util.HashMap;

@EActivity
public class MapActivity extends SoltalorActivity{

	private GoogleMap map;
	LatLngBounds.Builder builder;
	/**
	 * Keys are the ids returned by addMarker in onResume; the info-window listener reads them to
	 * get the full Advert back.
	 */
	HashMap<String, Advert> extraMarkerInfo = new HashMap<String, Advert>();

	/**
	 * Filled from the intent extra "myDateExtra"; onResume iterates it without a null check, so
	 * the extra must be supplied.
	 */
	@Extra("myDateExtra")
	ArrayList<Advert> mAdverts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The fragment with id map comes from activity_map, which onCreate sets as the content
		// view before any resume.
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// A new builder on every resume means the bounds cover only the markers added in this
		// pass. The markers of an earlier pass are removed first, so none is shown twice.
		builder = new LatLngBounds.Builder();
		map.clear();
		extraMarkerInfo.clear();
		
		for (int i = 0; i < mAdverts.size(); i++)
		{
			LatLng position = new LatLng(mAdverts.get(i).getLocation().getLatitude(), mAdverts.get(i).getLocation().getLongitude());
			Marker marker = map.addMarker(new MarkerOptions().position(position).title(mAdverts.get(i).getTitle()).snippet(mAdverts.get(i).getDescription()));
			// Only title and description go on the marker itself, so the whole Advert is kept
			// here, keyed by marker id.
			extraMarkerInfo.put(marker.getId(), mAdverts.get(i));
			builder.include(marker.getPosition());
		}

		// zoom only registers a camera listener; the camera moves later, after every marker of
		// this pass is in the builder.
		zoom();
			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {	
				@Override
				public void onInfoWindowClick(Marker arg0) {
					Advert advert = extraMarkerInfo.get(arg0.getId());
					startDetailsView(advert);
				}
			});
	}
	
	
	public void startDetailsView(Advert advert)
	{
		// Starts details with request code 903 and then closes the map, so going back from details
		// does not return here.
		AdvertDetailsActivity_.intent(this).advert(advert).startForResult(903);
		finish();
		
	}
	
	// Fits the camera to all markers once the map has been laid out
	public void zoom() 
	{
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
		    @Override
		    public void onCameraChange(CameraPosition arg0) {
		    	try {
		    		// Pads the bounds by 10 px; if build() throws because no point was included,
		    		// as with an empty advert list, the exception is swallowed and the listener
		    		// stays set.
		    		map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10));
			    	// Removed after the first successful fit, so later user pans do not snap the
			    	// camera back.
			    	map.setOnCameraChangeListener(null);
				} catch (Exception e) {
				}
		    	
		    }
		});
	}
	
}
