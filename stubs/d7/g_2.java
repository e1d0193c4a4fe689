// Stand-in for Firebase ML's remote model manager (not served by the registries here). There is
// no model download service on this host, so a remote model is never downloaded and this
// manager holds no model.
package d7;

import com.google.android.gms.internal.firebase_ml.d7_2;

public final class g_2 {
    private g_2() {
    }

    public static g_2 b(d7_2 context, Object remoteModel, Object validator, f_2 loader, s_2 type) {
        return new g_2();
    }
}
