package org.jalvitia.shrinkman;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static entry points into the native library. Each native method's body lives outside Java.
 */
public abstract class NDKApi {
    public static native boolean CanLoadRaw(String path, String filename, long size);

    public static native boolean ThumbnailRaw(String path, String filename, String outputPath, long size);

    /**
     * Progress is reported through the given ProgressInterface while the output stream is written.
     */
    public static native boolean ConvertRaw2Png(
            String path, String filename, OutputStream output, ProgressInterface progress, long size);

    static {
        // Runs on first use of the class, before any native method here can be called, whatever
        // its position among the declarations. If the library cannot be loaded, class
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("dwimglib");
    }

    public static native void InfoFromJpeg(InputStream input, int[] results, Context context);

    public static native void InfoFromPng(InputStream input, int[] results);

    public static native void ResizeFromJpeg(InputStream input, Context context, ProgressInterface progress, Bitmap output);

    public static native void ResizeFromPng(InputStream input, ProgressInterface progress, Bitmap output);

    public static native void CutRotateFromJpeg(
            InputStream input,
            Context context,
            OutputStream output,
            ProgressInterface progress,
            float rotation,
            int centerX, int centerY, int margin,
            int outputWidth,
            int outputHeight,
            int brightness, int sharpen, int mode);

    public static native void CutRotateFromPng(
            InputStream input, Context context, OutputStream output, ProgressInterface progress,
            float rotate, int cx, int cy, int m, int ow, int oh, int b, int s, int mode);

    public static native void MosaicRotateFromJpeg(InputStream input, Context context, OutputStream output, ProgressInterface progress,
                                                   float rotate, int[] source, int m);

    public static native void MosaicRotateFromPng(InputStream input, Context context, OutputStream output, ProgressInterface progress,
                                                  float rotate, int[] source, int m);

    public static native boolean EncodePng(OutputStream output, Bitmap source);
}
