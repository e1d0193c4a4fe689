package app.ads;

import com.google.android.gms.internal.ads.be0;

/**
 * Loads the config into the ad view and reports a state error.
 */
public final class AdViewLoader implements Runnable {
    public final BannerAdView adView;
    public final AdConfig adRequest;

    public AdViewLoader(BannerAdView adView, AdConfig adRequest) {
        this.adView = adView;
        this.adRequest = adRequest;
    }

    @Override
    public final void run() {
        try {
            // An IllegalStateException from loading is caught and passed to be0 tagged as loadAd,
            // so run completes normally.
            adView.client.m( adRequest.getRequest() );
        } catch (IllegalStateException e) {
            be0.c(adView.getContext()).b(e, "BaseAdView.loadAd");
        }
    }
}
