package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Brings the files of the output directory into the media store.
 */
public abstract class MediaScanner {

    /**
     * Inserts a media record for each output file that has none. A failure leaves the rest
     * unregistered.
     */
    public static void register(Context context) {
        try {
            for (File file : outputFiles(context)) {
                if (MediaFiles.findMediaUri(context, file) == null) {
                    String type = file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
                    MediaFiles.insertMediaRecord(context, file, type, true);
                }
            }
        }
        catch (Exception ex) { }
    }

    /**
     * Hands the output files to the system media scanner, which refreshes their records.
     */
    public static void scan(Context context) {
        File[] files = outputFiles(context);
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        if (paths.length > 0) {
            MediaScannerConnection.scanFile(context, paths, null, null);
        }
    }

    protected static File[] outputFiles(Context context) {
        File[] files = new File(MediaFiles.getOutputDir(context)).listFiles();
        return files != null ? files : new File[0];
    }
}
