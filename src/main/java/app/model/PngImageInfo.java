/*
 * PNG variant of ImageInfo with no state of its own. It routes size decoding to MediaFiles' PNG
 * reader and each pixel operation to the matching NDKApi PNG routine.
 */
package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import java.io.InputStream;
import java.io.OutputStream;

import app.media.MediaFiles;
import org.jalvitia.shrinkman.NDKApi;
import org.jalvitia.shrinkman.ProgressInterface;

public class PngImageInfo		extends ImageInfo {

    @Override
    public void cutRotate(InputStream is, Context context, OutputStream os, ProgressInterface progress, float angle, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        NDKApi.CutRotateFromPng(is,context, os, progress, angle, x1, y1, x2, y2, x3, y3, x4, y4);
    }

    @Override
    public void mosaicRotate(InputStream is, Context context, OutputStream os, ProgressInterface progress, float angle, int[] regions, int regionCount) {
        NDKApi.MosaicRotateFromPng(is,context, os, progress, angle, regions, regionCount);
    }

    @Override
    public void resizeInto(InputStream is, Context context, ProgressInterface progress, Bitmap bitmap) {
        // Unlike the JPEG path, the native PNG resize is not given the context.
        NDKApi.ResizeFromPng(is,progress, bitmap);
    }

    @Override
    protected Point decodeSize(InputStream is, Context context) {
        return MediaFiles.getPngSize(is);
    }

}
