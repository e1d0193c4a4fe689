package analytics.measurement;

/**
 * Interface for logging information.
 */
public interface Logger {
    /**
     * Logs an error message.
     */
    void error(String str);

    /**
     * Returns the logging level; the interface defines no range.
     */
    int getLogLevel();
}
