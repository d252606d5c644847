// Stand-in for the ad service's SDK, which no registry serves: see README. No ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner that never gets an ad: each load reports failure to its listener.
 */
public class AdView extends View implements AdRequest.AdHolder {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        AdRequest.reportNoFill(this);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    @Override
    public AdListener listener() {
        return adListener;
    }
}
