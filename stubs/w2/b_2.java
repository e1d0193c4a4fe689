// Stand-in for the Mobile Ads SDK's interstitial load callback (an ad service, not rebuilt here).
package w2;

import app.ads.AdLoadError;

public abstract class b_2 {
    /** Called with the loaded interstitial. */
    public void b(a_2 interstitialAd) {
    }

    /** Called when the load failed. */
    public void a(AdLoadError error) {
    }
}
