/*
 * Builds the version string for the dependency container. The injected LibraryInfo set is rendered
 * once, at construction, as name/version pairs separated by spaces. The pairs held by
 * ComponentRegistry are appended each time the string is requested. createComponent declares the
 * set dependency and leaves construction to create.
 */
package component;

import java.util.Iterator;
import java.util.Set;

import inject.ComponentLookup;
import inject.ComponentSpec;
import inject.DependencySpec;

public class LibraryVersionComponent implements VersionProvider {
    private final String componentNames;
    private final ComponentRegistry info;

    LibraryVersionComponent(Set<LibraryInfo> components, ComponentRegistry info) {
        componentNames = formatComponents(components);
        this.info = info;
    }

    public static ComponentSpec createComponent() {
        return ComponentSpec.builder(VersionProvider.class)
                .add(DependencySpec.setOf(LibraryInfo.class))
                .factory(lookup -> create(lookup))
                .build();
    }

    private static VersionProvider create(ComponentLookup lookup) {
        return new LibraryVersionComponent(lookup.getSet(LibraryInfo.class), ComponentRegistry.getInstance());
    }

    /**
     * Order follows the set's iterator, and a space is added only when another element follows. So
     * names a and b with versions 1 and 2 give "a/1 b/2", and an empty set gives "".
     */
    private static String formatComponents(Set<LibraryInfo> components) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryInfo> iterator = components.iterator();
        while (iterator.hasNext()) {
            LibraryInfo info = iterator.next();
            builder.append(info.getName())
                    .append('/')
                    .append(info.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getVersionString() {
        // The registry is checked on every call, so later registrations still appear; the empty
        // case avoids a trailing space.
        if (info.getRegisteredVersions().isEmpty()) {
            return componentNames;
        }
        return componentNames + ' ' + formatComponents(info.getRegisteredVersions());
    }
}
