// Stand-in for the Mobile Ads SDK's MobileAds (an ad service, not rebuilt here): initialising only
// logs once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private static boolean initialized;

    /** Initialises the SDK. */
    public static synchronized void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            Log.i("Ads", "Mobile Ads initialised for " + context.getPackageName());
        }
    }
}
