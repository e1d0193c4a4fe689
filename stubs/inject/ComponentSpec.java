// Stand-in for Firebase's component framework (not served by the registries here): describes a
// component, the type it provides, what it depends on and the factory that makes it.
package inject;

import java.util.ArrayList;
import java.util.List;

public final class ComponentSpec<T> {
    final Class<T> type;
    final boolean intoSet;
    final Factory<T> factory;
    private final List<DependencySpec> dependencies;

    private ComponentSpec(Builder<T> builder) {
        this.type = builder.type;
        this.intoSet = builder.intoSet;
        this.factory = builder.factory;
        this.dependencies = builder.dependencies;
    }

    /** A component that is the one provider of its type. */
    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type, false);
    }

    /** A component that adds one member to the set of its type. */
    public static <T> Builder<T> setBuilder(Class<T> type) {
        return new Builder<>(type, true);
    }

    /** A fixed member of the set of its type. */
    public static <T> ComponentSpec<T> ofValue(T value, Class<T> type) {
        return setBuilder(type).factory(lookup -> value).build();
    }

    public interface Factory<T> {
        T create(ComponentLookup lookup);
    }

    public static final class Builder<T> {
        private final Class<T> type;
        private final boolean intoSet;
        private final List<DependencySpec> dependencies = new ArrayList<>();
        private Factory<T> factory;

        private Builder(Class<T> type, boolean intoSet) {
            this.type = type;
            this.intoSet = intoSet;
        }

        public Builder<T> add(DependencySpec dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(Factory<T> factory) {
            this.factory = factory;
            return this;
        }

        public ComponentSpec<T> build() {
            if (factory == null) {
                throw new IllegalStateException("Missing factory for " + type.getName());
            }
            return new ComponentSpec<>(this);
        }
    }
}
