/*
 * Output format entry for PNG. It follows the same naming and save flow as the JPEG entry, but the
 * bitmap goes through the native PNG encoder, so the inherited quality value plays no part.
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
import org.jalvitia.shrinkman.NDKApi;

public class PngShrinkInfo		extends ShrinkInfo {

    public PngShrinkInfo(String newId, String newName, Point newSize)	{
        super(newId, newName, newSize);
    }

    @Override
    public String getMimeType() { return "image/png"; }

    @Override
    public String getFormatName() { return "PNG"; }

    @Override
    public String outputBitmap(Context context, Bitmap bmp, ImageInfo info) throws IOException {
        FileOutputStream fs = null;
        try {
            FirebaseCrashlytics.getInstance().log("PngShrinkInfo outputBitmap Start");
            String baseDir = MediaFiles.getOutputDir(context);

            String filename = "shrinkman.png";

            File file = info.getFile(context);
            if (file!=null)	{
                String fn = file.getName();
                int last_dot = fn.lastIndexOf(".");
                if (last_dot!=-1)	{
                    String ext = fn.substring(last_dot+1).toUpperCase();
                    if (ext.equals("JPG") || ext.equals("JPEG") || ext.equals("PNG") || ext.equals("BMP") || ext.equals("GIF") || ext.equals("TIF"))
                        fn = fn.substring(0, last_dot);
                }
                fn += ".png";
                filename = fn;
            }

            FirebaseCrashlytics.getInstance().log("PngShrinkInfo outputBitmap save");
            String outputFilename = baseDir + File.separator + filename;

            fs = new FileOutputStream(outputFilename);
            // Encodes straight into the open stream; the stream is flushed and closed only
            // afterwards.
            NDKApi.EncodePng(fs, bmp);
            bmp.recycle();
            fs.flush();
            fs.close();

            FirebaseCrashlytics.getInstance().log("PngShrinkInfo outputBitmap finish");

            return outputFilename;


        }
        finally {
            if (fs!=null) {
                try {
                    fs.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
