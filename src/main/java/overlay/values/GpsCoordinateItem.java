/*
 * Replaces EnumItem's name lookup: the tag is read as a rational GPS coordinate and GpsUtil
 * converts it to degrees.
 */
package overlay.values;

import android.content.Context;

import app.gps.GpsUtil;

import exif.ExifInfoTag;
import exif.RationalExifInfoTag;

/**
 * GPS latitude or longitude row, in degrees, e.g. 35.658100
 */
public class GpsCoordinateItem extends EnumItem {
    public GpsCoordinateItem(ExifInfoTag tag, Context ctx)
    {
        super(tag, ctx);
    }

    @Override
    public String buildText()
    {
        // %.6f uses the default locale's decimal separator.
        return String.format("%.6f", GpsUtil.convertToDegrees((RationalExifInfoTag) tag));
    }
}
