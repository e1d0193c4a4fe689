/*
 * Lets the user mark rectangles on a preview image and writes a new image file from them through
 * imageState.mosaicRotate. Regions live in the list regions, in display pixels with the image
 * centre at 0,0. Touches reach selectRegionAt through hitTest and onMove; it picks the region and
 * the edges that onDrag then moves. onRelease and the add button store the list under keyRegions
 * and the scale under keyScale in the image's properties, and the constructor rescales a stored
 * list on its next start. The detect button replaces earlier detected regions with found faces.
 * The save button converts a copy of the list to full-image pixels on a worker thread, then has
 * the activity open the written file.
 */
package app.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import app.media.DisplayUtils;
import app.media.MediaFiles;
import app.model.ImageInfo;
import dialog.LoadingDialog;
import org.jalvitia.shrinkman.BitmapCache;
import org.jalvitia.shrinkman.DrawableIds;
import org.jalvitia.shrinkman.StringIds;
import org.jalvitia.shrinkman.activity.PreviewBaseActivity;

/**
 * Region coordinates are centred display pixels; the image centre sits on screen at half the
 * displayed width plus origin.x, and half the displayed height minus origin.y, as selectRegionAt
 * and onDrag compute it.
 */
public class MosaicTool extends Control {
    protected ImageInfo imageState = null;
    protected DisplayMetrics metrics = null;
    /**
     * Pixels per 10 mm of screen, set in the constructor; the button size, grab bands and frame
     * widths all derive from it.
     */
    protected float unitPx = 0;
    protected PreviewBaseActivity activity = null;
    /**
     * When restored, the constructor adopts the stored list object itself, so later adds, removes
     * and rescales change that same list.
     */
    protected List regions = new ArrayList();
    protected BitmapOverlay saveButton = null;
    protected BitmapOverlay detectButton = null;
    protected BitmapOverlay addButton = null;
    protected BitmapOverlay removeButton = null;
    /**
     * Set by cancel and reset at each save tap; the save worker checks it only after writing, to
     * skip opening the result.
     */
    protected boolean aborted = false;
    protected Paint paint = new Paint();
    protected Rect tmpRect = new Rect(0, 0, 0, 0);
    /**
     * Region whose edge was last under a touch; the remove button deletes it. Unlike hovered, it
     * survives hitTest and onRelease.
     */
    protected MosaicRegion selected = null;
    /**
     * Which edges of hovered onDrag moves, all set together by selectRegionAt; near a corner two
     * are true at once, so a corner drag moves both edges.
     */
    protected boolean dragTop = false;
    protected boolean dragLeft = false;
    protected boolean dragRight = false;
    protected boolean dragBottom = false;
    protected MosaicRegion hovered = null;
    /**
     * Keys under which the region list and the scale it was measured at are stored in imageState's
     * properties; the constructor restores only when both are present.
     */
    protected static int keyScale = 985627;
    protected static int keyRegions = 985626;
    protected View view;

    /**
     * A marked rectangle in centred display pixels; kind 0 comes from the add button and kind 1
     * from face detection, and a new detection replaces only kind 1 regions.
     */
    public class MosaicRegion {
        public int kind = 0;
        public RectF bounds = new RectF();
        public MosaicRegion(RectF bounds, int kind) {
            this.bounds.set(bounds);
            this.kind = kind;
        }

        /**
         * Multiplies the bounds by current / prevScale, because scale1 / scale2 reduces to width2 /
         * width1, so the bitmap and image widths cancel. Regions stored at scale 0.5 and restored
         * at 1.0 double in size, so a left edge of -40 becomes -80. prevScale must be non-zero.
         */
        public void scaleBounds(float current, float prevScale, ImageInfo imageState) {
            Bitmap bitmap = imageState.getBitmap();
            float width1 = bitmap.getWidth() * prevScale;
            float scale1 = imageState.getImageSize().x / width1;
            float width2 = bitmap.getWidth() * current;
            float scale2 = imageState.getImageSize().x / width2;
            RectF rect = new RectF(
                    bounds.left * scale1 / scale2,
                    bounds.top * scale1 / scale2,
                    bounds.right * scale1 / scale2,
                    bounds.bottom * scale1 / scale2);
            bounds.set(rect);
        }

