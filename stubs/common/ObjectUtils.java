// Stand-in for Google Play services' object helpers (not served by the registries here): equality
// that allows null, and one hash over several values.
package common;

import java.util.Arrays;

public final class ObjectUtils {
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int hashOf(Object... values) {
        return Arrays.hashCode(values);
    }
}
