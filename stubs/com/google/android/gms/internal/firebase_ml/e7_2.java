// Stand-in for Firebase ML's event logger (not served by the registries here): events go to
// Logcat.
package com.google.android.gms.internal.firebase_ml;

import android.util.Log;

public final class e7_2 {
    private final int component;

    private e7_2(int component) {
        this.component = component;
    }

    public static e7_2 a(d7_2 context, int component) {
        return new e7_2(component);
    }

    public final void b(d2_2.a_2 event, v4_2 type) {
        Log.d("MLKit", component + " " + type + ": " + event);
    }
}
