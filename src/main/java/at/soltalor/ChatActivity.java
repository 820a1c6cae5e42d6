package at.soltalor;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import at.soltalor.fragments.ChatFragment_;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;

/**
 * Shows the chat between buyer and seller of the advert given by advertID. A push reaches the
 * chat fragment through SoltalorActivity.pushReceived.
 */
@EActivity
public class ChatActivity extends SoltalorActivity
{

	@Extra("myDateExtra")
	Integer advertID;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// After recreation the FragmentManager restores the fragment itself.
		if (savedInstanceState == null)
		{
			Fragment fragment = ChatFragment_.builder().advertID(advertID).build();
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

}
