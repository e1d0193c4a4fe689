// Stand-in for Firebase's component container (not served by the registries here): makes each
// component once, on first request, from the components it was given.
package inject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ComponentLookup {
    private final List<ComponentSpec<?>> components;
    private final Map<ComponentSpec<?>, Object> instances = new HashMap<>();

    public ComponentLookup(List<ComponentSpec<?>> components) {
        this.components = components;
    }

    /** The instance of the one component that provides type. */
    public <T> T get(Class<T> type) {
        for (ComponentSpec<?> component : components) {
            if (!component.intoSet && component.type == type) {
                return type.cast(instance(component));
            }
        }
        throw new IllegalArgumentException("No component provides " + type.getName());
    }

    /** The members of every set component of type, in the order they were given. */
    public <T> Set<T> getSet(Class<T> type) {
        Set<T> members = new LinkedHashSet<>();
        for (ComponentSpec<?> component : components) {
            if (component.intoSet && component.type == type) {
                members.add(type.cast(instance(component)));
            }
        }
        return members;
    }

    private synchronized Object instance(ComponentSpec<?> component) {
        Object instance = instances.get(component);
        if (instance == null) {
            instance = component.factory.create(this);
            instances.put(component, instance);
        }
        return instance;
    }
}
