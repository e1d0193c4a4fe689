// Stand-in for the Mobile Ads SDK's banner size (an ad service, not rebuilt here): a width and
// height in dp.
package app.ads;

import android.content.Context;

public final class h_2 {
    private final int width;
    private final int height;

    public h_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as the given width in dp, with the standard banner height for it. */
    public static h_2 a(Context context, int width) {
        return new h_2(width, width >= 728 ? 90 : 50);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
