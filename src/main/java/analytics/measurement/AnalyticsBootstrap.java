/*
 * Keeps a configuration object through its parent, plus an opt-out flag, an initialized flag and a
 * static queue of runnables. flushPending runs every queued runnable under the class lock and then
 * drops the list. initialize reads settings from the configuration, copies the opt-out value only
 * when zze() reports true, and then marks the instance initialized.
 */
package analytics.measurement;

import com.google.android.gms.internal.gtm.zzbx;
import com.google.android.gms.internal.gtm.zzfv;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Analytics service bootstrap class
 */
public final class AnalyticsBootstrap extends ConfigHolder {

    private final Set listeners;
    private boolean optOut;
    private boolean initialized;
    private static List<Runnable> pendingRunnables = new ArrayList<>();


    public AnalyticsBootstrap(zzbx config) {
        super(config);
        listeners = new HashSet();
    }

    public static void flushPending() {
        synchronized (AnalyticsBootstrap.class) {
            if (pendingRunnables != null) {
                for (Runnable runnable : pendingRunnables) {
                    runnable.run();
                }
                // A null list marks the queue as drained, so the null check above turns later
                // calls into no-ops.
                pendingRunnables = null;
            }
        }
    }

    public void setOptOut(boolean optedOut) {
        this.optOut = optedOut;
    }

    public final void initialize() {
        zzfv settings = getConfig().zzq();
        settings.zzf();
        // When zze() is false, any value set earlier through setOptOut is kept.
        if (settings.zze()) {
            setOptOut(settings.zzc());
        }
        settings.zzf();
        this.initialized = true;
    }
}
