/*
 * Runnable that calls n() on the banner view's client and passes any IllegalStateException, tagged
 * "BaseAdView.pause", to the handler from be0.
 */
package app.ads;

import com.google.android.gms.internal.ads.be0;

public final class AdViewPauser implements Runnable {
    public final BannerAdView adView;

    public AdViewPauser(BannerAdView adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        try {
            adView.client.n();
        } catch (IllegalStateException e) {
            be0.c(adView.getContext()).b(e, "BaseAdView.pause");
        }
    }
}
