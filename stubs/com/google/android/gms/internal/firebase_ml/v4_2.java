// Stand-in for Firebase ML's log event types (not served by the registries here).
package com.google.android.gms.internal.firebase_ml;

public enum v4_2 {
    AUTOML_IMAGE_LABELING_LOAD
}
