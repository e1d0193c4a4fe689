// Stand-in for Google Play services' Clock (not served by the registries here).
package com.google.android.gms.common.util;

public interface Clock {
    long currentTimeMillis();
}
