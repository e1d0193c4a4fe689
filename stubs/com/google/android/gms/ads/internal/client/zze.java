// Stand-in for the Mobile Ads SDK's internal ad error (an ad service, not rebuilt here): the form
// app.ads.AdError.toGmsError hands over.
package com.google.android.gms.ads.internal.client;

public final class zze {
    public final int code;
    public final String message;
    public final String domain;
    public final zze cause;
    public final Object responseInfo;

    public zze(int code, String message, String domain, zze cause, Object responseInfo) {
        this.code = code;
        this.message = message;
        this.domain = domain;
        this.cause = cause;
        this.responseInfo = responseInfo;
    }
}
