package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import java.io.InputStream;
import java.io.OutputStream;

import app.media.MediaFiles;
import org.jalvitia.shrinkman.NDKApi;
import org.jalvitia.shrinkman.ProgressInterface;

/**
 * PNG image whose size, resize, cut/rotate and mosaic work is done by the native PNG routines. It
 * has no EXIF tags, thumbnail or coordinates.
 */
public class PngImageInfo		extends ImageInfo {

    @Override
    public void onWriteProgress(InputStream is, Context context, OutputStream os, ProgressInterface progress, float angle, int startCut, int startCutH, int startCutV, int cutWidth, int cutHeight, int cutFrame, int outWidth, int outHeight) {
        NDKApi.CutRotateFromPng(is,context, os, progress, angle, startCut, startCutH, startCutV, cutWidth, cutHeight, cutFrame, outWidth, outHeight);
    }

    @Override
    public void onReadProgress(InputStream is, Context context, OutputStream os, ProgressInterface progress, float angle, int[] cutRects, int mosaic) {
        NDKApi.MosaicRotateFromPng(is,context, os, progress, angle, cutRects, mosaic);
    }

    @Override
    public void onBitmapProgress(InputStream is, Context context, ProgressInterface progress, Bitmap bitmap) {
        // The native PNG resize takes no Context, unlike the JPEG one.
        NDKApi.ResizeFromPng(is,progress, bitmap);
    }

    @Override
    protected Point decodeSize(InputStream is, Context context) {
        // The size comes from the PNG header reader, which needs no Context.
        return MediaFiles.getPngSize(is);
    }

}
