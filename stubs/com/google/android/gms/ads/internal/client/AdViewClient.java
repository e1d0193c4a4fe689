// Stand-in for the Mobile Ads SDK's banner client behind a banner view (an ad service, not rebuilt
// here): it checks and logs each load, which finds no ad (no fill); nothing shows.
package com.google.android.gms.ads.internal.client;

import android.util.Log;

import com.google.android.gms.ads.AdSize;

import r2.o1_2;

public final class AdViewClient {
    private static final String TAG = "Ads";
    private String adUnitId;
    private AdSize adSize;
    private o1_2 request;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** The request of the last load. */
    public o1_2 getRequest() {
        return request;
    }

    /** Loads an ad for the request. */
    public void m(o1_2 request) {
        if (adUnitId == null || adSize == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before a load.");
        }
        this.request = request;
        Log.i(TAG, "Banner " + adUnitId + " " + adSize + " [" + request + "]: no fill");
    }

    /** Pauses the banner. */
    public void n() {
        Log.i(TAG, "Banner " + adUnitId + " paused");
    }

    /** Destroys the banner. */
    public void k() {
        Log.i(TAG, "Banner " + adUnitId + " destroyed");
    }
}
