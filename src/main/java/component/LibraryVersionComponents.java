/*
 * Factories for LibraryInfo container entries. One binds a fixed name and version. The other
 * requires a Context and computes the version by running the extractor when the container creates
 * the entry.
 */
package component;

import android.content.Context;

import inject.ComponentLookup;
import inject.ComponentSpec;
import inject.DependencySpec;

public abstract class LibraryVersionComponents {
    public static ComponentSpec fromNameAndVersion(String name, String version) {
        return ComponentSpec.ofValue(LibraryInfo.create(name, version), LibraryInfo.class);
    }

    public static ComponentSpec fromNameAndExtractor(String name, VersionExtractor extractor) {
        return ComponentSpec.setBuilder(LibraryInfo.class)
                .add(DependencySpec.required(Context.class))
                .factory(container -> createVersionInstance(name, extractor, container))
                .build();
    }

    /**
     * The Context is fetched from the container and handed to the extractor as a plain Object.
     */
    private static LibraryInfo createVersionInstance(String name, VersionExtractor extractor, ComponentLookup component) {
        Context context = component.get(Context.class);
        return LibraryInfo.create(name, extractor.extract(context));
    }

    public interface VersionExtractor {
        String extract(Object context);
    }
}
