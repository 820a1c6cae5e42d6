package at.soltalor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import at.soltalor.SoltalorActivity;

/**
 * Receives a push as the broadcast "at.soltalor.PUSH" with the int extras "context" and "id",
 * and hands it to the activity in front. A push while no screen is in front is dropped; the
 * notifications list fetches it from the server later.
 */
public class PushIntentReceiver extends BroadcastReceiver {

	/**
	 * Runs on the main thread, as the activity expects.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		SoltalorActivity activity = SoltalorActivity.getResumedActivity();
		if (activity != null) {
			activity.pushReceived(intent.getIntExtra("context", -1), intent.getIntExtra("id", -1));
		}
	}

}
