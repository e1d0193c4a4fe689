/*
 * Java bindings to native image routines in the dwimglib library. They cover raw-image checks,
 * thumbnails and PNG conversion, JPEG/PNG info and resizing, cut-and-rotate, mosaic-and-rotate and
 * PNG encoding. Streams carry input and output, and the longer-running calls take a
 * ProgressInterface for progress callbacks.
 */
package org.jalvitia.shrinkman;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class NDKApi {
    public static native boolean CanLoadRaw(String path, String workDir, long freeMemory);

    public static native boolean ThumbnailRaw(String path, String outputFile, String workDir, long freeMemory);

    public static native boolean ConvertRaw2Png(
            String path, String workDir, OutputStream output, ProgressInterface progress, long freeMemory);

    static {
        // Runs when the class is first initialized, so the library is loaded before any native
        // method here can be called. If loading fails, the class cannot be used at all.
        System.loadLibrary("dwimglib");
    }

    public static native void InfoFromJpeg(InputStream input, int[] results, Context context);

    public static native void InfoFromPng(InputStream input, int[] results);

    /**
     * Output goes into a Bitmap the caller allocates rather than being returned.
     */
    public static native void ResizeFromJpeg(InputStream input, Context context, ProgressInterface progress, Bitmap output);

    public static native void ResizeFromPng(InputStream input, ProgressInterface progress, Bitmap output);

    /**
     * Eight ints follow the rotation angle, given as four x/y pairs.
     */
    public static native void CutRotateFromJpeg(
            InputStream input,
            Context context,
            OutputStream output,
            ProgressInterface progress,
            float rotation,
            int x1, int y1, int x2,
            int y2,
            int x3,
            int y3, int x4, int y4);

    public static native void CutRotateFromPng(
            InputStream input, Context context, OutputStream output, ProgressInterface progress,
            float rotate, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4);

    /**
     * regions is passed together with a separate regionCount instead of relying on the array
     * length.
     */
    public static native void MosaicRotateFromJpeg(InputStream input, Context context, OutputStream output, ProgressInterface progress,
                                                   float rotate, int[] regions, int regionCount);

    public static native void MosaicRotateFromPng(InputStream input, Context context, OutputStream output, ProgressInterface progress,
                                                  float rotate, int[] regions, int regionCount);

    public static native boolean EncodePng(OutputStream output, Bitmap source);
}
