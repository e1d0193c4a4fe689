// Stand-in for Google Play services' sign-in client (not served by the registries here): there
// is no sign-in service on this host, so the client only keeps what it was built with.
package com.google.android.gms.signin.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import api.ApiConnection;
import api.ApiSpec;
import common.ClientSettings;

public class a_2 implements ApiSpec.Client {
    /** Version of the sign-in client. */
    public static final int M = 1;

    private final Context context;
    private final Looper looper;
    private final boolean offlineAccess;
    private final ClientSettings clientSettings;
    private final Bundle options;
    private final ApiConnection.Callbacks callbacks;
    private final ApiConnection.FailedListener failedListener;

    public a_2(Context context, Looper looper, boolean offlineAccess, ClientSettings clientSettings, Bundle options,
               ApiConnection.Callbacks callbacks, ApiConnection.FailedListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.offlineAccess = offlineAccess;
        this.clientSettings = clientSettings;
        this.options = options;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** The options bundle sent to the sign-in service for these settings (they hold none here). */
    public static Bundle l0(ClientSettings clientSettings) {
        return new Bundle();
    }
}
