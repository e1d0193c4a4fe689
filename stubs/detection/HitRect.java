// Stand-in for Firebase ML Vision's detected face (not served): its bounding box in bitmap pixels.
package detection;

import android.graphics.Rect;

public class HitRect {

    private final Rect rect;

    public HitRect(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }
}
