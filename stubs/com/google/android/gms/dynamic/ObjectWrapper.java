// Stand-in for Google Play services' ObjectWrapper (not served by the registries here): wraps an
// object of this process and gives it back.
package com.google.android.gms.dynamic;

public final class ObjectWrapper extends IObjectWrapper.Stub {
    private final Object value;

    private ObjectWrapper(Object value) {
        this.value = value;
    }

    /** Wraps the object for a binder call. */
    public static IObjectWrapper wrap(Object value) {
        return new ObjectWrapper(value);
    }

    /** The wrapped object; only wrappers of this process can be opened. */
    public static Object unwrap(IObjectWrapper wrapper) {
        if (wrapper instanceof ObjectWrapper) {
            return ((ObjectWrapper) wrapper).value;
        }
        throw new IllegalArgumentException("Not a local object wrapper");
    }
}
