package at.soltalor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import at.soltalor.App;

/**
 * Shows toasts from any thread by posting them to the main thread.
 */
public class UIThread {

	/**
	 * Without a context the application's is used.
	 */
	public static void toast(final Context context, final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context != null ? context : App.getInstance(), text, duration).show();
			}
		});
	}

}
