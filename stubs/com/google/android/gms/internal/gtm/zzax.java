// Stand-in for Google Analytics' app info record (not served by the registries here).
package com.google.android.gms.internal.gtm;

public final class zzax {
    private String appId;
    private String appInstallerId;
    private String appName;
    private String appVersion;

    public final void zzi(String appId) {
        this.appId = appId;
    }

    public final void zzj(String appInstallerId) {
        this.appInstallerId = appInstallerId;
    }

    public final void zzk(String appName) {
        this.appName = appName;
    }

    public final void zzl(String appVersion) {
        this.appVersion = appVersion;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getAppInstallerId() {
        return appInstallerId;
    }

    public final String getAppName() {
        return appName;
    }

    public final String getAppVersion() {
        return appVersion;
    }
}
