/*
 * Stand-in for the legacy AdMob SDK's InterstitialAd (ad service). No network: loadAd "receives" a
 * placeholder ad and tells the AdListener on the main looper; show() presents it as a full-screen
 * dialog with the word "Anzeige", whose dismissal is reported too.
 */
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd implements Ad {

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;

	private final Runnable receive = new Runnable() {
		@Override
		public void run() {
			adListener.onReceiveAd(InterstitialAd.this);
		}
	};

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Requests an ad; it reaches the AdListener on the main looper. */
	public void loadAd(AdRequest request) {
		handler.post(receive);
	}

	/** Drops a request that has not been answered yet. */
	public void stopLoading() {
		handler.removeCallbacks(receive);
	}

	/** Presents the received ad. */
	public void show() {
		TextView placeholder = new TextView(activity);
		placeholder.setText("Anzeige");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(Color.BLACK);
		placeholder.setBackgroundColor(0xFFFFC107);
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(placeholder);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				adListener.onDismissScreen(InterstitialAd.this);
			}
		});
		dialog.show();
		adListener.onPresentScreen(this);
	}
}
