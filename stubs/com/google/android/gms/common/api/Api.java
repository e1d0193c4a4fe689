// Stand-in for Google Play services' Api (not served by the registries here): an API's name with
// the builder of its clients and the key they are kept under; there is no API client here, so
// none of them is kept.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

public final class Api {
    public Api(String name, AbstractClientBuilder builder, ClientKey key) {
    }

    public abstract static class AbstractClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
                                           GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                           GoogleApiClient.OnConnectionFailedListener connectionFailedListener);
    }

    /** A connected client of an API. */
    public interface Client {
    }

    /** Identifies the clients of one API. */
    public static final class ClientKey {
    }

    /** Options an API is added with. */
    public interface ApiOptions {
    }
}
