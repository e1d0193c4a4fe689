// Stand-in for Google Analytics' manifest helper (not served by the registries here): whether the
// app declares an enabled receiver or service of that class.
package com.google.android.gms.internal.gtm;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;

public final class zzfu {
    public static boolean zzi(Context context, String className, boolean receiver) {
        ComponentName component = new ComponentName(context, className);
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentInfo info = receiver ? packageManager.getReceiverInfo(component, 0)
                    : packageManager.getServiceInfo(component, 0);
            return info != null && info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
