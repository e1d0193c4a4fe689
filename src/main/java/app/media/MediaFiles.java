/*
 * Static helpers for the app's image files: a cache-side work directory for temporary copies of
 * incoming URIs, a files-side output directory that also absorbs images from two external picture
 * subfolders, media store record insertion, lookup and deletion, and size probes for images and
 * free space. copyUriToTempFile goes through openUriStream and getWorkDir, and clearWorkFiles
 * empties that same directory. Most failures are swallowed and reported as null, -1 or no action
 * rather than thrown.
 */
package app.media;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Paths;

import org.jalvitia.shrinkman.NDKApi;

abstract public class MediaFiles {

    public static void clearWorkFiles(Context context) {
        // Only plain files are picked, so subdirectories of the work directory stay in place, and
        // any delete failure is ignored.
        File[] filesToRemove = new File(getWorkDir(context)).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isFile()) return true;
                return false;
            }
        });
        for (File f : filesToRemove) {
            try {
                f.delete();
            }
            catch (Exception ex) { }
        }
    }

    public static String getOutputDir(Context context) {
        String dirName = Paths.get(context.getFilesDir().getPath(), "output").toString();
        File dir = new File(dirName);
        if (!dir.exists()) dir.mkdir();
        // This runs on every call, so each lookup of the output directory also sweeps files from
        // the private and public external picture subfolders into it.
        moveShrinkManFiles(context, dirName);
        return dir.getPath();
    }

    public static String getWorkDir(Context context) {
        String dirName = Paths.get(context.getCacheDir().getPath(), "work").toString();
        File dir = new File(dirName);
        if (!dir.exists()) dir.mkdir();
        return dir.getPath();
    }

    public static File copyUriToTempFile(Uri fromUri, Context context) {
        String workDirPath = getWorkDir(context);
        InputStream inputStream = openUriStream(fromUri, context);
        if (inputStream == null) return null;
        int len;
        byte[] buffer = new byte[4096];
        FileOutputStream fos = null;
        File outputFile;

        try {
            // A null suffix gives the temp file a .tmp ending; creating it in the work directory
            // lets clearWorkFiles remove it later.
            outputFile = File.createTempFile("raw", null, new File(workDirPath));
            fos = new FileOutputStream(outputFile.getPath());
            while ((len = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            fos.close();
            inputStream.close();
            return outputFile;
        }
        catch (IOException ex) {
            try {
                if (fos != null) fos.close();
                inputStream.close();
            } catch (IOException ignored) {
            }
            // Any read or write error closes both streams and yields null, the same result as a
            // URI that could not be opened.
            return null;
        }
    }

    public static long availableMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Adds native heap allocation to the Java heap in use and subtracts the total from the
        // Java heap limit; e.g. a 256 MB limit with 200 MB Java and 80 MB native in use gives -24
        // MB, which is clamped to 0.
        long allocated = runtime.totalMemory() - runtime.freeMemory();
        allocated += Debug.getNativeHeapAllocatedSize();
        long freeMem = (runtime.maxMemory() - allocated);
        return freeMem < 0 ? 0 : freeMem;
    }

    protected static void moveShrinkManFiles(Context context, String destDir) {
        try {
            // getExternalFilesDir can return null when external storage is unavailable; that
            // exception, like any other here, silently skips the remaining moves.
            String privateDirName = Paths.get(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    .getPath(), "ShrinkMan").toString();
            moveFiles(privateDirName, destDir);
            File publicDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ShrinkMan");
            moveFiles(publicDir.getPath(), destDir);
        }
        catch (Exception ex) {  }
    }

    protected static void moveFiles(String srcDirName, String destDirName) {
        try {
            File srcDir = new File(srcDirName);
            if (srcDir.exists()) {
                for (File file : srcDir.listFiles()) {
                    String outputFile = Paths.get(destDirName, file.getName()).toString();
                    // renameTo's boolean result is ignored, so a file that cannot be moved simply
                    // stays in its source folder.
                    file.renameTo(new File(outputFile));
                }
            }
        }
        catch (Exception ex) {  }
    }

    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, "org.jalvitia.shrinkman.fileprovider", file);
    }

    public static void deleteMediaRecord(Context context, File file, boolean useExternal) {
        Uri imagesUri = useExternal ?
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        try {
            // Deletes every row whose DATA path equals the file's absolute path; any error from
            // the resolver is ignored.
            context.getContentResolver().delete(imagesUri, MediaStore.Images.Media.DATA + "=?",
                new String[] { file.getAbsolutePath()});
        }
        catch (Exception ex) {  }
    }

    public static int gcd(int p, int q) {
        // Euclid's algorithm by recursion; e.g. gcd(12, 18) goes to gcd(18, 12), gcd(12, 6),
        // gcd(6, 0) and returns 6.
        return (q != 0) ? gcd(q, p % q) : p;
    }

    public static String stripExtension(String str) {
        // Cuts only at the last dot, so "a.b.jpg" becomes "a.b", and a name without a dot comes
        // back unchanged.
        int pos = str.lastIndexOf(".");
        return (pos != -1) ? str.substring(0, pos) : str;
    }

    public static Point getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the header dimensions without allocating pixels; only the
        // filled options are used afterwards.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    public static Point getJpegSize(InputStream istream, Context context) {
        try {
            // The native call is expected to write width and height into this two-slot array; any
            // exception it throws becomes a null result.
            int[] dimensions = new int[2];
            NDKApi.InfoFromJpeg(istream, dimensions, context);
            return new Point(dimensions[0], dimensions[1]);
        }
        catch (Exception ex) {
            return null;
        }
    }

    public static Point getPngSize(InputStream istream) {
        try {
            int[] dimensions = new int[2];
            NDKApi.InfoFromPng(istream, dimensions);
            return new Point(dimensions[0], dimensions[1]);
        }
        catch (Exception ex) {
            return null;
        }
    }

    public static long availableBytes(File file) {
        try {
            StatFs stat = new StatFs(file.getAbsolutePath());
            // Free bytes are block size times available blocks; e.g. 4096-byte blocks with 1000
            // free give 4,096,000. A path StatFs rejects yields -1.
            return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        }
        catch (java.lang.IllegalArgumentException ex) {
        }
        return -1;
    }

    public static Uri insertMediaRecord(Context context, File file, String contentType, boolean useExternal) {
        // Capacity seven matches the seven columns put below; TITLE, DISPLAY_NAME and DESCRIPTION
        // all reuse the file name, and DATE_TAKEN is the insert time.
        final ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DESCRIPTION, file.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.MIME_TYPE, contentType);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        Uri location = useExternal ?
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        return context.getContentResolver().insert(location, values);
    }

    public static Uri findMediaUri(Context context, File file) {
        Uri location = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(location, null,
                MediaStore.Images.Media.DATA + "=?", new String[] { file.getAbsolutePath() }, null);
        // The external store is searched before the internal one. The returned Uri is the
        // record's content URI.
        if (cursor.moveToFirst() == false) {
            cursor.close();
            location = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            cursor = context.getContentResolver().query(location, null,
                MediaStore.Images.Media.DATA + "=?", new String[] { file.getAbsolutePath() }, null);
            if (cursor.moveToFirst() == false) {
                cursor.close();
                return null;
            }
        }
        try {
            return ContentUris.withAppendedId(location, cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
        } finally {
            cursor.close();
        }
    }

    public static File uriToFile(Context context, Uri uri) {
        // Try-with-resources closes the cursor on every path; the single projected DATA column is
        // read as index 0, and any exception is printed and mapped to null.
        try (final Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor.moveToFirst() == false) return null;
            return new File(cursor.getString(0));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static InputStream openUriStream(Uri uri, Context context) {
        try {
            // A null scheme throws here and is caught, so such URIs also reach the content
            // resolver fallback.
            if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                URL url = new URL(uri.toString());
                URLConnection conn = url.openConnection();
                return conn.getInputStream();
            } else {
                return context.getContentResolver().openInputStream(uri);
            }
        } catch (Exception ex) {
            // Any failure on the first attempt, including a network error on an http URI, is
            // retried through the content resolver before giving up with null.
            try {
                return context.getContentResolver().openInputStream(uri);
            } catch (Exception ex2) {
                Log.d("etctool", "toStreamFromURI exception " + ex.toString());
            }
            return null;
        }
    }
}
