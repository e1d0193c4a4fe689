package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.client.AdViewClient;

/**
 * Base of the banner view. Loading, pausing and destroying are posted to the main thread, where
 * AdViewLoader, AdViewPauser and AdViewDestroyer hand them to the client.
 */
public class BannerAdView extends FrameLayout {
    public final AdViewClient client = new AdViewClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads an ad for the config's request.
     */
    public void loadAd(AdConfig config) {
        mainHandler.post(new AdViewLoader(this, config));
    }

    public void pause() {
        mainHandler.post(new AdViewPauser(this));
    }

    public void destroy() {
        mainHandler.post(new AdViewDestroyer(this));
    }
}
