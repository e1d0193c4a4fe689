// Stand-in for the Mobile Ads SDK's AdSize (an ad service, not rebuilt here): a banner width and
// height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as the given width in dp, with the standard banner height for it. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, width >= 728 ? 90 : 50);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
