/*
 * Output format entry for JPEG. It reports its MIME type and format name, and outputBitmap saves a
 * shrunk bitmap into the output directory as a JPEG at the configured quality, returning the
 * written path.
 */
package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.media.MediaFiles;

public class JpegShrinkInfo		extends ShrinkInfo {

    public JpegShrinkInfo(String newId, String newName, Point newSize)	{
        super(newId, newName, newSize);
    }

    @Override
    public String getMimeType() { return "image/jpeg"; }

    @Override
    public String getFormatName() { return "JPEG"; }

    @Override
    public String outputBitmap(Context context, Bitmap bmp, ImageInfo info) throws IOException {
        FileOutputStream fs = null;
        try {

            FirebaseCrashlytics.getInstance().log("JpegShrinkInfo outputBitmap Start");
            String baseDir = MediaFiles.getOutputDir(context);

            String filename = "shrinkman.jpg";

            File file = info.getFile(context);
            if (file!=null)	{
                String fn = file.getName();
                int last_dot = fn.lastIndexOf(".");
                if (last_dot!=-1)	{
                    String ext = fn.substring(last_dot+1).toUpperCase();
                    if (ext.equals("JPG") || ext.equals("JPEG") || ext.equals("PNG") || ext.equals("BMP") || ext.equals("GIF") || ext.equals("TIF"))
                        fn = fn.substring(0, last_dot);
                }
                fn += ".jpg";
                filename = fn;
            }

            FirebaseCrashlytics.getInstance().log("JpegShrinkInfo outputBitmap save");
            String outputFilename = baseDir + File.separator + filename;

            // An existing file with the same name is truncated and overwritten.
            fs = new FileOutputStream(outputFilename);
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, fs);
            bmp.recycle();
            fs.flush();
            fs.close();
            FirebaseCrashlytics.getInstance().log("JpegShrinkInfo outputBitmap finish");
            return outputFilename;
        }
        finally {
            // Covers the paths where compress or flush throws before the explicit close.
            if (fs!=null) {
                try {
                    fs.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
