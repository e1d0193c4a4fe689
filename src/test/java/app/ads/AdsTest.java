/*
 * Robolectric tests for the banner and error types: a load request reaches the ad client only
 * after the main looper runs, an error's cause nests in its JSON form, and pause and destroy each
 * log one line under the "Ads" tag.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void bannerLoadPostsAdViewLoaderWithBuiltRequest() {
        Context context = RuntimeEnvironment.getApplication();
        AdView adView = new AdView(context);
        adView.setAdUnitId("unit");
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, 392));
        AdConfig config = new AdConfig.AdConfigBuilder().build();

        // loadAd posts the hand-off, so the client still has no request until the main looper is
        // idled.
        adView.loadAd(config);
        assertNull(adView.client.getRequest());
        shadowOf(Looper.getMainLooper()).idle();

        // The client holds the very request object the config built.
        assertSame(config.getRequest(), adView.client.getRequest());
        // The built request carries a fixed test device id.
        assertTrue(config.getRequest().getTestDevices().contains("B3EEABB8EE11C2BE770B684D95219ECB"));
    }

    @Test
    public void toJsonNestsCause() throws Exception {
        AdError error = new AdError(3, "outer", "app", new AdError(1, "inner", "net"));
        JSONObject cause = error.toJson().getJSONObject("Cause");

        assertEquals(1, cause.getInt("Code"));
        assertEquals("inner", cause.getString("Message"));
        // The inner error has no cause, and its Cause entry reads back as the string "null".
        assertEquals("null", cause.getString("Cause"));
    }

    @Test
    public void bannerPauseAndDestroyReachTheClient() {
        AdView adView = new AdView(RuntimeEnvironment.getApplication());
        adView.setAdUnitId("unit");
        adView.pause();
        adView.destroy();
        // Both calls are posted; idling runs them in order before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            messages.add(item.msg);
        }
        assertEquals(Arrays.asList("Banner unit paused", "Banner unit destroyed"), messages);
    }
}
