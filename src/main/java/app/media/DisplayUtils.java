/*
 * Static helpers for screen geometry: rotating a point about the origin, recovering an Activity
 * from a wrapped Context, and reading display metrics, which are fetched once and cached in a
 * shared static field for every later caller.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;

public abstract class DisplayUtils {
    protected static DisplayMetrics metrics;

    public static Point rotatePoint(float angle, Point src) {
        // Converts degrees to radians, then applies the standard rotation matrix; e.g. 90 turns
        // (1,0) into (0,1), with results truncated toward zero by the int casts.
        double theta = angle * Math.PI / 180.0;
        double x = (float) src.x * Math.cos(theta) - (float) src.y * Math.sin(theta);
        double y = (float) src.x * Math.sin(theta) + (float) src.y * Math.cos(theta);
        return new Point((int) x, (int) y);
    }

    public static Activity toActivity(Context context) {
        if (!(context instanceof Activity) && (context instanceof ContextThemeWrapper)) {
            return (Activity) ((ContextThemeWrapper)context).getBaseContext();
        }
        return (Activity) context;
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        if (metrics == null) {
            metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
        }
        return metrics;
    }

    public static float getDotsPerCm(Activity activity) {
        DisplayMetrics displayMetrics = getDisplayMetrics(activity);
        return displayMetrics.densityDpi / 2.54f;
    }
}
