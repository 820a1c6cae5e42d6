/*
 * Stand-in for the legacy AdMob SDK's AdSize (ad service): an ad's size in dp.
 */
package com.google.ads;

public class AdSize {

	/** The standard 320x50 dp banner. */
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
