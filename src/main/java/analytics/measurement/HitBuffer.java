package analytics.measurement;

/**
 * Storage for hits waiting to be sent; the manager creates it empty.
 */
final class HitBuffer {
}
