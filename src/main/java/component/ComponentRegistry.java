package component;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide list of library versions registered at run time, besides those given as
 * components. Nothing in this app registers one.
 */
final class ComponentRegistry {
    private static volatile ComponentRegistry instance;
    private final Set<LibraryInfo> versions = new HashSet<>();

    static ComponentRegistry getInstance() {
        if (instance == null) {
            synchronized (ComponentRegistry.class) {
                if (instance == null) {
                    instance = new ComponentRegistry();
                }
            }
        }
        return instance;
    }

    Set<LibraryInfo> getRegisteredVersions() {
        synchronized (versions) {
            return Collections.unmodifiableSet(new HashSet<>(versions));
        }
    }
}