        /**
         * Takes imageState.getScale() as the old scale, so it must run while that still holds the
         * scale the bounds were measured at.
         */
        public void rescaleBounds(float current, ImageInfo imageState) {
            scaleBounds(current, imageState.getScale(), imageState);
        }
    };

    /**
     * Constructor.
     * @param info
     * @param metrics
     * @param activity
     * @param view
     */
    public MosaicTool(ImageInfo info, DisplayMetrics metrics, PreviewBaseActivity activity, View view) {
        imageState = info;
        this.metrics = metrics;
        this.activity = activity;
        this.view = view;

        // Without a bitmap, the buttons stay null and unitPx stays 0.
        if (imageState.getBitmap() == null)
            return;

        // Both keys are needed: regions without the scale they were measured at cannot be
        // converted to the current scale.
        if(imageState.getProperties().containsKey(keyRegions) && imageState.getProperties().containsKey(keyScale)) {
            regions = (List)imageState.getProperties().get(keyRegions);
            float lastScale = (float)imageState.getProperties().get(keyScale);
            Iterator iterator = regions.iterator();
            while(iterator.hasNext()) {
                MosaicRegion region = (MosaicRegion)iterator.next();
                // E.g. stored at 0.4 and now at 0.8, each coordinate doubles.
                region.scaleBounds(imageState.getScale(), lastScale, imageState);
            }
        }

        // densityDpi / 25.4 gives pixels per millimetre, times 10 for a centimetre; at 420 dpi
        // that is about 165 px.
        unitPx = metrics.densityDpi / 25.4f * 10;

        // The buttons sit in one row along the tool's top edge, each unitPx square, in the
        // order save, detect, add, remove from left to right. hitTest and onTap subtract
        // bounds.top from y to match.
        saveButton = new BitmapOverlay(BitmapCache.loadBitmap(activity.getResources(), DrawableIds.drawable_save));
        saveButton.setBounds(new RectF(
                0,
                0,
                unitPx,
                unitPx
                ));
        saveButton.setShadowEnabled(false);

        detectButton = new BitmapOverlay(BitmapCache.loadBitmap(activity.getResources(), DrawableIds.drawable_detect));
        detectButton.setBounds(new RectF(
                unitPx,
                0,
                unitPx * 2,
                unitPx
        ));
        detectButton.setShadowEnabled(false);

        addButton = new BitmapOverlay(BitmapCache.loadBitmap(activity.getResources(), DrawableIds.drawable_add));
        addButton.setBounds(new RectF(
                unitPx * 2,
                0,
                unitPx * 3,
                unitPx
        ));
        addButton.setShadowEnabled(false);

        removeButton = new BitmapOverlay(BitmapCache.loadBitmap(activity.getResources(), DrawableIds.drawable_remove));
        removeButton.setBounds(new RectF(
                unitPx * 3,
                0,
                unitPx * 4,
                unitPx
        ));
        removeButton.setShadowEnabled(false);
    }

    /**
     * Cancels processing.
     */
    @Override
    public void cancel() {
        // Only the save worker reads this, after the file is written, so the write itself is not
        // stopped.
        aborted = true;
    }

    /**
     * Creates a canvas for the given bitmap.
     * @param bitmap
     */
    @Override
    protected Canvas createCanvas(Bitmap bitmap) {
        return new Canvas(bitmap);
    }

    /**
     * @return True, if the tool can be rotated.
     */
    @Override
    public boolean isRotatable() {
        return false;
    }

    /**
     * @return True, if the tool can be scaled.
     */
    @Override
    public boolean isScalable() {
        return true;
    }

    /**
     * Hit testing to recognize which region has been selected.
     * @param absPos
     * @param buttonsOnly
     */
    @Override
    public boolean hitTest(PointF absPos, boolean buttonsOnly) {

        if (!bounds.contains((int)absPos.x, (int)absPos.y))
            return false;

        // Buttons are placed relative to the tool's top, so y is made tool-relative for them;
        // selectRegionAt below still gets absPos.
        PointF pos = new PointF(absPos.x, absPos.y - bounds.top);
        // With buttonsOnly, a touch counts only on a button and no region is selected.
        if (buttonsOnly) {
            return saveButton.drawnAreaContains(pos) || detectButton.drawnAreaContains(pos)
                    || addButton.drawnAreaContains(pos) || removeButton.drawnAreaContains(pos);
        } else {
            // Returning before selectRegionAt leaves selected unchanged, which the remove branch
            // of onTap reads; a tap on the button, far from any edge, would otherwise clear it
            // first.
            if (removeButton.drawnAreaContains(pos))
                return false;
        }

        boolean found = selectRegionAt(absPos);
        // Only selected is kept from the search; the drag flags and hovered are cleared, so onDrag
        // acts only once onMove has set them again.
        dragTop = false; dragLeft = false; dragRight = false; dragBottom = false; hovered = null;

        return found;
    }

