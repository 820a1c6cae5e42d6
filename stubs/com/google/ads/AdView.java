/*
 * Stand-in for the legacy AdMob SDK's AdView (ad service). No network: loadAd "receives" a
 * placeholder ad, a coloured box with the word "Anzeige", and tells the AdListener on the main
 * looper.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {

	private static final int AD_COLOR = 0xFFFFC107;
	private static final int TEXT_COLOR = 0xFF000000;
	private static final String AD_TEXT = "Anzeige";

	private final AdSize adSize;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AdListener adListener;
	private boolean hasAd;

	private final Runnable receive = new Runnable() {
		@Override
		public void run() {
			hasAd = true;
			invalidate();
			adListener.onReceiveAd(AdView.this);
		}
	};

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		textPaint.setColor(TEXT_COLOR);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.getWidth() * density), widthMeasureSpec),
				resolveSize((int) (adSize.getHeight() * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!hasAd)
			return;
		canvas.drawColor(AD_COLOR);
		float baseline = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2;
		canvas.drawText(AD_TEXT, getWidth() / 2f, baseline, textPaint);
	}
}
