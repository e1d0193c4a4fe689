/*
 * Extends ImageInfo for JPEG sources. Besides size, aspect ratio and a scaled bitmap, it pulls
 * EXIF tags, an embedded thumbnail and GPS coordinates out of the stream. load (on a new thread)
 * and prepare (on the caller's thread) both decode the size, run readExif while tags is null, and
 * call loadBitmap unless keepBitmap holds and a bitmap already exists. spillToTempFile writes the
 * bitmap and thumbnail to temp JPEG files and frees them, and restoreBitmap decodes them back.
 * Shared fields are read and written under getLock(), and cutRotate, mosaicRotate and resizeInto
 * hand the pixel work to NDKApi's JPEG routines.
 */
package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.gps.GpsUtil;
import app.media.MediaFiles;
import exif.AsciiExifInfoTag;
import exif.ExifInfoTag;
import exif.ExifReader;
import exif.RationalExifInfoTag;
import org.jalvitia.shrinkman.NDKApi;
import org.jalvitia.shrinkman.ProgressInterface;
import org.jalvitia.shrinkman.TempFile;

public class JpegImageInfo	extends ImageInfo {
    /**
     * Raw EXIF tags from the last readExif. Null means metadata has not been read yet, and that is
     * what makes load and prepare call readExif.
     */
    protected List tags = null;
    /**
     * Thumbnail decoded from the EXIF data. Any previous one is recycled by clearThumbnail before
     * it is replaced or dropped.
     */
    protected Bitmap thumbnail = null;
    /**
     * Signed decimal degrees. Null when any of the four GPS tags was missing.
     */
    protected Coordinates coords = null;
    /**
     * Temp file that holds the thumbnail while it is spilled. A non-null thumbFile with a null
     * thumbnail is the state in which restoreBitmap decodes it back.
     */
    protected TempFile thumbFile = null;
    /**
     * Plain value holder for a position. South and west come out negative because of the sign
     * handling in readExif.
     */
    public class Coordinates	{
        public Coordinates(double lat, double lon) {
            this.latitude = lat;
            this.longitude = lon;
        }
        public double latitude;
        public double longitude;
    }

    /**
     * Decodes the image at a reduced sample size so it roughly fits the limits. The sample size is
     * the integer ratio of the side with the smaller scale. For example, 4000x3000 with limits
     * 1000x1000 gives scales 0.25 and 0.333; width wins, so inSampleSize = 4000/1000 = 4.
     */
    private void loadBitmap(Context context, int widthLimit, int heightLimit) throws IOException {
        float WidthScale = 1.0f;
        float HeightScale = 1.0f;

        // A scale stays 1.0 when the image already fits that limit.
        if (widthLimit<getImageSize().x)
            WidthScale = (float)widthLimit/(float)getImageSize().x;

        if (heightLimit<getImageSize().y)
            HeightScale = (float)heightLimit/(float)getImageSize().y;

        InputStream fs = MediaFiles.openUriStream(uri, context);
        BufferedInputStream bufs = new BufferedInputStream(fs);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        if (WidthScale<HeightScale)
            options.inSampleSize = getImageSize().x/widthLimit;
        else
            options.inSampleSize = getImageSize().y/heightLimit;

        Bitmap bmp = BitmapFactory.decodeStream(bufs, null, options);
        fs.close();
        bufs.close();

        // The bitmap is published under the lock because the other threads started by this class
        // read it.
        synchronized (getLock()) {
            setBitmap(bmp);
        }
    }

    /**
     * Empties the old list before dropping it. Since getTags hands out this same list, anyone
     * still holding it sees it empty.
     */
    protected void clearTags()	{
        synchronized (getLock()) {
            if (tags!=null)
                tags.clear();
            tags = null;
        }
    }
    protected void clearCoords()	{
        synchronized (getLock()) {
            coords = null;
        }
    }

    protected void clearThumbnail()	{
        synchronized (getLock()) {
            if (thumbnail!=null)
                thumbnail.recycle();
            thumbnail = null;
        }
    }


    protected void clearThumbFile()	{
        synchronized (getLock()) {
            if (thumbFile!=null)
                thumbFile.Close();
            thumbFile = null;
        }
    }

