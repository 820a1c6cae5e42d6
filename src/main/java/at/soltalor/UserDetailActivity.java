/*
 * Shows a UserDetailFragment for the userID extra, passing on the edit flag, in the whole content
 * area, with an up button in the action bar.
 */
package at.soltalor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import at.soltalor.fragments.UserDetailFragment_;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;

@EActivity
public class UserDetailActivity extends SoltalorActivity
{

	@Extra
	Integer userID;
	@Extra
	Boolean edit;
	@Extra
	Boolean editPhoto;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
		// Only on first creation; after recreation the FragmentManager brings back the existing
		// fragment.
		if (savedInstanceState == null) 
		{
	        Fragment fragment = UserDetailFragment_.builder().userID(userID).edit(edit).editPhoto(true).build();
	        addFragment(fragment, android.R.id.content, false);
	    }
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	} 
	
    /**
     * Replaces the container's content with the fragment and adds the transaction to the back
     * stack only when addToBackstack is true.
     */
    public void addFragment(Fragment fragment, int layoutId, boolean addToBackstack)
    {
    	FragmentManager fm = getSupportFragmentManager();
    	FragmentTransaction ft = fm.beginTransaction();
        if (addToBackstack)
        	ft.addToBackStack(null);
        ft.replace(layoutId, fragment);
        ft.commit();
    }
    
}
