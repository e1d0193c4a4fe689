package component;

import runtime.RuntimeVersion;

public abstract class VersionUtils {
    /**
     * Returns null when the runtime class is absent, so callers must handle null.
     */
    public static String getFrameworkVersion() {
        try {
            return RuntimeVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
