/*
 * Stand-in for the legacy AdMob SDK's InterstitialAd (ad service). No network: loadAd "receives" a
 * placeholder ad and tells the AdListener on the main looper (INVALID_REQUEST without an ad unit
 * id); show() presents it as a full-screen dialog with the word "Anzeige", whose dismissal is
 * reported too.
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
	private final String adUnitId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;
	private Runnable pendingLoad;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Requests an ad; the outcome reaches the AdListener on the main looper. */
	public void loadAd(AdRequest request) {
		stopLoading();
		pendingLoad = new Runnable() {
			@Override
			public void run() {
				pendingLoad = null;
				if (adUnitId == null || adUnitId.length() == 0) {
					if (adListener != null)
						adListener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.INVALID_REQUEST);
					return;
				}
				ready = true;
				if (adListener != null)
					adListener.onReceiveAd(InterstitialAd.this);
			}
		};
		handler.post(pendingLoad);
	}

	/** Drops a request that has not been answered yet. */
	public void stopLoading() {
		if (pendingLoad != null) {
			handler.removeCallbacks(pendingLoad);
			pendingLoad = null;
		}
	}

	/** Presents the received ad once; does nothing while no ad has been received. */
	public void show() {
		if (!ready)
			return;
		ready = false;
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
				if (adListener != null)
					adListener.onDismissScreen(InterstitialAd.this);
			}
		});
		dialog.show();
		if (adListener != null)
			adListener.onPresentScreen(this);
	}
}
