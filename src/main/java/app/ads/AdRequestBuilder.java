package app.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import r2.n1_2;

public abstract class AdRequestBuilder {
    protected final n1_2 request = new n1_2();

    protected AdRequestBuilder()
    {
        // The same call addTestDevice uses, so every request starts with this fixed ID already
        // added.
        request.r( "B3EEABB8EE11C2BE770B684D95219ECB" );
    }
    /**
     * Sets the content URL of the request.
     *
     * @param contentUrl the content URL.
     */
    public AdRequestBuilder setContentUrl(String contentUrl) {
        request.p(contentUrl);
        return self();
    }
    /**
     * Set network extras for a mediation adapter.
     *
     * @param networkExtra represent the extra parameters for a mediation adapter.
     */
    public AdRequestBuilder addNetworkExtras(Class networkAdapter, Bundle networkExtra) {
        request.q(networkAdapter, networkExtra);
        // When networkAdapter is AdMobAdapter, networkExtra must be non-null or getBoolean throws.
        if (networkAdapter.equals(AdMobAdapter.class) && networkExtra.getBoolean("_emulatorLiveAds")) {
            // Only AdMob extras with "_emulatorLiveAds" set to true trigger this second call with
            // the same fixed ID.
            request.s( "B3EEABB8EE11C2BE770B684D95219ECB" );
        }
        return self();
    }

    /**
     * Chained setters return self() so a subclass builder keeps its own type; AdConfigBuilder
     * returns this.
     */
    protected abstract AdRequestBuilder self();
    /**
     * Adds a 'test device' to the current request.
     *
     * @param deviceId the hashed device ID.
     */
    public final AdRequestBuilder addTestDevice(String deviceId) {
        request.r(deviceId);
        return self();
    }
    /**
     * Sets whether tag-for-child-directed-treatment is enabled for the current request.
     *
     * @param childDirected whether tag-for-child-directed-treatment is enabled for the current
     *                      request.
     */
    public final AdRequestBuilder setChildDirected(boolean childDirected) {
        request.t(childDirected);
        return self();
    }
    /**
     * Sets whether offline mode is enabled for the current request.
     *
     * @param offlineMode whether offline mode is enabled for the current request.
     */
    public final AdRequestBuilder setOfflineMode(boolean offlineMode) {
        request.a(offlineMode);
        return self();
    }
}
