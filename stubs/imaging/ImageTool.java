// Stand-in for Firebase ML Vision's input image (not served): wraps the bitmap to analyse.
package imaging;

import android.graphics.Bitmap;

public class ImageTool {

    private final Bitmap bitmap;

    private ImageTool(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageTool fromBitmap(Bitmap bitmap) {
        return new ImageTool(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
