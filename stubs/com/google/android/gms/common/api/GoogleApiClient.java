// Stand-in for Google Play services' GoogleApiClient (not served by the registries here): the
// listeners a client reports its connection to.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
    /** Told when the connection is made or suspended. */
    public interface ConnectionCallbacks {
    }

    /** Told when the connection fails. */
    public interface OnConnectionFailedListener {
    }
}
