// Stand-in for Firebase ML's FirebaseLocalModel, the local model base (not served by the
// registries here): a model read from an asset path or from a file path.
package com.google.firebase.ml.common.modeldownload;

import com.google.android.gms.internal.firebase_ml.o1_2;

import d7.s_2;

public class FirebaseLocalModel {
    private final String assetFilePath;
    private final String filePath;

    protected FirebaseLocalModel(String assetFilePath, String filePath) {
        this.assetFilePath = assetFilePath;
        this.filePath = filePath;
    }

    public final String getAssetFilePath() {
        return assetFilePath;
    }

    public final String getFilePath() {
        return filePath;
    }

    /** The log record of this model. */
    public final o1_2 c(s_2 type) {
        return new o1_2(filePath != null ? filePath : assetFilePath, type);
    }
}
