// Stand-in for the ad service's SDK, which no registry serves: see README. No ad is ever served.
package com.google.android.gms.ads;

/**
 * Hears how an ad load ended. Every method does nothing unless overridden.
 */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
