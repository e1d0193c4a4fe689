// Stand-in for Firebase ML's load error codes (not served by the registries here).
package com.google.android.gms.internal.firebase_ml;

public enum r4_2 {
    NO_ERROR,
    MODEL_NOT_DOWNLOADED,
    LOCAL_MODEL_LOAD_FAILED
}
