// Stand-in for AndroidX Core's ContextCompat (served only as an AAR outside the registries here):
// a() is checkSelfPermission.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class a_2 {
    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
