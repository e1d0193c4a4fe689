/*
 * Runnable that calls k() on the banner view's client and passes any IllegalStateException, tagged
 * "BaseAdView.destroy", to the handler from be0.
 */
package app.ads;

import com.google.android.gms.internal.ads.be0;

public final class AdViewDestroyer implements Runnable {
    public final BannerAdView adView;

    public AdViewDestroyer(BannerAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        try {
            adView.client.k();
        } catch (IllegalStateException e) {
            be0.c(adView.getContext()).b(e, "BaseAdView.destroy");
        }
    }
}
