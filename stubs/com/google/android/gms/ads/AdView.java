// Stand-in for the Mobile Ads SDK's AdView (an ad service, not rebuilt here): a banner view built in
// code or inflated from layout XML with the app attributes adUnitId and adSize (BANNER,
// LARGE_BANNER, MEDIUM_RECTANGLE, FULL_BANNER, LEADERBOARD, "WIDTHxHEIGHT"; any other name spans the
// screen width). Its loads find no ad, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

import app.ads.BannerAdView;

public final class AdView extends BannerAdView {
    public AdView(Context context) {
        super(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            int res = attrs.getAttributeResourceValue(i, 0);
            String value = res != 0 ? context.getString(res) : attrs.getAttributeValue(i);
            if ("adUnitId".equals(attrs.getAttributeName(i))) {
                setAdUnitId(value);
            } else if ("adSize".equals(attrs.getAttributeName(i))) {
                setAdSize(size(context, value));
            }
        }
    }

    private static AdSize size(Context context, String name) {
        switch (name) {
            case "BANNER": return new AdSize(320, 50);
            case "LARGE_BANNER": return new AdSize(320, 100);
            case "MEDIUM_RECTANGLE": return new AdSize(300, 250);
            case "FULL_BANNER": return new AdSize(468, 60);
            case "LEADERBOARD": return new AdSize(728, 90);
            default:
                String[] wh = name.split("x");
                if (wh.length == 2 && wh[0].matches("\\d+") && wh[1].matches("\\d+")) {
                    return new AdSize(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
                }
                return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, context.getResources().getConfiguration().screenWidthDp);
        }
    }

    public void setAdUnitId(String adUnitId) {
        client.setAdUnitId(adUnitId);
    }

    public void setAdSize(AdSize adSize) {
        client.setAdSize(adSize);
    }
}