    /**
     * Selects the region with an edge near the specified point.
     * @param pos
     * @return True, if such a region was found.
     */
    public boolean selectRegionAt(PointF pos) {
        Bitmap bitmap = imageState.getBitmap();
        int imageWidth = (int)(bitmap.getWidth() * imageState.getScale());
        int imageHeight = (int)(bitmap.getHeight() * imageState.getScale());
        // Each edge has a grab band 0.7 × unitPx wide, centred on the edge. With unitPx
        // 165, a touch within about 58 px of an edge counts.
        float hSize = unitPx * 0.7f;
        // Screen position of the image centre; origin.y is negated, so it grows upwards. The
        // integer halves drop half a pixel on odd sizes.
        float x0 = imageWidth / 2 + imageState.getOrigin().x;
        float y0 = imageHeight / 2 + -imageState.getOrigin().y;

        Iterator iterator = regions.iterator();
        while (iterator.hasNext()) {
            MosaicRegion region = (MosaicRegion)iterator.next();
            RectF rect = region.bounds;

            // Top edge band: within hSize/2 of the edge vertically, and horizontally over the edge
            // extended hSize/2 past each corner. With y0 500, top -100 and hSize 116, y from 342
            // to 458 counts.
            if ((y0 + rect.top - hSize / 2 <= pos.y && pos.y <= y0 + rect.top + hSize / 2) &&
                    (x0 + rect.left - hSize / 2 <= pos.x && pos.x <= x0 + rect.right + hSize / 2))
                dragTop = true;
            else
                dragTop = false;

            if ((y0 + rect.bottom - hSize / 2 <= pos.y && pos.y <= y0 + rect.bottom + hSize / 2) &&
                    (x0 + rect.left - hSize / 2 <= pos.x && pos.x <= x0 + rect.right + hSize / 2))
                dragBottom = true;
            else
                dragBottom = false;

            // The left and right bands mirror this on x, spanning from top to bottom plus hSize/2
            // at each end.
            if ((x0 + rect.left - hSize / 2 <= pos.x && pos.x <= x0 + rect.left + hSize / 2) &&
                    (y0 + rect.top - hSize / 2 <= pos.y && pos.y <= y0 + rect.bottom + hSize / 2))
                dragLeft = true;
            else
                dragLeft = false;

            if ((x0 + rect.right - hSize / 2 <= pos.x && pos.x <= x0 + rect.right + hSize / 2) &&
                    (y0 + rect.top - hSize / 2 <= pos.y && pos.y <= y0 + rect.bottom + hSize / 2))
                dragRight = true;
            else
                dragRight = false;

            // The first region in list order with any edge hit wins, so where regions overlap the
            // earlier one is picked; all its hit flags stay set for onDrag.
            if (dragTop || dragBottom || dragLeft || dragRight) {
                hovered = region;
                selected = region;
                return true;
            }
        }

        // No edge near: selection and hover are both cleared, so a later remove tap does nothing.
        hovered = null;
        selected = null;
        return false;
    }

    /**
     * Rotates a rectangle.
     * @param rotation
     * @param rect
     * @return Bounding rectangle of the rotated corners.
     */
    protected static Rect rotateRect(float rotation, Rect rect) {
        Point p0 = new Point(rect.left, rect.top);
        Point p1 = new Point(rect.right, rect.top);
        Point p2 = new Point(rect.right, rect.bottom);
        Point p3 = new Point(rect.left, rect.bottom);

        p0 = DisplayUtils.rotatePoint(rotation, p0);
        p1 = DisplayUtils.rotatePoint(rotation, p1);
        p2 = DisplayUtils.rotatePoint(rotation, p2);
        p3 = DisplayUtils.rotatePoint(rotation, p3);

        // Bounding box of the four turned corners; after a turn the corners no longer sit on
        // axis-aligned edges, so all four are compared.
        int min_x = p0.x, min_y = p0.y, max_x = p0.x, max_y = p0.y;
        if (p1.x < min_x) min_x = p1.x; if (p1.y < min_y) min_y = p1.y;
        if (max_x < p1.x) max_x = p1.x; if (max_y < p1.y) max_y = p1.y;
        if (p2.x < min_x) min_x = p2.x; if (p2.y < min_y) min_y = p2.y;
        if (max_x < p2.x) max_x = p2.x; if (max_y < p2.y) max_y = p2.y;
        if (p3.x < min_x) min_x = p3.x; if (p3.y < min_y) min_y = p3.y;
        if (max_x < p3.x) max_x = p3.x; if (max_y < p3.y) max_y = p3.y;
        rect = new Rect();
        rect.set(min_x, min_y, max_x, max_y);

        return rect;
    }

