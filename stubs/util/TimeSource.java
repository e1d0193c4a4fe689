// Stand-in for Google Play services' clock (not served by the registries here).
package util;

public interface TimeSource {
    long currentTimeMillis();
}
