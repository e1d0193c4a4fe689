// Stand-in for Google Play services' sign-in client, SignInClientImpl (not served by the
// registries here): there is no sign-in service on this host, so the client only keeps what it
// was built with.
package com.google.android.gms.signin.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public class SignInClientImpl implements Api.Client {
    /** Version of the sign-in client. */
    public static final int M = 1;

    private final Context context;
    private final Looper looper;
    private final boolean offlineAccess;
    private final ClientSettings clientSettings;
    private final Bundle options;
    private final GoogleApiClient.ConnectionCallbacks callbacks;
    private final GoogleApiClient.OnConnectionFailedListener failedListener;

    public SignInClientImpl(Context context, Looper looper, boolean offlineAccess, ClientSettings clientSettings,
                            Bundle options, GoogleApiClient.ConnectionCallbacks callbacks,
                            GoogleApiClient.OnConnectionFailedListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.offlineAccess = offlineAccess;
        this.clientSettings = clientSettings;
        this.options = options;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** The options bundle sent to the sign-in service for these settings (they hold none here). */
    public static Bundle createBundleFromClientSettings(ClientSettings clientSettings) {
        return new Bundle();
    }
}
