package analytics.measurement;

import java.util.ArrayList;
import java.util.List;

import common.Checks;
import util.TimeSource;

public abstract class MeasurementBase {

    private final List pendingCallbacks;

    private final AnalyticsManager manager;

    protected final HitThrottle tracker;

    protected MeasurementBase(AnalyticsManager analyticsManager, TimeSource timeSource) {

        Checks.checkNotNull(analyticsManager);
        this.manager = analyticsManager;


        this.pendingCallbacks = new ArrayList();
        // Every base gets its own throttle, activated before the subclass constructor runs. It
        // receives this while construction is still in progress.
        HitThrottle analyticsTracker = new HitThrottle(this, timeSource);
        analyticsTracker.activate();
        this.tracker = analyticsTracker;
    }
}
