// Stand-in for Firebase's component dependency (not served by the registries here): a type a
// component needs, either one required instance or the set of all its members.
package inject;

public final class DependencySpec {
    private final Class<?> type;
    private final boolean set;

    private DependencySpec(Class<?> type, boolean set) {
        this.type = type;
        this.set = set;
    }

    public static DependencySpec required(Class<?> type) {
        return new DependencySpec(type, false);
    }

    public static DependencySpec setOf(Class<?> type) {
        return new DependencySpec(type, true);
    }
}
