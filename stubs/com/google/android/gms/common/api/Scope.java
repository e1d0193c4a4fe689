// Stand-in for Google Play services' OAuth scope (not served by the registries here): the scope
// name an API asks access for.
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
