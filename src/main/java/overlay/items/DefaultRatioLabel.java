package overlay.items;

import android.content.Context;

import exif.ExifInfoTag;

/**
 * Special case of the RatioLabel.
 */
public class DefaultRatioLabel extends RatioLabel {
    /**
     * Adds no behaviour; decimal mode stays on as in RatioLabel.
     */
    public DefaultRatioLabel(ExifInfoTag tag, Context ctx)
    {
        super(tag, ctx);
    }
}
