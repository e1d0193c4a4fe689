/*
 * Drives the editors end to end on a launched main activity: each test shares an image, taps the
 * function row and editor buttons at fixed pixel positions, drags on the preview relative to the
 * image centre, and checks the editor's state through its private fields or the file it saved. The
 * generated gradient PNG encodes each pixel's position in its colour, so a saved crop, turn or
 * mosaic can be checked pixel by pixel against color(x, y). Every touch ends with Host.idle, so
 * posted work has finished before any assertion.
 */
package app.list;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.media.MediaFiles;
import app.model.ImageInfo;
import app.model.ImageInfoManager;
import org.jalvitia.shrinkman.ViewIds;
import org.jalvitia.shrinkman.activity.Host;
import org.jalvitia.shrinkman.activity.MainActivity;
import org.jalvitia.shrinkman.view.PreviewView;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rotate, crop and mosaic editors and face detection, driven by touches on the main screen
 * (xhdpi: function items 128 px wide at the top, editor buttons 126 px square below them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorsTest {
    /**
     * x centres of the rotate, crop and mosaic items (64, 64 + 128, 64 + 256 for 128 px items) and
     * the y of that row; BUTTONS is the y of the editor buttons, whose x centres the tests use as
     * 63 + 126k: 63, 189, 315, 441.
     */
    static final float ROTATE = 64, CUT = 192, MOSAIC = 320, MENU = 48, BUTTONS = 159;
    MainActivity activity;
    PreviewView view;
    /**
     * Screen position of the centre of the current image, set by start; drags are given as offsets
     * from it.
     */
    float cx, cy;

    /** 200x250 PNG whose every pixel differs: red = x, green = y. */
    static int color(int x, int y) {
        // Blue is fixed at 100; red and green stay within 0..255 since x < 200 and y < 250.
        return Color.rgb(x, y, 100);
    }

    static void assertNear(int expected, int actual) {
        // Compares the blue, green and red bytes (shifts 0, 8, 16) within 24 each and ignores
        // alpha, for pixels that went through resampling.
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(Integer.toHexString(actual), expected >> shift & 255, actual >> shift & 255, 24);
    }

    void start(String image) throws Exception {
        if (image == null) {
            // With no path, a 200x250 gradient is written to a temporary PNG, so saved results can
            // be compared exactly.
            Bitmap b = Bitmap.createBitmap(200, 250, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 250; y++)
                for (int x = 0; x < 200; x++) b.setPixel(x, y, color(x, y));
            File f = File.createTempFile("grad", ".png");
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            image = f.getPath();
        }
        // Opens the activity as if the one file were shared to it.
        activity = Host.launch(Host.share(Arrays.asList(Uri.fromFile(new File(image)))));
        view = activity.findViewById(ViewIds.preview_view);
        ImageInfo info = images().getCurrent();
        cx = info.getOrigin().x + info.getBitmap().getWidth() * info.getScale() / 2;
        // Origin y is subtracted, not added, so the image origin keeps y with the opposite sign to
        // screen y. E.g. origin (10, -20), bitmap 200x250, scale 1 gives cx 110 and cy 145.
        cy = -info.getOrigin().y + info.getBitmap().getHeight() * info.getScale() / 2;
    }

    ImageInfoManager images() {
        return ReflectionHelpers.getField(activity, "imageInfoManager");
    }

    <T> T editor() {
        // The caller's variable type fixes T, so no cast is written; null when no editor is open.
        return ReflectionHelpers.getField(view, "activeEditor");
    }

    /** A finger down at the first point, moved through the others, lifted at the last. */
    void touch(float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        // Runs work the touch posted, such as a save, before the caller asserts.
        Host.idle();
    }

    /** The file an editor saved, now loaded as the current image. */
    Bitmap saved(String suffix) {
        String path = images().getCurrent().getUri().getPath();
        // The editor's output must be the current image, stored in the work directory and ending
        // in the editor's suffix.
        assertTrue(path, path.startsWith(MediaFiles.getWorkDir(activity)) && path.endsWith(suffix));
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void rotateTurnsTheShrinkOutput() throws Exception {
        start(null);
        touch(ROTATE, MENU);
        // a quarter turn clockwise round the centre, then the +90 and -90 handles
        touch(cx + 200, cy, cx + 140, cy + 140, cx - 10, cy + 200);
        assertEquals(90, images().getCurrent().getRotation(), 0);
        // Second button: +90, from 90 to 180.
        touch(189, BUTTONS);
        assertEquals(180, images().getCurrent().getRotation(), 0);
        // First button turns back by 90, leaving a net 90 for the shrink; tapping the rotate item
        // then closes the editor.
        touch(63, BUTTONS);
        touch(ROTATE, MENU);
        touch(64, view.getHeight() - 64); // the first size button
        // The shrink writes into files/output; the test takes the first file there.
        File[] out = new File(activity.getFilesDir(), "output").listFiles();
        Bitmap shrunk = BitmapFactory.decodeFile(out[0].getPath());
        int w = shrunk.getWidth(), h = shrunk.getHeight();
        // A 200x250 source turned by 90 is wider than tall, so a landscape result shows the turn
        // reached the shrink.
        assertTrue(w + "x" + h, w > h);
        // the source's top left is now top right, its bottom left top left
        assertNear(color(0, 0), shrunk.getPixel(w - 3, 2));
        // Samples sit 2 to 3 px inside the corners and use assertNear, since the shrink resamples.
        assertNear(color(0, 249), shrunk.getPixel(2, 2));
    }

    @Test
    public void cropSavesTheRectangleAtZeroAndNinetyDegrees() throws Exception {
        start(null);
        touch(CUT, MENU);
        CropOverlay crop = editor();
        touch(189, BUTTONS); // detect: no face, the rectangle stays
        // Before any drag the rectangle covers the whole 200x250 image, centred on 0.
        assertEquals(new RectF(-100, -125, 100, 125), crop.cropRect);
        // Each drag starts near an edge (-95 against -100) and ends where the edge should land; y
        // = 55 keeps clear of the corners.
        touch(cx - 95, cy + 55, cx - 80, cy + 55, cx - 60, cy + 55); // left edge to -60
        touch(cx + 100, cy + 55, cx + 80, cy + 55, cx + 60, cy + 55); // right edge to 60
        touch(cx, cy + 125, cx, cy + 115, cx, cy + 105); // bottom edge to 105
        touch(315, BUTTONS); // square: top 105 - 120
        touch(63, BUTTONS);
        Bitmap cut = saved("Cut.png");
        // Rectangle -60..60 by -15..105 is 120 px square; adding the half sizes 100 and 125 puts
        // its top left at pixel (40, 110).
        assertEquals(120, cut.getWidth());
        assertEquals(120, cut.getHeight());
        // PNG is lossless and the crop does not scale, so every seventh pixel must match exactly.
        for (int v = 0; v < 120; v += 7)
            for (int u = 0; u < 120; u += 7) assertEquals(color(40 + u, 110 + v), cut.getPixel(u, v));

        // the cut, turned 90 degrees clockwise, without its right 40 px (on screen)
        images().getCurrent().setRotation(90);
        touch(CUT, MENU);
        touch(cx + 60, cy, cx + 40, cy, cx + 20, cy);
        touch(63, BUTTONS);
        Bitmap turned = saved("Cut.png");
        assertEquals(80, turned.getWidth());
        assertEquals(120, turned.getHeight());
        for (int v = 0; v < 120; v += 7)
            for (int u = 0; u < 80; u += 7) assertEquals(cut.getPixel(v, 119 - u), turned.getPixel(u, v));

        touch(CUT, MENU);
        // Back on an open crop editor closes it, leaving no active editor.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(editor());
    }

    @Test
    public void mosaicPixelatesItsRegionOnly() throws Exception {
        start(null);
        touch(MOSAIC, MENU);
        MosaicTool tool = editor();
        touch(189, BUTTONS); // detect: no face, no region
        touch(315, BUTTONS);
        // Each tap on the third button adds a region.
        touch(315, BUTTONS);
        assertEquals(2, tool.regions.size());
        MosaicTool.MosaicRegion first = (MosaicTool.MosaicRegion) tool.regions.get(0);
        MosaicTool.MosaicRegion second = (MosaicTool.MosaicRegion) tool.regions.get(1);
        // dragging the top right corner selects the first region, which remove then deletes
        touch(cx + 36, cy + first.bounds.top, cx + 36, cy - 60, cx + 36, cy - 100);
        assertEquals(-100, first.bounds.top, 0);
        touch(441, BUTTONS);
        assertEquals(Arrays.asList(second), tool.regions);
        // The second region's bottom edge is dragged down to 120 before the save.
        touch(cx + 36, cy + second.bounds.bottom, cx + 36, cy + 120);
        assertEquals(120, second.bounds.bottom, 0);
        touch(63, BUTTONS);

        Bitmap out = saved("Mosaic.png");
        assertEquals(200, out.getWidth());
        assertEquals(250, out.getHeight());
        RectF r = new RectF(second.bounds);
        // Moves the region from centre-relative to pixel coordinates of the 200x250 output.
        r.offset(100, 125);
        int changed = 0;
        for (int y = 0; y < 250; y++)
            for (int x = 0; x < 200; x++) {
                // Inside the region pixels are only counted as changed; outside, each must equal
                // the source exactly.
                if (r.contains(x, y)) changed += out.getPixel(x, y) != color(x, y) ? 1 : 0;
                else assertEquals(x + "," + y, color(x, y), out.getPixel(x, y));
            }
        // More than half the region must differ; a pixelated cell may still leave some pixels
        // equal to the source.
        assertTrue(changed > r.width() * r.height() / 2);
    }

    @Test
    public void detectFindsTheFaceForCropAndMosaic() throws Exception {
        start("/usr/share/doc/opencv-doc/examples/data/messi5.jpg"); // 548x342, face near (245,110)
        touch(CUT, MENU);
        CropOverlay crop = editor();
        touch(189, BUTTONS);
        // 245 - 274 and 110 - 171 turn the face's pixel into centre-relative units (half of 548
        // and 342); a width under 60 shows the box fits the face, not the image.
        assertTrue(crop.cropRect.toString(), crop.cropRect.contains(245 - 274, 110 - 171) && crop.cropRect.width() < 60);
        // Tapping the crop item again closes the crop editor before mosaic opens.
        touch(CUT, MENU);

        touch(MOSAIC, MENU);
        MosaicTool tool = editor();
        touch(189, BUTTONS);
        touch(189, BUTTONS); // detected regions are replaced, not added again
        assertEquals(1, tool.regions.size());
        RectF face = ((MosaicTool.MosaicRegion) tool.regions.get(0)).bounds;
        assertTrue(face.toString(), face.contains(245 - 274, 110 - 171) && face.width() < 60);
        touch(63, BUTTONS);
        Bitmap out = saved("Mosaic.png");
        // Back to pixel coordinates of the saved image.
        face.offset(274, 171);
        Set<Integer> colors = new HashSet<Integer>();
        // Skips a one-pixel border so edge blending is not counted; a pixelated face region leaves
        // at most 100 distinct colours.
        for (int y = (int) face.top + 1; y < face.bottom - 1; y++)
            for (int x = (int) face.left + 1; x < face.right - 1; x++) colors.add(out.getPixel(x, y));
        assertTrue(colors.size() + " colours", colors.size() <= 100);
    }

    @Test
    public void cropDetectFindsTheFaceOnATurnedImage() throws Exception {
        start("/usr/share/doc/opencv-doc/examples/data/messi5.jpg");
        touch(ROTATE, MENU);
        touch(189, BUTTONS); // +90
        // Closing rotate keeps the +90 turn on the image.
        touch(ROTATE, MENU);
        touch(CUT, MENU);
        CropOverlay crop = editor();
        // A clockwise quarter turn maps centre-relative (x, y) to (-y, x): the face at (-29, -61)
        // lands at (61, -29).
        touch(189, BUTTONS);
        // the face near (245,110) of the 548x342 image, turned a quarter round the centre
        assertTrue(crop.cropRect.toString(), crop.cropRect.contains(171 - 110, 245 - 274) && crop.cropRect.width() < 60);
    }

    /** With no decoded image, detect reports no faces and keeps nothing, so the next detect runs again. */
    @Test
    public void detectWithoutBitmapReportsNoFacesAndCachesNothing() {
        // Records the callback order, so a second detect that ran again shows up as a second
        // started and detected pair.
        final List<String> calls = new ArrayList<String>();
        ImageInfo.DetectionCallback callback = new ImageInfo.DetectionCallback() {
            public void onStarted(ImageInfo info, Context context) { calls.add("started"); }
            public void onDetected(ImageInfo info, Context context, List<FirebaseVisionFace> rects) { calls.add("detected " + rects.size()); }
            // Always true, so detection is never stopped from here and no cancelled entry is
            // expected.
            public boolean shouldContinue(ImageInfo info, Context context, List<FirebaseVisionFace> rects) { return true; }
            public void onCancelled(ImageInfo info, Context context) { calls.add("cancelled"); }
        };
        // A fresh ImageInfo has no decoded bitmap.
        ImageInfo info = new ImageInfo();
        info.detect(RuntimeEnvironment.getApplication(), callback);
        info.detect(RuntimeEnvironment.getApplication(), callback);
        assertEquals(Arrays.asList("started", "detected 0", "started", "detected 0"), calls);
    }
}
