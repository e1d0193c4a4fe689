/*
 * Immutable sign-in options passed through the Api options mechanism. Every instance, including
 * DEFAULT_OPTIONS, holds false or null in all nine fields whatever the constructor receives.
 * equals reads no fields from either instance, so its result for two SignInOptions does not depend
 * on their state. hashCode is built from the nine fields, which hold the same values in every
 * instance.
 */
package signin;

import com.google.android.gms.common.api.Api;

import common.ObjectUtils;

public final class SignInOptions implements Api.ApiOptions {
    public static final SignInOptions DEFAULT_OPTIONS;
    private final boolean forceCodeRefresh;
    private final boolean offlineAccess;
    private final String serverClientId;
    private final boolean idTokenRequested;
    private final boolean hostedDomainRequested;
    private final String accountName;
    private final String hostedDomain;
    private final Long timeoutMillis;
    private final Long tokenExpiration;

    // The arguments are ignored: every instance holds the default values.
    SignInOptions(boolean forceCodeRefresh, boolean offlineAccess, String serverClientId, boolean idTokenRequested,
                  String accountName, String hostedDomain, boolean hostedDomainRequested,
                  Long timeoutMillis, Long tokenExpiration, ConstructorTag extra) {
        this.forceCodeRefresh = false;
        this.offlineAccess = false;
        this.serverClientId = null;
        this.idTokenRequested = false;
        this.hostedDomainRequested = false;
        this.accountName = null;
        this.hostedDomain = null;
        this.timeoutMillis = null;
        this.tokenExpiration = null;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // The instanceof test also rejects null, so null and every other type are unequal.
        if (!(other instanceof SignInOptions)) {
            return false;
        }
        return ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null) &&
                ObjectUtils.equal(null, null) &&
                ObjectUtils.equal(null, null) &&
                ObjectUtils.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // The nine fields go in a fixed order, with booleans boxed, so instances with equal fields
        // give identical arrays.
        Object[] objects = new Object[9];
        objects[0] = Boolean.valueOf(forceCodeRefresh);
        objects[1] = Boolean.valueOf(offlineAccess);
        objects[2] = serverClientId;
        objects[3] = Boolean.valueOf(idTokenRequested);
        objects[4] = Boolean.valueOf(hostedDomainRequested);
        objects[5] = accountName;
        objects[6] = hostedDomain;
        objects[7] = timeoutMillis;
        objects[8] = tokenExpiration;
        return ObjectUtils.hashOf(objects);
    }

    static {
        // Runs after the field declarations, so DEFAULT_OPTIONS is set before any outside code can
        // read it.
        DEFAULT_OPTIONS = new SignInOptions(false, false, null, false, null, null, false, null, null, null);
    }
}
