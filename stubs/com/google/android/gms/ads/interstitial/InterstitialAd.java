// Stand-in for the Mobile Ads SDK's InterstitialAd (an ad service, not rebuilt here): a load
// answers through its callback on the main thread as a failed load with no fill, so no
// interstitial is ever shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.ads.AdConfig;
import app.ads.AdLoadError;

public abstract class InterstitialAd {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Loads an interstitial for the ad unit and answers through the callback. */
    public static void load(Context context, String adUnitId, AdConfig config, InterstitialAdLoadCallback callback) {
        Log.i("Ads", "Interstitial " + adUnitId + " [" + config.getRequest() + "]: no fill");
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new AdLoadError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")));
    }

    /** Shows the interstitial over the activity. */
    public abstract void show(Activity activity);
}