    /**
     * Turns a detected rectangle, in pixels of the unturned bitmap, with the image: it is centred
     * on the bitmap, rotated and moved back.
     */
    static Rect turnWithImage(Bitmap bitmap, float rotation, Rect hit) {
        Rect r = new Rect(hit);
        // Shifting by half the bitmap size puts the bitmap centre at 0,0, so the turn happens
        // about the centre; in a 400 × 300 bitmap a box at 100,50 starts at -100,-100.
        r.offset(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
        r = rotateRect(rotation, r);
        r.offset(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return r;
    }

    /**
     * Converts screen (tool) coordinates into image coordinates.
     * @param pos
     */
    protected PointF toImageCoords(PointF pos) {
        Bitmap bitmap = imageState.getBitmap();
        float imageWidth0 = bitmap.getWidth() * 0.5f;
        float imageHeight0 = bitmap.getHeight() * 0.5f;
        // The result is in centred image pixels with y flipped: pos.y is negated, so callers pass
        // negated y values to get a downward y back. With origin 0, a displayed width of 800 and
        // pos.x 450, ox is 50.
        float ox = pos.x - imageState.getOrigin().x - imageWidth0 * imageState.getScale();
        float oy = -pos.y + imageState.getOrigin().y + bounds.top - imageHeight0 * imageState.getScale();
        return new PointF(ox, oy);
    }

    /**
     * @return Bounding rectangle of the rotated image.
     */
    protected RectF getRotatedBounds() {
        // Degrees to radians for Math.cos and Math.sin.
        double angle = imageState.getRotation() * Math.PI / 180.0;
        Bitmap bitmap = imageState.getBitmap();
        int imageWidth = (int)(bitmap.getWidth() * imageState.getScale());
        int imageHeight = (int)(bitmap.getHeight() * imageState.getScale());
        // The displayed image as a rectangle centred on 0,0, so each corner can be turned about
        // the centre.
        RectF bounds = new RectF(-imageWidth / 2,  -imageHeight / 2, imageWidth / 2, imageHeight / 2);

        // left top and right top
        float rotatedLeft = (float)(bounds.left * Math.cos(angle) - bounds.top * Math.sin(angle));
        float rotatedTop = (float)(bounds.left * Math.sin(angle) + bounds.top * Math.cos(angle));
        float rotatedRight = (float)(bounds.right * Math.cos(angle) - bounds.top * Math.sin(angle));
        float rotatedBottom = (float)(bounds.right * Math.sin(angle) + bounds.top * Math.cos(angle));
        // Each corner is turned by x cos − y sin, x sin + y cos, and the box grows to hold it; at
        // 90° an 800 × 600 image gives about -300,-400 to 300,400, as width and height swap.
        float imageX1 = Math.min(rotatedLeft, rotatedRight);
        float imageX2 = Math.max(rotatedLeft, rotatedRight);
        float imageY1 = Math.min(rotatedTop, rotatedBottom);
        float imageY2 = Math.max(rotatedTop, rotatedBottom);

        // right bottom
        rotatedRight = (float)(bounds.right * Math.cos(angle) - bounds.bottom * Math.sin(angle));
        rotatedBottom = (float)(bounds.right * Math.sin(angle) + bounds.bottom * Math.cos(angle));
        imageX1 = Math.min(imageX1, rotatedRight);
        imageX2 = Math.max(imageX2, rotatedRight);
        imageY1 = Math.min(imageY1, rotatedBottom);
        imageY2 = Math.max(imageY2, rotatedBottom);

        // left bottom
        rotatedLeft = (float)(bounds.left * Math.cos(angle) - bounds.bottom * Math.sin(angle));
        rotatedTop = (float)(bounds.left * Math.sin(angle) + bounds.bottom * Math.cos(angle));
        imageX1 = Math.min(imageX1, rotatedLeft);
        imageX2 = Math.max(imageX2, rotatedLeft);
        imageY1 = Math.min(imageY1, rotatedTop);
        imageY2 = Math.max(imageY2, rotatedTop);

        // onDrag clamps region edges to this box, which is in the same centred coordinates as the
        // region bounds.
        return new RectF(imageX1, imageY1, imageX2, imageY2);
    }

    /**
     * Draws the tool.
     * @param canvas
     * @param dest
     */
    @Override
    protected void drawOverlay(Canvas canvas, Canvas dest) {
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(150, 20, 65, 127));
        paint.setStyle(Paint.Style.FILL);

        dest.save();
        Bitmap bitmap = imageState.getBitmap();
        if (bitmap == null)
            return;

        int imageWidth = (int)(bitmap.getWidth() * imageState.getScale());
        int imageHeight = (int)(bitmap.getHeight() * imageState.getScale());
        // Moves the canvas origin to the image centre, less the tool's top because dest is
        // tool-relative, so region bounds can be drawn unchanged.
        dest.translate(imageWidth / 2 + imageState.getOrigin().x, -imageState.getOrigin().y + imageHeight / 2 - bounds.top);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Iterator iterator = regions.iterator();
        while(iterator.hasNext()) {
            MosaicRegion region = (MosaicRegion)iterator.next();
            RectF rect = region.bounds;
            // A black frame 15% of unitPx wide is drawn first, then a coloured one 10% wide
            // over it, leaving a 5% black outline. Both frames lie outside the region rect.
            int border = (int)(unitPx * 0.15f);
            paint.setColor(Color.BLACK);
            // Four bars, one outside each edge: top and bottom span left to right, left and right
            // span top to bottom, so the corner squares stay open. With unitPx 165 the black bars
            // are 24 px and the coloured ones 16 px.
            tmpRect.set((int)rect.left, (int)(rect.top - border), (int)(rect.right), (int)(rect.top));
            dest.drawRect(tmpRect, paint);
            tmpRect.set((int)rect.left, (int)(rect.bottom), (int)(rect.right), (int)(rect.bottom + border));
            dest.drawRect(tmpRect, paint);
            tmpRect.set((int)(rect.left - border), (int)(rect.top), (int)(rect.left), (int)(rect.bottom));
            dest.drawRect(tmpRect, paint);
            tmpRect.set((int)(rect.right), (int)(rect.top), (int)(rect.right + border), (int)(rect.bottom));
            dest.drawRect(tmpRect, paint);

            // Hovered wins over selected, so a region under an active touch shows yellow even when
            // it is also selected.
            if (hovered == region)
                paint.setColor(Color.YELLOW);
            else if (selected == region)
                paint.setColor(Color.GREEN);
            else
                paint.setColor(Color.WHITE);
            border = (int)(unitPx * 0.1f);
            tmpRect.set((int)rect.left, (int)(rect.top - border), (int)(rect.right), (int)(rect.top));
            dest.drawRect(tmpRect, paint);
            tmpRect.set((int)rect.left, (int)(rect.bottom), (int)(rect.right), (int)(rect.bottom + border));
            dest.drawRect(tmpRect, paint);
            tmpRect.set((int)(rect.left - border), (int)(rect.top), (int)(rect.left), (int)(rect.bottom));
            dest.drawRect(tmpRect, paint);
            tmpRect.set((int)(rect.right), (int)(rect.top), (int)(rect.right + border), (int)(rect.bottom));
            dest.drawRect(tmpRect, paint);
        }

        // Restored before the buttons, which are placed in untranslated tool coordinates.
        dest.restore();

        saveButton.draw(dest);
        detectButton.draw(dest);
        addButton.draw(dest);
        removeButton.draw(dest);
    }

    /**
     * Handles a single tap by the user.
     * @param pos
     */
    @Override
    public void onTap(PointF pos) {
        // Same tool-relative y as in hitTest, matching the button layout.
        PointF relPos = new PointF(pos.x, pos.y - bounds.top);

        // The Handler binds to the calling thread's looper, so work posted from the save thread
        // and the detection callback runs back on this thread.
        final Handler handler = new Handler();
        if (saveButton.drawnAreaContains(relPos)) {
            aborted = false;
            saveButton.flash(view);

            final LoadingDialog progress = activity.createProgress();
            progress.setMessage("", handler);
            progress.show(activity, activity, 0);

            // A copy of the list, so adds and removes made while saving don't change what the
            // worker iterates; the region objects themselves are shared.
            final List savedRegions = new ArrayList();
            Iterator iterator = regions.iterator();
            while(iterator.hasNext()) {
                final MosaicRegion region = (MosaicRegion)iterator.next();
                savedRegions.add(region);
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("Mosaic", "Hit");
                        activity.logEvent("Information", bundle);

                        Bitmap bitmap = imageState.getBitmap();
                        float scale = imageState.getScale();
                        float imageWidth = bitmap.getWidth() * scale;
                        // Ratio of the original image width to the displayed width; 4000 px shown
                        // at 800 gives 5, so a left edge at -40 becomes -200.
                        float imageScale = imageState.getImageSize().x / imageWidth;

                        InputStream inputStream = MediaFiles.openUriStream(imageState.getUri(), activity);
                        InputStream bufferedStream = new BufferedInputStream(inputStream);

                        String workDir = MediaFiles.getWorkDir(activity);
                        Date date = new Date(System.currentTimeMillis());
                        // A time stamp in the name gives each save a new file; an existing file of
                        // that name is deleted first.
                        DateFormat formatter = new SimpleDateFormat("_yyyyMMdd_HHmmss");
                        String fileName = MediaFiles.stripExtension(imageState.getFileName(activity));
                        fileName += formatter.format(date) + "Mosaic.png";
                        String outFileName = workDir + File.separator + fileName;

                        File file = new File(outFileName);
                        if (file.exists()) {
                            file.delete();
                        }

                        // Four ints per region in the order left, right, top, bottom, not Rect
                        // order; the region count is passed to mosaicRotate alongside.
                        int[] regions = new int[savedRegions.size() * 4];

                        int i = 0;
                        Iterator iterator = savedRegions.iterator();
                        while(iterator.hasNext()) {
                            MosaicRegion region = (MosaicRegion)iterator.next();
                            regions[i + 0] = (int)(region.bounds.left * imageScale);
                            regions[i + 1] = (int)(region.bounds.right * imageScale);
                            regions[i + 2] = (int)(region.bounds.top * imageScale);
                            regions[i + 3] = (int)(region.bounds.bottom * imageScale);
                            i += 4;
                        }

                        FileOutputStream stream = new FileOutputStream(outFileName);
                        imageState.mosaicRotate(inputStream, activity, stream, activity, imageState.getRotation(), regions, savedRegions.size());
                        stream.flush();
                        stream.close();

                        inputStream.close();
                        bufferedStream.close();

                        // Dismissed before the checks, so the dialog closes whichever way a
                        // completed write ends.
                        progress.dismiss(activity);

                        // A cancelled dialog discards the written file; an aborted tool keeps it
                        // but does not open it.
                        if (progress.isCancelled()) {
                            if (file.exists())
                                file.delete();
                            return;
                        }
                        if (aborted) {
                            return;
                        }

                        // loadFile is posted to the handler instead of being called on this worker
                        // thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.loadFile(file);
                            }
                        });
                    } catch (Exception ex) {
                        // Any exception while reading, writing or logging closes the dialog and is
                        // shown through the activity.
                        progress.dismiss(activity);
                        activity.showError(ex);
                    }
                }
            }).start();
        }

        if (addButton.drawnAreaContains(relPos)) {
            addButton.flash(view);
            float screenWidth = view.getWidth();
            float screenHeight = view.getHeight();
            float screenWidth0 = screenWidth * 0.5f;
            float screenHeight0 = screenHeight * 0.5f;
            Bitmap bitmap = imageState.getBitmap();
            // A rectangle a tenth of the view's width and height, centred on the view; the y
            // values are negated because toImageCoords negates them again. For a 1000 × 2000 view
            // it spans x 450 to 550 and y 900 to 1100.
            RectF rect = new RectF(screenWidth0 - screenWidth * 0.1f * 0.5f, -(screenHeight0 - screenHeight * 0.1f * 0.5f), screenWidth0 + screenWidth * 0.1f * 0.5f, -(screenHeight0 + screenHeight * 0.1f * 0.5f));
            PointF p1 = toImageCoords(new PointF(rect.left, rect.top));
            PointF p2 = toImageCoords(new PointF(rect.right, rect.bottom));
            rect = new RectF(p1.x, p1.y, p2.x, p2.y);

            float imageWidth0 = bitmap.getWidth() * imageState.getScale() * 0.5f;
            float imageHeight0 = bitmap.getHeight() * imageState.getScale() * 0.5f;

            // keep the new region inside the image, measured on the unshifted corners
            if (p1.x < -imageWidth0) {
                // With a half width of 400 and p1.x at -450, the rect moves right by 50, so its
                // left edge lands at -400.
                rect.offset(-imageWidth0 - p1.x, 0);
            }
            if (p1.y < -imageHeight0) {
                rect.offset(0, -imageHeight0 - p1.y);
            }
            if (p2.x > imageWidth0) {
                rect.offset(-p2.x + imageWidth0, 0);
            }
            if (p2.y > imageHeight0) {
                rect.offset(0, -p2.y + imageHeight0);
            }

            // Kind 0 marks a manual region, which a later detection leaves in place.
            MosaicRegion region = new MosaicRegion(rect, 0);
            regions.add(region);

            // Stored with the scale it was measured at, so the constructor can rescale it next
            // time.
            imageState.getProperties().put(keyRegions, regions);
            imageState.getProperties().put(keyScale, imageState.getScale());

            view.invalidate();
        }

        if (removeButton.drawnAreaContains(relPos)) {
            removeButton.flash(view);
            MosaicRegion removal = null;
            Iterator iterator = regions.iterator();
            while (iterator.hasNext()) {
                MosaicRegion region = (MosaicRegion)iterator.next();
                // Identity comparison: only the exact region object that selectRegionAt selected
                // is removed.
                if (selected == region) {
                    removal = region;
                    break;
                }
            }
            if (removal != null)
                regions.remove(removal);
        }

        if (detectButton.drawnAreaContains(relPos)) {
            detectButton.flash(view);

            final MosaicTool tool = this;
            // Detection runs through imageState; the callback shows a snackbar while it runs and
            // turns each found face into a region.
            imageState.detect(activity, new ImageInfo.DetectionCallback() {
                protected Snackbar snackbar = null;

                @Override
                public boolean shouldContinue(ImageInfo imageInfo, Context context, List list) {
                    // Always true, so every result list reaches onDetected.
                    return true;
                }

                @Override
                public void onStarted(ImageInfo imageInfo, Context context) {
                    snackbar = Snackbar.make(view, activity.getString(StringIds.string_detecting), Snackbar.LENGTH_INDEFINITE);
                    snackbar.show();
                }

                @Override
                public void onCancelled(ImageInfo imageInfo, Context context) {
                    if (snackbar != null) {
                        snackbar.dismiss();
                        snackbar = null;
                    }
                }

                @Override
                public void onDetected(ImageInfo imageInfo, Context context, List list) {
                    // Results are applied through the handler, so regions and the snackbar change
                    // on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (snackbar != null) {
                                snackbar.dismiss();
                                snackbar = null;
                            }
                            try {
                                // Results for an image that is no longer loaded are dropped.
                                if (!imageState.isLoaded())
                                    return;

                                // Earlier detected regions, kind 1, are removed first, so a new
                                // detection replaces them while manual regions stay. This happens
                                // even when no face is found.
                                List removal = new ArrayList();
                                Iterator iterator = regions.iterator();
                                while(iterator.hasNext()) {
                                    MosaicRegion region = (MosaicRegion)iterator.next();
                                    if (region.kind == 1)
                                        removal.add(region);
                                }
                                regions.removeAll(removal);

                                if (list.size() <= 0)
                                    return;

                                Bitmap bitmap = imageState.getBitmap();

                                int imageWidth = (int)(bitmap.getWidth() * imageState.getScale());
                                int imageHeight = (int)(bitmap.getHeight() * imageState.getScale());
                                float imageScale = imageState.getScale();

                                Iterator i = list.iterator();
                                while(i.hasNext()) {
                                    FirebaseVisionFace hit = ((FirebaseVisionFace)i.next());

                                    // The face box is in bitmap pixels before rotation; turning it
                                    // with the image puts it where the face is shown.
                                    Rect r = turnWithImage(bitmap, imageState.getRotation(), hit.getBoundingBox());

                                    // Bitmap pixels to centred display pixels: scale, then
                                    // subtract half the displayed size. With a 1000 px wide bitmap
                                    // at scale 0.5, a left edge at 600 becomes 300 − 250 = 50.
                                    MosaicRegion region = new MosaicRegion(
                                            new RectF(
                                                    r.left * imageScale - imageWidth / 2,
                                                    r.top * imageScale - imageHeight / 2,
                                                    r.right * imageScale - imageWidth / 2,
                                                    r.bottom * imageScale - imageHeight / 2), 1);
                                    regions.add(region);
                                }

                                tool.view.invalidate();
                            } catch (Exception ex) {
                                // failed detection results are ignored
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Handles dragging by the user.
     * @param pos
     */
    @Override
    public void onDrag(PointF pos) {
        // hovered is set only by selectRegionAt when called from onMove, since hitTest clears it;
        // without it there is no edge to move.
        if (hovered == null)
            return;

        // This local hides the tool's bounds field; the clamps below use the rotated image box,
        // not the tool area.
        RectF bounds = getRotatedBounds();
        Bitmap bitmap = imageState.getBitmap();
        int imageWidth = (int)(bitmap.getWidth() * imageState.getScale());
        int imageHeight = (int)(bitmap.getHeight() * imageState.getScale());
        float x0 = imageWidth / 2 + imageState.getOrigin().x;
        float y0 = imageHeight / 2 + -imageState.getOrigin().y;

        RectF rect = hovered.bounds;
        if (dragTop) {
            // The edge follows the pointer's offset from the image centre, truncated to whole
            // pixels. The crossing check runs before the image clamp, so the clamp wins; with
            // bottom at 100, dragging top to 120 sets it to 99.
            rect.top = (int)(pos.y - y0);
            if (rect.top >= rect.bottom)
                rect.top = rect.bottom - 1;
            if (rect.top < bounds.top)
                rect.top = bounds.top;
        }
        if (dragBottom) {
            rect.bottom = (int)(pos.y - y0);
            if (rect.top >= rect.bottom)
                rect.bottom = rect.top + 1;
            if (rect.bottom > bounds.bottom)
                rect.bottom = bounds.bottom;
        }
        // Left and right follow the same rules on x, each kept at least 1 px from the opposite
        // edge and inside the rotated image.
        if (dragLeft) {
            rect.left = (int)(pos.x - x0);
            if (rect.left >= rect.right)
                rect.left = rect.right - 1;
            if (rect.left < bounds.left)
                rect.left = bounds.left;
        }
        if (dragRight) {
            rect.right = (int)(pos.x - x0);
            if (rect.left >= rect.right)
                rect.right = rect.left + 1;
            if (rect.right > bounds.right)
                rect.right = bounds.right;
        }
    }

    /**
     * Handles dropping.
     * @param pos
     */
    @Override
    public void onRelease(PointF pos) {
        super.onRelease(pos);
        // Drag state ends here but selected stays, so remove can still act on the region just
        // moved.
        dragTop = false; dragLeft = false; dragRight = false; dragBottom = false; hovered = null;
        // Stores the list and its current scale so that edits survive into a new tool instance.
        imageState.getProperties().put(keyRegions, regions);
        imageState.getProperties().put(keyScale, imageState.getScale());
        view.invalidate();
    }

    /**
     * Handles scaling by the user.
     * @param scale
     * @param pos
     */
    @Override
    public void onScale(float scale, PointF pos) {
        // rescaleBounds reads imageState.getScale() as the regions' old scale, so this loop runs
        // ahead of super.onScale; going from 0.5 to 0.6 multiplies each coordinate by 1.2.
        Iterator iterator = regions.iterator();
        while(iterator.hasNext()) {
            MosaicRegion region = (MosaicRegion)iterator.next();
            region.rescaleBounds(scale, imageState);
        }

        super.onScale(scale, pos);
        // Records whatever scale imageState holds after super.onScale as the scale the stored
        // regions belong to.
        imageState.getProperties().put(keyScale, imageState.getScale());
    }

    /**
     * Handles moving while the tool is active.
     */
    @Override
    public void onMove(PointF pos) {
        super.onMove(pos);
        // Re-checks on each move which region edge is under the pointer, setting hovered, selected
        // and the drag flags that onDrag uses.
        selectRegionAt(pos);
    }
}
