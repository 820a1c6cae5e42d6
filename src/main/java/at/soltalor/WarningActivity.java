/*
 * Screen asking the user to turn on location: its button opens the system location settings and
 * closes the screen, and the help menu item also just closes it.
 */
package at.soltalor;

import android.content.Intent;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;

@EActivity(R.layout.activity_warning)
@OptionsMenu(R.menu.hilfe)
public class WarningActivity extends SoltalorActivity
{
	
	@Click
	public void warning_ortungactivieren()
	{
		// This action string opens the system location-source settings; finishing afterwards means
		// going back from settings skips this screen.
		Intent i = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
		startActivity(i);

		finish();
	} 
	
	@OptionsItem
		public void action_help()
		{
		  finish();
		}

}
