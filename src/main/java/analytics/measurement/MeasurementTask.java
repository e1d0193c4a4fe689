package analytics.measurement;

import android.util.Log;

import java.util.concurrent.FutureTask;

/**
 * This class is very similar to Futures,
 * just that it propagates the Exception stack to The Exception
 * handler.
 */
final class MeasurementTask extends FutureTask {
    final MeasurementExecutor executor;

    MeasurementTask(MeasurementExecutor analyticsExecutor, Runnable runnable, Object value) {
        super(runnable, value);
        this.executor = analyticsExecutor;
    }

    @Override
    /**
     * Sends the throwable to the Exception handler for the analytics framework.
     */
    protected final void setException(Throwable th) {
        // The failure goes to the manager's handler if one is set, otherwise it is logged at ERROR
        // level under GAv4. The handler runs on the worker thread.
        Thread.UncaughtExceptionHandler exceptionHandler = AnalyticsManager.getExceptionHandler(this.executor.manager);
        if (exceptionHandler != null) {
            exceptionHandler.uncaughtException(Thread.currentThread(), th);
        } else if (Log.isLoggable("GAv4", Log.ERROR)) {
            Log.e("GAv4", "MeasurementExecutor: job failed with ".concat(String.valueOf(th)));
        }
        // Still recorded on the future, so get() throws ExecutionException.
        super.setException(th);
    }
}
