/*
 * Abstract activity base that hooks every screen into Firebase analytics, crash reporting and
 * Google Mobile Ads. onCreate asks for phone-state permission and sets up analytics, and onStart
 * and onStop then each log one event through logEvent, so they rely on onCreate having run. Banner
 * views come from createAdView or loadBanner. loadInterstitial's callback fills interstitialAd and
 * interstitialLoaded, and showInterstitial checks both before showing. showInterstitial and
 * awaitAdGate coordinate through the shared adGate.
 */
package org.jalvitia.shrinkman.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ads.AdConfig;
import app.ads.BannerAdView;
import app.ads.AdLoadError;

import app.media.SignalGate;

import org.jalvitia.shrinkman.StringIds;

public abstract class BaseAdActivity extends AppCompatActivity {
    /**
     * Written only by the interstitial load callbacks; showInterstitial needs it true and
     * interstitialAd non-null before it shows anything.
     */
    protected boolean interstitialLoaded=false;
    /**
     * 30 * 60000 ms is 1,800,000 ms, that is thirty minutes, the longest awaitAdGate waits on
     * adGate.
     */
    protected long adTimeoutMs=30*60000;
    protected SignalGate adGate=new SignalGate(true);
    protected InterstitialAd interstitialAd = null;
    protected FirebaseAnalytics analytics;
    protected interface AdCallback {
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPhonePermission();

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // Analytics is set up here, before onStart and onStop, whose logging calls go through
        // logEvent and need this instance.
        analytics = FirebaseAnalytics.getInstance(this);
    }
    protected void onStart() {
        super.onStart();
        Bundle bundle=new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Display");
        // getClass() gives the runtime subclass, so the event names the concrete screen being
        // started or stopped, not this base class.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.VALUE, "onStart");
        logEvent("Basic",bundle);
    }
    protected void onStop() {
        super.onStop();
        Bundle bundle=new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Display");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getClass().getSimpleName());
        bundle.putString(FirebaseAnalytics.Param.VALUE, "onStop");
        logEvent("Basic",bundle);
    }
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to density-independent units: 1080 px at density
        // 2.625 gives 411.43, which the cast truncates to 411. The adaptive banner size for the
        // current orientation is then computed from that width.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    protected AdView createAdView() {
        // The view is built and its load is started, but it is returned without being attached to
        // any layout; the caller has to place it.
        MobileAds.initialize(this);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(StringIds.banner_ad_unit_id));
        adView.setAdSize(getAdSize());
        adView.loadAd(getAdRequest());
        return adView;
    }
    /**
     * Builds an AdConfig from a builder with no options set; every banner and interstitial load in
     * this class uses it.
     */
    private AdConfig getAdRequest() {
        AdConfig.AdConfigBuilder adBuilder = new AdConfig.AdConfigBuilder();
        return adBuilder.build();
    }
    public void logEvent(String eventId, Bundle bundle) {
        analytics.logEvent(eventId,bundle);
    }
    public void awaitAdGate() {
        try {
            // Waits on adGate for at most adTimeoutMs. An interrupt is swallowed, so the method
            // returns normally after an interrupt just as after any other end of the wait.
            adGate.await(adTimeoutMs);
        }
        catch(InterruptedException ex) {}
    }
    public boolean showInterstitial() {
        // Shows only when a loaded ad exists and the flag is set, then resets adGate. With nothing
        // to show, the gate is opened instead and false is returned.
        if(interstitialAd != null&&interstitialLoaded) {
            interstitialAd.show(this);
            adGate.reset();
            return true;
        }

        adGate.open();
        return false;
    }
    /**
     * Success keeps the loaded ad for showInterstitial and sets interstitialLoaded; failure clears
     * the flag.
     */
    protected void loadInterstitial(final AdCallback callback) {
        InterstitialAd.load(this, this.getString(StringIds.interstitial_ad_unit_id),  this.getAdRequest(),new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                BaseAdActivity.this.interstitialAd = interstitialAd;
                BaseAdActivity.this.interstitialLoaded = true;
            }
            @Override
            public void onAdFailedToLoad(AdLoadError error) {
                super.onAdFailedToLoad(error);
                BaseAdActivity.this.interstitialLoaded=false;
            }
        });
    }
    public void requestPhonePermission() {
        if (checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            // Asks only when the permission is not yet granted; the answer arrives in
            // onRequestPermissionsResult under permissionRequestCode.
            requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, permissionRequestCode);
        }
    }
    private final int permissionRequestCode=1687;

    protected void loadBanner(final int id) {
        MobileAds.initialize(this);
        BannerAdView adView = findViewById(id);
        // A layout with no view of that id simply gets no banner.
        if(adView != null) {
            adView.loadAd(this.getAdRequest());
        }
    }
}
