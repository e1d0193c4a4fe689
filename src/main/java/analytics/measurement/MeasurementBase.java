/*
 * Base for measurement components. It stores the non-null manager and creates its own HitThrottle
 * with the given clock, activating it before exposing it to subclasses as tracker.
 */
package analytics.measurement;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.util.Clock;

import common.Checks;

public abstract class MeasurementBase {

    private final List pendingCallbacks;

    private final AnalyticsManager manager;

    protected final HitThrottle tracker;

    protected MeasurementBase(AnalyticsManager analyticsManager, Clock clock) {

        Checks.checkNotNull(analyticsManager);
        this.manager = analyticsManager;


        this.pendingCallbacks = new ArrayList();
        // The throttle receives this while the owner is still being constructed.
        HitThrottle analyticsTracker = new HitThrottle(this, clock);
        analyticsTracker.activate();
        this.tracker = analyticsTracker;
    }
}
