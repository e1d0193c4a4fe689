/*
 * Base description of an output choice: an id, a display name, a bounding size and a JPEG quality.
 * sortBySize orders choices. createResized allocates a bitmap that fits the bounds and asks the
 * ImageInfo to decode into it. Subclasses override getFormatName, getMimeType and outputBitmap to
 * write the result.
 */
package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.media.MediaFiles;
import org.jalvitia.shrinkman.ProgressInterface;

public class ShrinkInfo	{
    protected String id = "";
    protected String name;
    /**
     * Defaults to 100; only the JPEG output reads it.
     */
    protected int quality = 100;

    /**
     * Bounding box. createResized turns it to match the image's orientation.
     */
    protected Point size = new Point();

    /**
     * Sorts in place by width, then height, then format name, and returns the same list. For
     * example, 800x600 comes before 1024x768, and 800x600 JPEG before 800x600 PNG.
     */
    public static List<ShrinkInfo> sortBySize(List list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ShrinkInfo info1 = (ShrinkInfo)o1;
                ShrinkInfo info2 = (ShrinkInfo)o2;
                if (info1.size.x<info2.size.x)
                    return -1;
                else if (info1.size.x>info2.size.x)
                    return 1;
                else if (info1.size.y<info2.size.y)
                    return -1;
                else if (info1.size.y>info2.size.y)
                    return 1;
                else	{
                    String n1 = info1.getFormatName();
                    String n2 = info2.getFormatName();
                    return n1.compareTo(n2);
                }
            }
        });

        return list;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }


    /**
     * The empty base name sorts before every named format on a size tie.
     */
    public String getFormatName() { return ""; }
    public String getMimeType() { return "image/*"; }

    public int getQuality() { return quality; }

    public Point getSize() { return size; }

    /**
     * Base version writes nothing and returns an empty path.
     */
    public String outputBitmap(Context context, Bitmap bmp, ImageInfo info) throws IOException { return ""; }


    public ShrinkInfo(String newId, String newName, Point newSize)	{
        id = newId;
        name = newName;
        size = newSize;
    }

    public void setQuality(int value) {
        quality = value;
    }

    /**
     * Fits the image inside the bounds while keeping its aspect ratio, then lets info.resizeInto
     * fill a transparent ARGB_8888 bitmap from a fresh source stream. For example, a portrait
     * 3000x4000 image with bounds 1024x768 swaps the bounds to 768x1024. Width 768 then gives
     * height 768/0.75 = 1024, which fits.
     */
    public Bitmap createResized(ImageInfo info, Context context, ProgressInterface progress) throws IOException {
        Point imageSize = info.getImageSize();
        int imageWidth = imageSize.x;
        int imageHeight = imageSize.y;
        int limitWidth = getSize().x;
        int limitHeight = getSize().y;

        float imageRatio = (float)imageWidth/(float)imageHeight;
        float limitRatio = (float)limitWidth/(float)limitHeight;

        // A square image has ratio 1 and takes the else branch, so it counts as landscape.
        if (imageRatio<1)	{
            if (limitRatio>1)	{
                limitWidth = getSize().y;
                limitHeight = getSize().x;
            }
        }
        else	{
            if (limitRatio<1)	{
                limitWidth = getSize().y;
                limitHeight = getSize().x;
            }
        }

        // Keep width always max
        int destinationWidth = (int) (((float) limitWidth / (float) imageWidth) * imageWidth);
        int destinationHeight = (int) (destinationWidth / imageRatio);

        // When the height overflows, the fit goes by height instead. For example, 1000x1000 with
        // bounds 800x600 first gives 800x800, then 600x600.
        if (limitWidth < destinationWidth || limitHeight < destinationHeight) {
            destinationHeight = (int) (((float) limitHeight / (float) imageHeight) * imageHeight);
            destinationWidth = (int) (destinationHeight * imageRatio);
        }

        Bitmap bmp = Bitmap.createBitmap(destinationWidth, destinationHeight, Bitmap.Config.ARGB_8888);
        // Any pixel the decoder does not write stays transparent.
        bmp.eraseColor(Color.TRANSPARENT);
        InputStream fs = MediaFiles.openUriStream(info.getUri(), context);
        BufferedInputStream bufs = new BufferedInputStream(fs);
        try {
            info.resizeInto(bufs, context, progress, bmp);
        } finally {
            // Closes fs as well, also when the decode throws.
            bufs.close();
        }
        return bmp;
    }

}
