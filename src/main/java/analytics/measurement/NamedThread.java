package analytics.measurement;

/**
 * Worker thread of the measurement executor; verifyWorkerThread recognizes it by its type.
 */
final class NamedThread extends Thread {
    NamedThread(Runnable runnable, String name) {
        super(runnable, name);
    }
}
