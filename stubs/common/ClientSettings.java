// Stand-in for Google Play services' client settings (not served by the registries here): the
// account and scopes a client of an API is built for; sign-in reads none of them here.
package common;

public final class ClientSettings {
}
