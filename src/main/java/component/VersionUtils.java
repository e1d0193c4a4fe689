/*
 * Returns the Kotlin runtime version, or null when the Kotlin standard library classes are absent
 * at runtime.
 */
package component;

import kotlin.KotlinVersion;

public abstract class VersionUtils {
    public static String getFrameworkVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
