package at.soltalor;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import at.soltalor.fragments.DetailsFragmentX_;
import at.soltalor.model.Advert;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;

/**
 * Shows one advert in the details fragment. The fragment sets this screen's result and closes
 * it; a push reaches the fragment through SoltalorActivity.pushReceived.
 */
@EActivity
public class AdvertDetailsActivity extends SoltalorActivity
{

	@Extra("myDateExtra")
	Advert advert;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// After recreation the FragmentManager restores the fragment itself.
		if (savedInstanceState == null)
		{
			Fragment fragment = DetailsFragmentX_.builder().advert(advert).build();
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

}
