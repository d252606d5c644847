// Stand-in for the ad service's SDK, which no registry serves: see README. No ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that is never loaded: each load reports failure to its listener, so
 * isLoaded() stays false and show() has nothing to show.
 */
public class InterstitialAd implements AdRequest.AdHolder {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        AdRequest.reportNoFill(this);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    @Override
    public AdListener listener() {
        return adListener;
    }
}
