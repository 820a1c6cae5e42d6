/*
 * Hosts a SellFragment built with the advert extra, filling the whole content area, to edit that
 * advert. Activity results with request code 1001 are passed on to the fragment. Location updates
 * run while the activity is in the foreground: requested in onResume, removed in onPause.
 */
package at.soltalor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import at.soltalor.fragments.SellFragment;
import at.soltalor.fragments.SellFragment_;
import at.soltalor.model.Advert;
import at.soltalor.utils.SoltaLorLocation;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;

@EActivity
public class UpdateActivity extends SoltalorActivity
{

	/**
	 * Set only when onCreate runs without saved state.
	 */
	Fragment fragment;
	
	@Extra
	Advert advert;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
			// Results for request code 1001 are forwarded to the hosted SellFragment.
			case 1001:
				((SellFragment)fragment).onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		// On recreation the FragmentManager restores the existing fragment, so adding another
		// would show two.
		if (savedInstanceState == null) 
		{
			fragment = SellFragment_.builder().advert(advert).build();
			addFragment(fragment, android.R.id.content, false);
		}
    }
	
	public void addFragment(Fragment fragment, int layoutId, boolean addToBackstack)
	{
    	FragmentManager fm = getSupportFragmentManager();
    	FragmentTransaction ft = fm.beginTransaction();
        if (addToBackstack)
        	ft.addToBackStack(null);
        // replace swaps out whatever is in the container; the back stack is used only when asked.
        ft.replace(layoutId, fragment);
        ft.commit();
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		SoltaLorLocation.requestUpdates();
	}
	
	@Override
	protected void onPause()
	{
		// Removed before super.onPause, mirroring the request in onResume.
		SoltaLorLocation.removeUpdates();
		super.onPause();
	}
	
}
