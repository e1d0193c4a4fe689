package app.ads;

import com.google.android.gms.common.Feature;

/**
 * Features of the ads client.
 */
public abstract class AdFeatures {
    public static final Feature ADDITIONAL_VIDEO_CSI = new Feature("additional_video_csi", 1L);
    /**
     * All features listed above.
     */
    public static final Feature[] FEATURES = {ADDITIONAL_VIDEO_CSI };
}
