/*
 * Reports whether the campaign tracking receiver is enabled. It asks zzfu.zzi on the first call
 * and caches the answer in a static Boolean, where null means not yet computed.
 */
package analytics.measurement;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.google.android.gms.internal.gtm.zzfu;

import common.Checks;

public abstract class CampaignReceiverBase extends BroadcastReceiver {
    static Boolean campaignReceiverFlag;

    public static boolean isCampaignReceiverEnabled(Context context) {
        Checks.checkNotNull(context);
        Boolean bool = campaignReceiverFlag;
        if (bool != null) {
            return bool.booleanValue();
        }
        boolean enabled = zzfu.zzi(context, "com.google.android.gms.analytics.CampaignTrackingReceiver", true);
        campaignReceiverFlag = enabled;
        return enabled;
    }
}
