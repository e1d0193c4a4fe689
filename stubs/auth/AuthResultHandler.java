// Stand-in for Google Play services' sign-in result callback (not served by the registries here).
package auth;

public interface AuthResultHandler {
}
