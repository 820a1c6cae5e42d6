/*
 * Stand-in for the legacy AdMob SDK's Ad (ad service): what an AdListener's callbacks are about,
 * either an AdView or an InterstitialAd.
 */
package com.google.ads;

public interface Ad {
}
