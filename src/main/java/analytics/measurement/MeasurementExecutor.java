package analytics.measurement;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class MeasurementExecutor extends ThreadPoolExecutor {
    final AnalyticsManager manager;

    /**
     * Single-threaded executor for measurement jobs.
     *
     * @param analyticsManager the owning analytics manager
     */
    public MeasurementExecutor(AnalyticsManager analyticsManager) {
        // One thread with an unbounded queue, so jobs run one at a time in submission order. With
        // core timeout allowed, an idle thread exits after one minute.
        super(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue());
        this.manager = analyticsManager;
        setThreadFactory(new MeasurementThreadFactory(null));
        allowCoreThreadTimeOut(true);
    }

    /**
     * @return the analytics task in order to provide exception handling
     */
    @Override
    protected final RunnableFuture newTaskFor(Runnable runnable, Object obj) {
        // Wraps each submitted job so its failure reaches the manager's exception handler.
        return new MeasurementTask(this, runnable, obj);
    }
}
