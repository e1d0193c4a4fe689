package app.gps;

import exif.RationalExifInfoTag;

/**
 * GPS helpers
 */
public class GpsUtil {

    /**
     * Converts an EXIF GPS coordinate (degrees, minutes, seconds as rationals) to degrees.
     * A zero denominator counts as 0, e.g. 35/1, 30/1, 0/0 gives 35.5.
     *
     * @param tag the latitude or longitude tag
     *
     * @return the value in degrees, unsigned
     */
    public static double convertToDegrees(RationalExifInfoTag tag)
    {
        double degrees = 0;
        double unit = 1;
        for(int i = 0; i < tag.getCount() && i < 3; i++) {
            if(tag.getDenominator(i) != 0) degrees += (double)tag.getNumerator(i) / tag.getDenominator(i) / unit;
            unit *= 60;
        }
        return degrees;
    }
}
