package at.soltalor;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import at.soltalor.push.PushReceiver;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Base of the app's activities: click tracking, push delivery to the activity in front, and Up
 * closing the screen.
 */
public class SoltalorActivity extends ActionBarActivity {

	/**
	 * The activity between onResume and onPause, the one a push is delivered to. Null while no
	 * screen of the app is in front.
	 */
	private static SoltalorActivity resumedActivity;

	public static SoltalorActivity getResumedActivity() {
		return resumedActivity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumedActivity = this;
	}

	@Override
	protected void onPause() {
		if (resumedActivity == this) {
			resumedActivity = null;
		}
		super.onPause();
	}

	/**
	 * Sends a button_press event with name as category and value as label. Nothing is sent when
	 * no tracker is returned.
	 */
	public void trackClickGA(String name, String value) {
		EasyTracker easyTracker = EasyTracker.getInstance(this);

		if (easyTracker != null) {
			easyTracker.send(MapBuilder.createEvent(name, "button_press", value, null).build());
		}
	}

	/**
	 * A push arrived while this activity is in front. It is handed to the fragment hosted in the
	 * content view, if that fragment takes pushes; subclasses add their own handling.
	 */
	public void pushReceived(int context, int id) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (fragment instanceof PushReceiver) {
			((PushReceiver) fragment).pushReceived(context, id);
		}
	}

	/**
	 * Up closes the screen and goes back to the one below it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
