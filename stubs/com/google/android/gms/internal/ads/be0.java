// Stand-in for the Mobile Ads SDK's internal error reporter (an ad service, not rebuilt here):
// reported errors go to Logcat.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class be0 {
    private final Context context;

    private be0(Context context) {
        this.context = context;
    }

    public static be0 c(Context context) {
        return new be0(context);
    }

    /** Reports an error caught in the named call. */
    public void b(Throwable error, String call) {
        Log.e("Ads", call + " failed in " + context.getPackageName(), error);
    }
}