    /**
     * Runs ExifReader over the stream and collects each tag through the listener. It then makes
     * two passes over the collected tags: one for the thumbnail offset and length, one for GPS.
     * Exceptions are logged and swallowed, and the reader's temp file is closed in finally.
     * setTags still runs after an exception, so tags becomes non-null and later loads skip
     * metadata.
     */
    protected void readExif(InputStream s, final Context context)	{


        final List tagList = new ArrayList();
        ExifReader exifReader = new ExifReader(context);
        try {
            exifReader.setListener(new ExifReader.TagListener() {
                @Override
                public void onTag(ExifInfoTag tag) {
                    tagList.add(tag);
                }
            });
            // A false result is only logged; any tags delivered before the failure are still used.
            if (!exifReader.read(s))
                Log.d("JpegImageInfo", "failed getExif!!!!!!!!!!");
            // The old thumbnail is dropped before looking for a new one, so an image without one
            // ends up with none.
            clearThumbnail();

            ExifInfoTag thumbOffsetTag = null;
            ExifInfoTag thumbLengthTag = null;
            Iterator iterator = tagList.iterator();
            while(iterator.hasNext()) {
                ExifInfoTag tag = (ExifInfoTag) iterator.next();
                // Tags 0x0201 and 0x0202 are held as the thumbnail offset and length. A later
                // duplicate overwrites an earlier one.
                if (tag.getTag()==0x0201)
                    thumbOffsetTag = tag;
                else if (tag.getTag()==0x0202)
                    thumbLengthTag = tag;

            }

            if (thumbOffsetTag!=null && thumbLengthTag!=null) {
                // The offset is applied to the reader's temp file copy, not to the input stream.
                TempFile file = exifReader.getTempFile();
                if (file!=null) {
                    long offset = thumbOffsetTag.getValue();
                    int len = thumbLengthTag.getValue();
                    // Bounds check against the temp file. For example, offset 500 with length 8000
                    // needs a file of at least 8500 bytes; otherwise no thumbnail is decoded.
                    if (offset>=0 && len>0 && offset+len<=file.getFile().length()) {
                        file.Seek(thumbOffsetTag.getValue());
                        byte[] data = new byte[len];
                        file.Read(data);
                        // decodeByteArray returns null for undecodable data, which leaves the
                        // thumbnail null.
                        setThumbnail(BitmapFactory.decodeByteArray(data, 0, len));
                    }
                }
            }

            AsciiExifInfoTag lat_ref = null, lon_ref = null;
            RationalExifInfoTag lat = null, lon = null;

            iterator = tagList.iterator();
            while(iterator.hasNext()) {
                ExifInfoTag tag = (ExifInfoTag) iterator.next();
                // Reference tags count only when they are ASCII, and position tags only when they
                // are rational; a tag of another type is ignored.
                if (tag.getTag()==0x0001)	{
                    if (tag instanceof AsciiExifInfoTag)
                        lat_ref = (AsciiExifInfoTag)tag;
                }
                else if (tag.getTag()==0x0003)	{
                    if (tag instanceof AsciiExifInfoTag)
                        lon_ref = (AsciiExifInfoTag)tag;
                }
                else if (tag.getTag()==0x0002)	{
                    if (tag instanceof RationalExifInfoTag)
                        lat = (RationalExifInfoTag)tag;
                }
                else if (tag.getTag()==0x0004)	{
                    if (tag instanceof RationalExifInfoTag)
                        lon = (RationalExifInfoTag)tag;
                }
            }

            // All four tags are required; otherwise any earlier coordinates are cleared.
            if (lat_ref!=null && lon_ref!=null && lat!=null && lon!=null)	{
                double lat_degree = GpsUtil.convertToDegrees(lat);
                double lon_degree = GpsUtil.convertToDegrees(lon);

                // Any reference other than exactly "N" or "E" flips the sign. For example, 35.5
                // with "S" becomes -35.5.
                if (!lat_ref.getText().equals("N"))
                    lat_degree = -1.0 * lat_degree;

                if (!lon_ref.getText().equals("E"))
                    lon_degree = -1.0 * lon_degree;

                setCoords(lat_degree, lon_degree);
            }
            else	clearCoords();
        }
        catch (Exception e) {
            Log.d("JpegImageInfo", "getExif Exception " + e.toString());
        }
        finally {
            exifReader.closeTempFile();
        }

        // Publishes the collected list, emptying the previous one first.
        setTags(tagList);
    }



    /**
     * Returns the live list, not a copy. It is null before the first readExif.
     */
    public List getTags()	{
        synchronized (getLock()) {
            return tags;
        }
    }

    public Coordinates getCoords()	{
        synchronized (getLock()) {
            return coords;
        }
    }


    public Bitmap getThumbnail()	{
        synchronized (getLock()) {
            return thumbnail;
        }
    }

    protected void setTags(List l)	{
        synchronized (getLock()) {
            clearTags();
            tags = l;
        }
    }

