// Stand-in for the Mobile Ads SDK's request builder data (an ad service, not rebuilt here):
// what app.ads.AdRequestBuilder puts into a request.
package r2;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class n1_2 {
    final Set<String> testDevices = new LinkedHashSet<>();
    final Set<String> emulatorLiveAdsDevices = new LinkedHashSet<>();
    final Map<String, Bundle> networkExtras = new LinkedHashMap<>();
    String contentUrl;
    Boolean childDirected;
    boolean offline;

    /** Adds a test device. */
    public void r(String deviceId) {
        testDevices.add(deviceId);
    }

    /** Marks a test device that asks for live ads on the emulator. */
    public void s(String deviceId) {
        emulatorLiveAdsDevices.add(deviceId);
    }

    /** Sets the content URL. */
    public void p(String url) {
        contentUrl = url;
    }

    /** Sets the extras for a mediation adapter. */
    public void q(Class adapter, Bundle extras) {
        networkExtras.put(adapter.getName(), extras);
    }

    /** Sets child-directed treatment. */
    public void t(boolean childDirected) {
        this.childDirected = childDirected;
    }

    /** Sets offline mode. */
    public void a(boolean offline) {
        this.offline = offline;
    }
}
