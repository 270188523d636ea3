/*
 * Stand-in for the Google Mobile Ads SDK, which has no service here: no ad ever loads, and the
 * app runs through it as it would with no fill.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Shows nothing: no interstitial ever loads. */
    public void show() {
    }
}
