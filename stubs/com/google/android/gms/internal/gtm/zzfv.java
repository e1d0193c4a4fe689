// Stand-in for Google Analytics' settings (not served by the registries here): the app gives no
// analytics configuration, so no opt-out value is set.
package com.google.android.gms.internal.gtm;

public class zzfv {
    /** Makes sure the settings are read; there are none to read. */
    public final void zzf() {
    }

    /** Whether the settings give an opt-out value. */
    public final boolean zze() {
        return false;
    }

    /** The opt-out value. */
    public final boolean zzc() {
        return false;
    }
}