    protected void setCoords(double latitude, double longitude)	{
        synchronized (getLock()) {
            coords = new Coordinates(latitude, longitude);
        }
    }

    /**
     * The previous thumbnail is recycled before the new one is stored.
     */
    protected void setThumbnail(Bitmap bmp)	{
        synchronized (getLock()) {
            clearThumbnail();
            thumbnail = bmp;
        }
    }


    /**
     * Passes the angle and the four corner points straight to the native JPEG routine, which
     * streams from is to os.
     */
    @Override
    public void cutRotate(InputStream is, Context context, OutputStream os, ProgressInterface progress, float angle, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        NDKApi.CutRotateFromJpeg(is,context, os, progress, angle, x1, y1, x2, y2, x3, y3, x4, y4);
    }

    /**
     * Clearing tags makes the next load or prepare read EXIF again.
     */
    @Override
    public void reset()	{
        synchronized (getLock()) {
            super.reset();
            clearTags();
            clearThumbnail();
            clearThumbFile();
        }
    }

    /**
     * Records the uri and clears fileName on the calling thread. The rest runs on a new thread
     * that holds the lock throughout. On the first load it decodes the size, reads EXIF if needed,
     * sets image size and aspect ratio, and decodes the bitmap. Once already loaded, it only
     * checks that the source can still be opened.
     */
    @Override
    public void load(final Uri uri, final Context context, final int widthLimit, final int heightLimit, final boolean keepBitmap, final LoadCallback callback)        {
        Log.d("JpegImageInfo", "LoadImage");

        this.uri = uri;
        this.fileName = null;
        // Captured so the callbacks receive this ImageInfo rather than the Runnable.
        final ImageInfo self = this;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (getLock()) {
                        if (!loaded)   {
                            InputStream fs = MediaFiles.openUriStream(JpegImageInfo.this.uri, context);
                            BufferedInputStream bufs = new BufferedInputStream(fs);
                            Point size = decodeSize(fs, context);
                            fs.close();
                            bufs.close();

                            boolean readBitmap;
                            // The lock is reentrant, so this nested block does not wait on the
                            // outer one.
                            synchronized (getLock()) {
                                boolean loadMetaData = (tags==null);
                                if (loadMetaData)	{
                                    InputStream fs2 = MediaFiles.openUriStream(uri, context);
                                    BufferedInputStream bufs2 = new BufferedInputStream(fs2);
                                    readExif(bufs2, context);
                                    fs2.close();
                                    bufs2.close();
                                }
                                int w = size.x;
                                int h = size.y;
                                getImageSize().set(w, h);
                                // The aspect ratio is the size reduced by the gcd: 4000x3000 has gcd
                                // 1000, giving 4x3.
                                int gcd = MediaFiles.gcd(w, h);
                                getAspectRatio().set(w/gcd, h/gcd);
                                // With keepBitmap set, an existing bitmap is kept and no decode
                                // happens.
                                readBitmap = !keepBitmap || (getBitmap() == null);
                            }
                            if (readBitmap) {
                                loadBitmap(context, widthLimit, heightLimit);
                            }
                        } else {
                            // A failed probe reports the failure alone.
                            if (!canOpen(context)) {
                                if (callback != null)
                                    callback.onLoadFailed(self, uri);
                                return;
                            }
                        }
                        // Set only after every step succeeded; an exception skips it, so a later
                        // call retries from scratch.
                        loaded = true;
                    }
                    // Callbacks run on the worker thread, after the lock is released.
                    if (callback!=null)
                        callback.onLoaded(self, uri);
                }
                catch (Exception e) {
                    // Any failure, including an error opening the uri, ends in onLoadFailed.
                    Log.d("JpegImageInfo", "SetImage Exception "+e.toString());
                    if (callback!=null)
                        callback.onLoadFailed(self, uri);
                }
            }
        }).start();
    }

    /**
     * Synchronous counterpart of load, run on the caller's thread. It returns false for a missing
     * or empty size or any exception. Once already loaded, it returns true without opening the
     * source.
     */
    @Override
    public boolean prepare(Context context, int widthLimit, int heightLimit, boolean keepBitmap) {
        Log.d("JpegImageInfo", "LoadImage");

        try {
            synchronized (getLock()) {
                if (!loaded)   {
                    InputStream fs = MediaFiles.openUriStream(uri, context);
                    BufferedInputStream bufs = new BufferedInputStream(fs);
                    Point size = decodeSize(fs, context);
                    fs.close();
                    bufs.close();
                    // Ensures the aspect ratio is only computed for a positive width and height.
                    if (size==null || size.x<1 || size.y<1)
                        return false;
                    boolean readBitmap;
                    synchronized (getLock()) {
                        boolean loadMetaData = (tags==null);
                        if (loadMetaData)	{
                            InputStream fs2 = MediaFiles.openUriStream(getUri(), context);
                            BufferedInputStream bufs2 = new BufferedInputStream(fs2);
                            readExif(bufs2, context);
                            fs2.close();
                            bufs2.close();
                        }
                        int w = size.x;
                        int h = size.y;
                        getImageSize().set(w, h);
                        int gcd = MediaFiles.gcd(w, h);
                        getAspectRatio().set(w/gcd, h/gcd);
                        readBitmap = !keepBitmap || (getBitmap() == null);
                    }
                    if (readBitmap) {
                        loadBitmap(context, widthLimit, heightLimit);
                    }
                }
                loaded = true;
            }
        }
        catch (Exception e) {
            Log.d("JpegImageInfo", "SetImage Exception "+e.toString());
            return false;
        }

        return true;
    }

    @Override
    public void mosaicRotate(InputStream is, Context context, OutputStream os, ProgressInterface progress, float angle, int[] regions, int regionCount) {
        NDKApi.MosaicRotateFromJpeg(is,context, os, progress, angle, regions, regionCount);
    }

    /**
     * Brings back the bitmap and thumbnail that spillToTempFile wrote out. Decoding runs on a new
     * thread, holding the lock.
     */
    @Override
    public void restoreBitmap(final boolean closeFile, final RestoreCallback callback) {

        final ImageInfo self = this;

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Each reload stays under the lock, so a concurrent restore that closes the files
                // cannot drop them while they are read.
                synchronized (getLock()) {
                    // When not loaded, nothing happens and the callback is never called.
                    if (!loaded)
                        return;

                    // Reloads only when the bitmap was spilled and a temp copy exists. An IO error
                    // while decoding leaves the bitmap null without any report.
                    if (bitmap==null && tempFile!=null)	{
                        try {
                            recycleBitmap();
                            FileInputStream fs = new FileInputStream(tempFile.getFile());
                            Bitmap bmp = BitmapFactory.decodeStream(fs, null, null);
                            fs.close();
                            setBitmap(bmp);
                        }
                        catch (IOException e)	{
                        }
                    }
                }

                // Dropping the temp copy means a later spill writes a fresh one.
                if (closeFile)
                    closeTempFile();

                synchronized (getLock()) {
                    // Same restore for the thumbnail, from thumbFile.
                    if (thumbnail==null && thumbFile!=null)	{
                        try {
                            clearThumbnail();
                            FileInputStream fs = new FileInputStream(thumbFile.getFile());
                            Bitmap bmp = BitmapFactory.decodeStream(fs, null, null);
                            fs.close();
                            setThumbnail(bmp);
                        }
                        catch (IOException e)	{
                        }
                    }
                }

                if (closeFile)
                    clearThumbFile();


                // Fires after both phases, whether or not either decode succeeded.
                if (callback!=null)
                    callback.onRestored(self);
            }

        }).start();
    }

    @Override
    public void resizeInto(InputStream is, Context context, ProgressInterface progress, Bitmap bitmap) {
        NDKApi.ResizeFromJpeg(is, context, progress, bitmap);
    }

    @Override
    protected void spillToTempFile(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (getLock()) {
                    if (!loaded)
                        return;

                    if (bitmap!=null)	{
                        // An existing temp file is kept as is. Repeated spills without a closing
                        // restore keep the first copy.
                        if (tempFile==null)	{
                            tempFile = new TempFile(context);
                            if (tempFile.Create()) {
                                try {
                                    FileOutputStream fs = new FileOutputStream(tempFile.getFile());
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs);
                                    fs.close();
                                } catch (Exception e) {
                                }
                            }
                        }

                        recycleBitmap();
                    }
                }

                synchronized (getLock()) {
                    if (!loaded)
                        return;

                    if (thumbnail!=null)	{
                        if (thumbFile==null)	{
                            thumbFile = new TempFile(context);
                            if (thumbFile.Create()) {
                                try {
                                    FileOutputStream fs = new FileOutputStream(thumbFile.getFile());
                                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fs);
                                    fs.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                        clearThumbnail();
                    }
                }
            }
        }).start();
    }

    @Override
    protected Point decodeSize(InputStream is, Context context) {
        return MediaFiles.getJpegSize(is, context);
    }

}
