// Stand-in for Google Play services' ClientSettings (not served by the registries here): the
// account and scopes a client of an API is built for; sign-in reads none of them here.
package com.google.android.gms.common.internal;

public final class ClientSettings {
}
