// Stand-in for Google Play services' API description (not served by the registries here): an
// API's name with the builder of its clients and the key they are kept under.
package api;

import android.content.Context;
import android.os.Looper;

import common.ClientSettings;

public final class ApiSpec {
    private final String name;
    private final ClientBuilder builder;
    private final ClientKey key;

    public ApiSpec(String name, ClientBuilder builder, ClientKey key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }

    public abstract static class ClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
                                           ApiConnection.Callbacks connectionCallbacks, ApiConnection.FailedListener connectionFailedListener);
    }

    /** A connected client of an API. */
    public interface Client {
    }

    /** Identifies the clients of one API. */
    public static final class ClientKey {
    }

    /** Options an API is added with. */
    public interface Options {
    }
}
