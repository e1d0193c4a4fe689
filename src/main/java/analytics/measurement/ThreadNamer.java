package analytics.measurement;

/**
 * Names the measurement threads; MeasurementThreadFactory names its own, so none is passed.
 */
interface ThreadNamer {
}
