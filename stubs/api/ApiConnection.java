// Stand-in for Google Play services' API connection (not served by the registries here): the
// listeners a client reports its connection to.
package api;

public final class ApiConnection {
    /** Told when the connection is made or suspended. */
    public interface Callbacks {
    }

    /** Told when the connection fails. */
    public interface FailedListener {
    }
}
