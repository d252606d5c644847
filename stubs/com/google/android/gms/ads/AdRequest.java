// Stand-in for the ad service's SDK, which no registry serves: see README. No ad is ever served.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /**
     * The error code that every load reports: no ad to show.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Reports, on the main thread after the current work, that no ad was served to the listener
     * that is set at that time.
     */
    static void reportNoFill(final AdHolder holder) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (holder.listener() != null) {
                    holder.listener().onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    interface AdHolder {
        AdListener listener();
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
