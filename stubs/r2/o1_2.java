// Stand-in for the Mobile Ads SDK's built ad request (an ad service, not rebuilt here): a snapshot
// of an n1_2 builder, as sent with a load.
package r2;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class o1_2 {
    private final Set<String> testDevices;
    private final Set<String> emulatorLiveAdsDevices;
    private final Map<String, Bundle> networkExtras;
    private final String contentUrl;
    private final Boolean childDirected;
    private final boolean offline;

    public o1_2(n1_2 builder, Object searchRequest) {
        testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(builder.testDevices));
        emulatorLiveAdsDevices = Collections.unmodifiableSet(new LinkedHashSet<>(builder.emulatorLiveAdsDevices));
        networkExtras = Collections.unmodifiableMap(new LinkedHashMap<>(builder.networkExtras));
        contentUrl = builder.contentUrl;
        childDirected = builder.childDirected;
        offline = builder.offline;
    }

    public Set<String> getTestDevices() {
        return testDevices;
    }

    @Override
    public String toString() {
        return "testDevices=" + testDevices + " emulatorLiveAds=" + emulatorLiveAdsDevices
                + " networkExtras=" + networkExtras.keySet() + " contentUrl=" + contentUrl
                + " childDirected=" + childDirected + " offline=" + offline;
    }
}
