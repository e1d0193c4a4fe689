// Stand-in for the Mobile Ads SDK's InterstitialAdLoadCallback (an ad service, not rebuilt here).
package com.google.android.gms.ads.interstitial;

import app.ads.AdLoadError;

public abstract class InterstitialAdLoadCallback {
    /** Called with the loaded interstitial. */
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    /** Called when the load failed. */
    public void onAdFailedToLoad(AdLoadError error) {
    }
}
