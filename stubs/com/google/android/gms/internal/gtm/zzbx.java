// Stand-in for Google Analytics' service context (not served by the registries here): the
// measurement manager, clock and settings of the app's analytics.
package com.google.android.gms.internal.gtm;

import android.content.Context;

import com.google.android.gms.common.util.Clock;

import analytics.measurement.AnalyticsManager;

public class zzbx {
    private final AnalyticsManager manager;
    private final zzfv settings = new zzfv();

    public zzbx(Context context) {
        this.manager = AnalyticsManager.getInstance(context);
    }

    public final AnalyticsManager zzd() {
        return manager;
    }

    public final zzfv zzq() {
        return settings;
    }

    public final Clock zzr() {
        return System::currentTimeMillis;
    }
}
