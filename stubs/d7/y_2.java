// Stand-in for Firebase ML's model info helper (not served by the registries here): the log
// record of a remote model, which has no downloaded file here.
package d7;

import com.google.android.gms.internal.firebase_ml.o1_2;

public final class y_2 {
    public static o1_2 a(Object remoteModel, s_2 type) {
        return new o1_2(null, type);
    }
}
