/*
 * Holds throttle state: a map, a pending list, a clock, the owning component and an active flag,
 * with a 30-minute session timeout and a 35-day maximum age, both in milliseconds.
 */
package analytics.measurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.gms.common.util.Clock;

import common.Checks;

public final class HitThrottle {
    private final Map hitCounts;

    private final List pendingHits;

    private final Clock clock;

    private final MeasurementBase owner;

    private boolean active;

    private long maxAgeMs;
    private long sessionTimeoutMs;

    HitThrottle(MeasurementBase measurementBase, Clock clock) {
        Checks.checkNotNull(measurementBase);
        Checks.checkNotNull(clock);
        this.owner = measurementBase;
        this.clock = clock;
        this.sessionTimeoutMs = 1800000; // 30 minutes
        // Math.round(double) returns a long, so the product is computed in long: 86,400,000 × 35 =
        // 3,024,000,000, which would not fit in an int.
        this.maxAgeMs = 86400000 * Math.round(35.0d); // 35 days
        this.hitCounts = new HashMap();
        this.pendingHits = new ArrayList();
    }

    /**
     * MeasurementBase's constructor calls this right after creating the throttle.
     */
    final void activate() {
        this.active = true;
    }
}
