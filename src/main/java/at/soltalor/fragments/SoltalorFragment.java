/*
 * Base fragment that gives subclasses a helper for reporting a button press to Google Analytics as
 * a ui_action event.
 */
package at.soltalor.fragments;

import android.support.v4.app.Fragment;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class SoltalorFragment extends Fragment {

	/**
	 * The given name becomes the event label and the event carries no value. Nothing is sent if no
	 * tracker instance is returned.
	 */
	public void trackClickGA(String name) {
		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());

		if (easyTracker != null){
			easyTracker.send(MapBuilder
				      .createEvent("ui_action",     // Event category (required)
				                   "button_press",  // Event action (required)
				                   name,   // Event label
				                   null)            // Event value
				      .build()
				  );
		}
		
	}
}
