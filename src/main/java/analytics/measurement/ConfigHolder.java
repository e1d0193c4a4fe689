/*
 * Keeps a configuration object and passes its zzd() and zzr() results to MeasurementBase as the
 * manager and the clock.
 */
package analytics.measurement;

import com.google.android.gms.internal.gtm.zzbx;

public abstract class ConfigHolder extends MeasurementBase {

    private final zzbx config;

    public ConfigHolder(zzbx config) {
        super(config.zzd(), config.zzr());
        this.config = config;
    }

    final zzbx getConfig() {
        return this.config;
    }
}
