// Stand-in for the Mobile Ads SDK's AdMob mediation adapter (an ad service, not rebuilt here):
// only its class names the network whose extras a request carries.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
