/*
 * Stand-in for the Google Mobile Ads SDK, which has no service here: no ad ever loads, and the
 * app runs through it as it would with no fill.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
