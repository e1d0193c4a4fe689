// Stand-in for Firebase ML's model info record (not served by the registries here): the name
// and type of a model, as written to the load log.
package com.google.android.gms.internal.firebase_ml;

import d7.s_2;

public final class o1_2 {
    private static final o1_2 DEFAULT = new o1_2(null, null);
    private final String name;
    private final s_2 type;

    public o1_2(String name, s_2 type) {
        this.name = name;
        this.type = type;
    }

    /** The empty record. */
    public static o1_2 z() {
        return DEFAULT;
    }

    @Override
    public String toString() {
        return "model{name=" + name + ", type=" + type + "}";
    }
}
