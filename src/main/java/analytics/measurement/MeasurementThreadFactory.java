/*
 * Creates NamedThread workers named measurement-1, measurement-2 and so on. The counter is static,
 * so numbering keeps rising across all factory instances.
 */
package analytics.measurement;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory creating threads named "measurement-N".
 */
final class MeasurementThreadFactory implements ThreadFactory {
    private static final AtomicInteger threadCount = new AtomicInteger();

    /**
     * The argument is ignored; MeasurementExecutor passes null.
     */
    MeasurementThreadFactory(ThreadNamer threadNamer) {
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return new NamedThread(runnable, "measurement-" + threadCount.incrementAndGet());
    }
}
