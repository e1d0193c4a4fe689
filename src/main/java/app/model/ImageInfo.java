/*
 * Holds one image picked by uri together with its downsampled preview bitmap, its pixel size and
 * aspect ratio, view state such as origin, scale and rotation, and cached face detection results,
 * all guarded by one shared lock object. load on a worker thread, or prepare on the caller's
 * thread, reads the size through decodeSize and then decodes a downsampled bitmap with loadBitmap.
 * spillToTempFile and restoreBitmap move the bitmap out to a JPEG temp file and back, so the
 * pixels can be dropped from memory and reloaded later. detect runs a chain of face detector
 * passes with shrinking minimum face sizes and merges hits that do not overlap into results.
 * Subclasses override decodeSize and the image operations, which are empty here.
 */
package app.model;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import app.media.MediaFiles;
import org.jalvitia.shrinkman.ProgressInterface;
import org.jalvitia.shrinkman.TempFile;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class ImageInfo {
    /**
     * Called from the load worker thread: onLoaded after a decode or a passing probe, onLoadFailed
     * after a failed probe or any exception.
     */
    public interface LoadCallback {
        public void onLoaded(ImageInfo imageInfo, Uri uri);
        public void onLoadFailed(ImageInfo imageInfo, Uri uri);
    }

    /**
     * Called from the restore worker thread after a restore attempt on a loaded instance; it is
     * never called when the instance is not loaded.
     */
    public interface RestoreCallback {
        public void onRestored(ImageInfo imageInfo);
    }

    /**
     * onStarted fires on the caller's thread before the first pass, and the others fire from
     * detector task listeners. shouldContinue is asked after each successful pass except the last,
     * and a false answer ends the chain with no onDetected; onCancelled fires when a pass finds
     * the instance already cancelled before it starts.
     */
    public interface DetectionCallback {
        public void onStarted(ImageInfo imageInfo, Context context);
        public void onDetected(ImageInfo imageInfo, Context context, List<FirebaseVisionFace> rects);
        public boolean shouldContinue(ImageInfo imageInfo, Context context, List<FirebaseVisionFace> currentRects);
        public void onCancelled(ImageInfo imageInfo, Context context);
    }

    /**
     * Runs one detector pass with minimum face size faceSizeFactors[faceSizeFactorIndex] and
     * chains the next index from the task listeners, so passes run one after another and never in
     * parallel. The detector field marks a pass in flight, and while it is set a new call returns
     * at once without any callback. For example, with 11 factors, no cancel and shouldContinue
     * always true, the run goes through indices 0 to 10 and reports onDetected after index 10.
     */
    private void runDetection(Context context, float[] faceSizeFactors, int faceSizeFactorIndex, FirebaseVisionImage it, DetectionCallback callback) {

        synchronized (getLock()) {
            if (this.cancelled) {
                if (callback != null) {
                    callback.onCancelled(this, context);
                }
                return;
            }
            if (detector != null) {
                return;
            }

            FirebaseVisionFaceDetectorOptions opts = new FirebaseVisionFaceDetectorOptions.Builder()
                    .setPerformanceMode(1)
                    .setLandmarkMode(1)
                    .setClassificationMode(1)
                    .setMinFaceSize(faceSizeFactors[faceSizeFactorIndex])
                    .build();

            // Stored before detectInImage so that cancel can close it and a concurrent call sees
            // that a pass is in flight.
            this.detector = FirebaseVision.getInstance().getVisionFaceDetector(opts);

            detector.detectInImage(it)
                    .addOnSuccessListener(new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResults((List<FirebaseVisionFace>) o);
                        }

                        public void handleResults(List<FirebaseVisionFace> hits) {
                            try {

                                synchronized (getLock()) {
                                    // Cleared first so that the chained runDetection below is not
                                    // rejected by the in-flight check.
                                    detector = null;
                                    // keep only hits that do not overlap an already collected one
                                    for (FirebaseVisionFace newHit : hits) {
                                        boolean intersected = false;
                                        for (FirebaseVisionFace oldHit : results) {
                                            // Rect.intersects counts only a shared area, so boxes
                                            // that merely touch at an edge both stay. Each kept
                                            // hit joins results at once, so hits from the same
                                            // pass are checked against each other too, and a box
                                            // from an earlier, larger-face pass wins over a
                                            // smaller overlapping one found later.
                                            if (Rect.intersects(newHit.getBoundingBox(), oldHit.getBoundingBox())) {
                                                intersected = true;
                                                break;
                                            }
                                        }
                                        if (!intersected) {
                                            results.add(newHit);
                                        }
                                    }
                                }

                                // More factors remain and there is no cancel, so the next pass
                                // starts; with no callback the chain always continues.
                                if (faceSizeFactorIndex + 1 < faceSizeFactors.length && !cancelled) {
                                    if (callback == null) {
                                        runDetection(context, faceSizeFactors, faceSizeFactorIndex + 1, it, callback);
                                    } else {
                                        // results is passed live, not copied, so the callback sees
                                        // every hit collected so far. A false answer stops the
                                        // chain here, and onDetected is then not called.
                                        if (callback.shouldContinue(ImageInfo.this, context, results)) {
                                            runDetection(context, faceSizeFactors, faceSizeFactorIndex + 1, it, callback);
                                        }
                                    }
                                } else {
                                    // The last factor has been reached, or the instance was
                                    // cancelled, so the merged list is reported.
                                    if (callback != null) {
                                        callback.onDetected(ImageInfo.this, context, results);
                                    }
                                }

                            } catch (Exception ex) {
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            try {

                                synchronized (getLock()) {
                                    detector = null;
                                }

                                // A failed pass does not ask shouldContinue; it moves straight on
                                // to the next factor.
                                if (faceSizeFactorIndex + 1 < faceSizeFactors.length && !cancelled) {
                                    runDetection(context, faceSizeFactors, faceSizeFactorIndex + 1, it, callback);
                                    return;
                                }

                                if (callback != null) {
                                    List<FirebaseVisionFace> hits = null;
                                    synchronized (getLock()) {
                                        // results can be null here when reset cleared it during
                                        // the pass, and an empty list is reported instead.
                                        if (results == null) {
                                            hits = new ArrayList<FirebaseVisionFace>();
                                        } else {
                                            hits = results;
                                        }
                                    }

                                    callback.onDetected(ImageInfo.this, context, hits);
                                }

                            } catch (Exception ex) {
                            }
                        }
                    })
            ;
        }

    }

    /**
     * Decodes the uri with an integer sample size chosen from the side that needs the stronger
     * shrink, then installs the result under the lock, recycling any earlier bitmap. It reads
     * imageSize, so load or prepare must set the size first. Example: a 4000 by 3000 image into
     * 1000 by 1000 gives wh 0.25 and hh about 0.33, so the width decides and inSampleSize is 4000
     * / 1000 = 4; BitmapFactory rounds the value down to a power of two and treats values below 1
     * as 1.
     */
    private void loadBitmap(Context context, int maxWidth, int maxHeight) throws IOException {

        float wh = 1;
        if (maxWidth < this.getImageSize().x) {
            wh = (float) maxWidth / (float) this.getImageSize().x;
        }

        float hh = 1;
        if (maxHeight < this.getImageSize().y) {
            hh = (float) maxHeight / (float) this.getImageSize().y;
        }

        InputStream sourceStream = MediaFiles.openUriStream(this.uri, context);

        BufferedInputStream bis = new BufferedInputStream(sourceStream);

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = false;


        // When both sides already fit, wh and hh are both 1 and the else branch gives y /
        // maxHeight, which is 0, so there is no downsampling. A maxWidth or maxHeight of 0 against
        // a nonzero image size makes the integer division throw ArithmeticException.
        if (wh < hh) {
            bmOptions.inSampleSize = getImageSize().x / maxWidth;
        } else {
            bmOptions.inSampleSize = getImageSize().y / maxHeight;
        }

        // A stream that cannot be decoded yields null, and null then becomes the bitmap.
        Bitmap bmp = BitmapFactory.decodeStream(bis, null, bmOptions);
        sourceStream.close();
        bis.close();

        synchronized (this.getLock()) {
            this.setBitmap(bmp);
        }
    }

    protected Uri uri = null;
    /**
     * Cached name from getFileName; setUri and load clear it whenever the uri changes.
     */
    protected String fileName = null;
    protected PointF origin = new PointF(0, 0);
    protected float scale = 1;
    protected float rotation = 0;
    /**
     * Pixel size from decodeSize; getImageSize hands out this Point itself, and load and prepare
     * set it in place.
     */
    protected Point imageSize = new Point(0, 0);
    protected Point aspectRatio = new Point(0, 0);
    /**
     * Preview bitmap; it is null before a load and after a spill or a reset, and restoreBitmap
     * brings it back from tempFile.
     */
    protected Bitmap bitmap = null;
    /**
     * The one monitor for all state here, also taken by callers through getLock; Java monitors are
     * reentrant, so nested blocks on it do not deadlock.
     */
    protected Object lock = new Object();
    protected Hashtable properties = new Hashtable();
    /**
     * Set after a successful decode or probe. Spill and restore do nothing while it is false, and
     * once it is true, load only probes the uri.
     */
    protected boolean loaded = false;
    /**
     * JPEG copy of the bitmap written by spillToTempFile and dropped by closeTempFile or reset.
     */
    protected TempFile tempFile = null;

    /**
     * Merged detection hits. null means there has been no run yet or the list was cleared, and
     * detect reuses a non-null list as a cache.
     */
    protected List<FirebaseVisionFace> results = null;
    /**
     * Non-null while a detector pass is in flight.
     */
    protected FirebaseVisionFaceDetector detector = null;
    /**
     * Set by cancel; once set, the listeners start no further passes.
     */
    protected boolean cancelled = false;

    public float getRotation() {
        synchronized (this.getLock()) {
            return rotation;
        }
    }

    public float getScale() {
        synchronized (this.getLock()) {
            return scale;
        }
    }

    public Point getImageSize() {
        synchronized (this.getLock()) {
            return imageSize;
        }
    }

    public Uri getUri() {
        synchronized (this.getLock()) {
            return uri;
        }
    }

    public boolean isLoaded() {
        synchronized (this.getLock()) {
            return loaded;
        }
    }

    /**
     * Recycles the old bitmap first, so a caller must not keep drawing a bitmap it got earlier
     * from getBitmap. It takes no lock itself; loadBitmap and restoreBitmap call it while holding
     * the lock.
     */
    protected void setBitmap(Bitmap bmp) {
        recycleBitmap();
        this.bitmap = bmp;
    }

    public void setRotation(float rotation) {
        synchronized (this.getLock()) {
            this.rotation = rotation;
        }
    }

    public void setScale(float scale) {
        synchronized (this.getLock()) {
            this.scale = scale;
        }
    }

    public void setUri(Uri uri) {
        // Written without the lock; clearing fileName makes getFileName derive the name from the
        // new uri.
        this.uri = uri;
        this.fileName = null;
    }

    public void persistUriPermission(Intent intent, Context context) {
        try {
            // Keeps only the read grant bit from the intent's flags. Any exception from taking the
            // grant is ignored, and the permission then stays unpersisted.
            int takeFlags = intent.getFlags()
                    & Intent.FLAG_GRANT_READ_URI_PERMISSION;
            context.getContentResolver().takePersistableUriPermission(this.uri, takeFlags);
        } catch (Exception ex) {
        }
    }

    /**
     * Marks the instance cancelled and closes any pass in flight, so the chain stops at the next
     * listener check. Errors from close are ignored.
     */
    protected void cancel() {
        synchronized (this.getLock()) {
            try {
                this.cancelled = true;
                FirebaseVisionFaceDetector prev = this.detector;
                if (prev != null) {
                    prev.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Also clears loaded, so the next load or prepare decodes the image again instead of only
     * probing the uri, and the detection results, which belong to the old image.
     */
    public void reset() {
        // Cancels first, so that a running pass cannot start further passes once the state below
        // is cleared.
        this.cancel();

        synchronized (this.getLock()) {
            this.loaded = false;
            this.results = null;
            this.recycleBitmap();
            this.closeTempFile();
            this.uri = null;
        }
    }

    /**
     * Probes by opening and closing a stream on the uri under the lock. A null uri, a null stream
     * or any exception gives false.
     */
    public boolean canOpen(Context context) {
        try {
            synchronized (this.getLock()) {
                if (uri == null) {
                    return false;
                }

                InputStream st = MediaFiles.openUriStream(uri, context);
                if (st == null) {
                    return false;
                }
                st.close();
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Reports cached results at once when a callback is given; with no callback the cache is
     * ignored and a new run replaces it. Otherwise it sets results to a fresh list and starts the
     * pass chain at index 0, and because the passes run asynchronously, detect returns before any
     * result arrives.
     */
    public void detect(Context context, DetectionCallback callback) {

        List<FirebaseVisionFace> cached = null;

        synchronized (this.getLock()) {
            cached = results;
        }

        if (cached != null && callback != null) {
            callback.onDetected(this, context, cached);
            return;
        }

        if (callback != null) {
            callback.onStarted(this, context);
        }

        try {
            // Minimum face sizes from largest to smallest, so early passes find the big faces, and
            // their boxes take priority in the merge over smaller overlapping ones found later.
            float[] faceSizeFactors = new float[]{
                    (float) 0.50,
                    (float) 0.45,
                    (float) 0.40,
                    (float) 0.35,
                    (float) 0.30,
                    (float) 0.25,
                    (float) 0.20,
                    (float) 0.15,
                    (float) 0.10,
                    (float) 0.08,
                    (float) 0.04
            };

            synchronized (this.getLock()) {
                this.results = new ArrayList<FirebaseVisionFace>();
            }

            Bitmap bitmap = this.getBitmap();
            // The detector gets an immutable copy, so spilling or recycling the held bitmap does
            // not touch its input. A null bitmap throws here and lands in the catch below.
            runDetection(context, faceSizeFactors, 0, FirebaseVisionImage.fromBitmap(bitmap.copy(bitmap.getConfig(), false)), callback);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Nothing ran, so nothing is cached, and the callback hears of no hits as after a
            // failed last pass.
            synchronized (this.getLock()) {
                this.results = null;
            }
            if (callback != null) {
                callback.onDetected(this, context, new ArrayList<FirebaseVisionFace>());
            }
        }
    }

    /**
     * Runs on a new thread and holds the lock through all the I/O, so concurrent load, prepare,
     * spill and restore calls on this instance queue behind it. Unlike prepare, it does not reject
     * a size of 0. With a null callback, a failed probe ends without any report.
     */
    public void load(Uri uri, Context context, int previewWidth, int previewHeight, boolean keepBitmap, LoadCallback callback) {
        Log.d("ImageInfo", "LoadImage");
        // Set before the thread starts and without the lock, so the worker reads this uri.
        this.uri = uri;
        this.fileName = null;

        ImageInfo i = this;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    synchronized (i.getLock()) {
                        if (!loaded) {
                            InputStream sourceStream = MediaFiles.openUriStream(i.uri, context);
                            BufferedInputStream bis = new BufferedInputStream(sourceStream);

                            // decodeSize reads from sourceStream itself, not from bis.
                            final Point size = decodeSize(sourceStream, context);
                            sourceStream.close();
                            bis.close();

                            boolean skip = false;

                            // Nested on the same lock, which Java monitors allow because they are
                            // reentrant.
                            synchronized (i.getLock()) {
                                getImageSize().set(size.x, size.y);
                                int gcd = MediaFiles.gcd(size.x, size.y);
                                getAspectRatio().set(size.x / gcd, size.y / gcd);
                                // keepBitmap skips the decode when a bitmap is already present and
                                // keeps it as it is; the size and aspect ratio are still updated.
                                if (keepBitmap && getBitmap() != null) {
                                    skip = true;
                                } else {
                                    skip = false;
                                }
                            }

                            if (!skip) {
                                loadBitmap(context, previewWidth, previewHeight);
                            }
                        } else {
                            // An instance that is already loaded is only probed by opening its
                            // uri. One that fails the probe reports the failure alone.
                            if (!i.canOpen(context) && callback != null) {
                                callback.onLoadFailed(i, uri);
                                return;
                            }
                        }

                        loaded = true;
                    }

                    if (callback != null) {
                        // Called outside the lock, with the uri that was passed to load.
                        callback.onLoaded(i, uri);
                    }

                } catch (Exception ex) {
                    Log.d("ImageInfo", "LoadImage Exception " + ex.toString());
                    if (callback != null) {
                        callback.onLoadFailed(i, uri);
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Synchronous form of load for the caller's thread; it returns true once the instance is
     * loaded, and an instance that is already loaded returns true without probing the uri. It
     * fails on any exception, or when the size is below 1 pixel in either direction. With the base
     * decodeSize, which reports 0 by 0, an unloaded instance always returns false.
     */
    public boolean prepare(Context context, int previewWidth, int previewHeight, boolean keepBitmap) {
        Log.d("ImageInfo", "LoadImage");

        try {

            synchronized (this.getLock()) {
                if (!loaded) {
                    InputStream sourceStream = MediaFiles.openUriStream(uri, context);
                    BufferedInputStream bis = new BufferedInputStream(sourceStream);

                    final Point size = decodeSize(sourceStream, context);
                    sourceStream.close();
                    bis.close();

                    if (size == null || size.x < 1 || size.y < 1) {
                        return false;
                    }

                    boolean skip = false;

                    synchronized (this.getLock()) {
                        getImageSize().set(size.x, size.y);
                        int gcd = MediaFiles.gcd(size.x, size.y);
                        getAspectRatio().set(size.x / gcd, size.y / gcd);
                        if (keepBitmap && this.getBitmap() != null) {
                            skip = true;
                        } else {
                            skip = false;
                        }
                    }

                    if (!skip) {
                        loadBitmap(context, previewWidth, previewHeight);
                    }
                }

                loaded = true;
            }
        } catch (Exception ex) {
            Log.d("ImageInfo", "LoadImage Exception " + ex.toString());
            return false;
        }

        return true;
    }

    /**
     * On a new thread, writes the bitmap as a JPEG at quality 100 to a temp file and then recycles
     * it. When a temp file already exists it is reused without writing. An unloaded instance, or
     * one with no bitmap, is left alone.
     */
    protected void spillToTempFile(Context context) {

        ImageInfo pi = this;

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (pi.getLock()) {
                    if (!loaded) {
                        return;
                    }
                    if (bitmap != null) {
                        if (tempFile == null) {
                            tempFile = new TempFile(context);

                            if (tempFile.Create()) {
                                try {

                                    FileOutputStream fos = new FileOutputStream(tempFile.getFile());
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    fos.close();

                                } catch (Exception e) {
                                }
                            }
                        }

                        recycleBitmap();
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Takes no lock itself; its callers in this class call it while holding the lock.
     */
    protected void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * On a new thread, decodes the temp file back into the bitmap, but only when the bitmap is
     * gone and a temp file exists. An unloaded instance returns early without the callback;
     * otherwise the callback fires whether or not a bitmap came back. closeTmp closes the temp
     * file afterwards, so a later spill writes a new one.
     */
    public void restoreBitmap(boolean closeTmp, RestoreCallback callback) {
        ImageInfo i = this;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The reload stays under the lock, so reset or closeTempFile on another thread
                // cannot drop the temp file or the bitmap while it runs.
                synchronized (i.getLock()) {
                    if (!loaded) {
                        return;
                    }

                    if (bitmap == null && tempFile != null) {
                        FileInputStream fis = null;

                        try {

                            recycleBitmap();

                            fis = new FileInputStream(tempFile.getFile());
                            // With no options, the bitmap comes back at the spilled bitmap's full
                            // size, with no further sampling.
                            Bitmap bmp = BitmapFactory.decodeStream(fis, null, null);
                            fis.close();

                            setBitmap(bmp);

                        } catch (IOException e) {
                        }

                    }
                }

                if (closeTmp) {
                    closeTempFile();
                }

                if (callback != null) {
                    callback.onRestored(i);
                }
            }
        });
        t.start();
    }

    /**
     * Always drops the reference after Close, so the next spill creates a new file.
     */
    protected void closeTempFile() {
        synchronized (this.getLock()) {
            if (tempFile != null) {
                tempFile.Close();
            }

            tempFile = null;
        }
    }

    public Point getAspectRatio() {
        synchronized (this.getLock()) {
            return aspectRatio;
        }
    }

    /**
     * Returns the monitor that every synchronized block here uses; a caller holding it blocks
     * loads, spills and restores of this instance.
     */
    public Object getLock() {
        return lock;
    }

    /**
     * Uses the display name of the first row of a content query, otherwise the uri path. If both
     * are empty, it builds a name from the current time plus a random number from 0 to 9998.
     */
    public File getFile(Context context) {
        File f = null;
        if (this.getUri() != null) {
            FirebaseCrashlytics.getInstance().log("ImageInfo getFile getUri()");

            Uri uri = this.getUri();
            Cursor returnCursor = null;
            String filePath = uri.getPath();

            try {
                returnCursor = context.getContentResolver().query(uri, null, null, null, null);
                // A null cursor, or a missing display name column, keeps the uri path.
                int nameIndex = returnCursor == null ? -1 : returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0 && returnCursor.getCount() > 0) {
                    returnCursor.moveToFirst();
                    filePath = returnCursor.getString(nameIndex);
                }

                // fall back to a time based name when no path is known
                if (filePath == null || filePath.length() == 0) {
                    DateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");
                    Random r = new Random(System.currentTimeMillis());
                    Date d = new Date(System.currentTimeMillis());
                    filePath = df.format(d) + String.valueOf(r.nextInt(9999));
                }

                f = new File(filePath);
                if (f.getName().equals("*")) {
                    f = new File(uri.getPath());
                }
            } catch (Exception ex) {
                // Any failure, including one from the query, gives null, which getFileName and
                // getFilePath turn into an empty string.
                f = null;
            } finally {
                if (returnCursor != null) {
                    returnCursor.close();
                }
            }

        }
        return f;
    }

    /**
     * Caches the name once found, so a time-based name from getFile stays stable across calls. An
     * empty result is not cached, and the next call tries again.
     */
    public String getFileName(Context context) {
        if (fileName == null) {
            File f = this.getFile(context);
            if (f == null) {
                return "";
            }
            this.fileName = f.getName();
        }
        return fileName;
    }

    /**
     * Not cached, so a time-based fallback gives a new path on every call.
     */
    public String getFilePath(Context context) {
        File f = this.getFile(context);
        if (f != null) {
            return f.getPath();
        }
        return "";
    }

    /**
     * The base implementation reports an unknown size. Subclasses supply real decoding, and the
     * image operations below do nothing by default.
     */
    protected Point decodeSize(InputStream sourceStream, Context context) {
        return new Point(0, 0);
    }

    /**
     * The corners (x1,y1) to (x4,y4) are top-left, top-right, bottom-right and bottom-left.
     */
    public void cutRotate(InputStream sourceStream, Context context, OutputStream outputStream, ProgressInterface progressReporter, float rotation, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
    }

    public void mosaicRotate(InputStream sourceStream, Context context, OutputStream outputStream, ProgressInterface progressReporter, float rotation, int[] regions, int regionCount) {
    }

    public void resizeInto(InputStream sourceStream, Context context, ProgressInterface progressReporter, Bitmap bitmap) {
    }

    /**
     * Returns the live PointF, so callers change the origin in place.
     */
    public PointF getOrigin() {
        synchronized (this.getLock()) {
            return this.origin;
        }
    }

    /**
     * Returned without the lock; Hashtable synchronizes its own methods.
     */
    public Hashtable getProperties() {
        return properties;
    }

    /**
     * The returned bitmap can be recycled later by spillToTempFile, reset or loadBitmap running on
     * another thread.
     */
    public Bitmap getBitmap() {
        synchronized (this.getLock()) {
            return this.bitmap;
        }
    }
}
