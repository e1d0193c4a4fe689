/*
 * Stores the two values passed to its constructor in final private fields, which nothing here
 * reads.
 */
package automl.labeler;

import com.google.android.gms.internal.firebase_ml.d7_2;
import com.google.android.gms.internal.firebase_ml.e7_2;

public class LabelerSources {
    private final d7_2 model;
    private final e7_2 config;

    public LabelerSources(d7_2 model, e7_2 config) {
        this.model = model;
        this.config = config;
    }
}
