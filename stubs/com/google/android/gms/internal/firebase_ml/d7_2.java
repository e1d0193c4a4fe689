// Stand-in for Firebase ML's context (not served by the registries here): the app context the
// ML parts work in.
package com.google.android.gms.internal.firebase_ml;

import android.content.Context;

public final class d7_2 {
    private final Context context;

    public d7_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public final Context b() {
        return context;
    }
}
