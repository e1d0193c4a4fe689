/*
 * Launches the main activity with images written by image() and drives its preview view with
 * synthetic touches, checking the image list, scale, position and drawn pixels. touch dispatches
 * one event and then runs the main looper, so each step's posted work is done before the next.
 * drag and tap are built from touch. folder finds a button by hit-testing its bar, then taps it
 * and waits on Host.idle. Timed behaviour, such as wipe animations and the fading of controls, is
 * advanced with idleFor on the main looper.
 */
package org.jalvitia.shrinkman.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.list.BitmapOverlay;
import app.media.MediaFiles;
import app.model.ImageInfoManager;
import app.model.JpegImageInfo;
import app.model.PngImageInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import javax.imageio.ImageIO;

import org.jalvitia.shrinkman.R;
import org.jalvitia.shrinkman.activity.Host;
import org.jalvitia.shrinkman.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;

/** The main screen as the start launches it: tutorial, shared images, close and clear, pan and zoom, wipes, fading, start-up chores. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

    static Uri image(String name, int w, int h) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        // Writes an all-black image in the format named by the text after the first dot, so b.png
        // is written as PNG and c.gif as GIF.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), name.substring(name.indexOf('.') + 1), f);
        return Uri.fromFile(f);
    }

    static PreviewView launch(Uri... images) {
        return (PreviewView) Host.launch(Host.share(Arrays.asList(images))).findViewById(R.id.preview_view);
    }

    /** One event with a pointer at each (x, y) pair. */
    static void touch(View v, int action, float... xy) {
        // Pointers take ids 0 to n-1 in the order given; an odd trailing coordinate is dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; meta state, button state and flags are 0, and
        // precision is 1.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Runs the work the view posted while it handled the event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    static void tap(View v, float x, float y) {
        // A zero-length drag: down, move and up at one point.
        drag(v, x, y, x, y);
    }

    /** Taps the folder button with this index (0 open, 2 clear, 4 close ...). */
    static void folder(PreviewView v, int index) {
        Rect b = v.folderList.getBounds();
        // Scans the bar's middle row in 8-pixel steps from one past its left edge and taps the
        // first point that hits the button.
        for (float x = b.left + 1; x < b.right; x += 8) {
            BitmapOverlay item = v.folderList.hitItem(new PointF(x, b.centerY()));
            if (item != null && item.getIndex() == index) {
                tap(v, x, b.centerY());
                Host.idle();
                return;
            }
        }
        fail("no folder button " + index);
    }

    static Bitmap shot(PreviewView v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void tutorialShowsWithoutImagesAndTapsTurnItsThreePages() {
        PreviewView v = launch();
        assertNotNull(v.tutorialView);
        Bitmap first = shot(v);
        // Each tap turns a page; the third brings back the first, so the fourth shot matches the
        // first.
        tap(v, v.getWidth() / 2f, v.getHeight() / 3f);
        Bitmap second = shot(v);
        tap(v, v.getWidth() / 2f, v.getHeight() / 3f);
        Bitmap third = shot(v);
        tap(v, v.getWidth() / 2f, v.getHeight() / 3f);
        assertFalse(second.sameAs(first));
        assertFalse(third.sameAs(second) || third.sameAs(first));
        assertTrue(shot(v).sameAs(first));
    }

    @Test
    public void sharedJpegPngAndGifLoadAndAShareAgainAddsOnlyNewOnes() throws Exception {
        Uri jpg = image("a.jpg", 80, 60);
        // start keeps the controller, so the same activity can later receive a new intent.
        ActivityController<MainActivity> c = Host.start(Host.share(Arrays.asList(jpg, image("b.png", 60, 40), image("c.gif", 30, 50))));
        ImageInfoManager m = ((PreviewView) c.get().findViewById(R.id.preview_view)).imageInfoManager;
        assertEquals(3, m.size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // A progress dialog was shown during loading and is closed once launch returns.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(m.get(0) instanceof JpegImageInfo);
        assertTrue(m.get(1) instanceof PngImageInfo);
        // The GIF is held under a content URI, not the file URI it was shared with.
        assertEquals("content", m.get(2).getUri().getScheme());
        // The last shared image becomes current.
        assertEquals(2, m.getCurrentIndex());
        assertEquals(30, m.getCurrent().getImageSize().x);
        assertNotNull(m.getCurrent().getBitmap());

        // A plain-text share lists URIs one per line; a.jpg is already loaded, so only d.png is
        // added and made current.
        Intent again = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, jpg + "\n" + image("d.png", 20, 20));
        c.pause().newIntent(again).resume();
        Host.idle();
        assertEquals(4, m.size());
        assertEquals("d.png", m.getCurrent().getFileName(c.get()));
    }

    @Test
    public void closeRemovesTheCurrentImageAndClearRemovesAll() throws Exception {
        PreviewView v = launch(image("a.jpg", 80, 60), image("b.png", 60, 40), image("c.png", 40, 40));
        // Closing the current c.png leaves two images with b.png current; clearing leaves none and
        // index -1.
        folder(v, 4);
        assertEquals(2, v.imageInfoManager.size());
        assertEquals("b.png", v.imageInfoManager.getCurrent().getFileName(v.getContext()));
        folder(v, 2);
        assertEquals(0, v.imageInfoManager.size());
        assertNull(v.imageInfoManager.getCurrent());
        // where the left wipe slider was: it went with the images
        tap(v, v.leftWipe.getPosition(), v.getHeight() / 2f);
        // With the sliders gone, the tap selects nothing.
        assertEquals(-1, v.imageInfoManager.getCurrentIndex());
    }

    @Test
    public void pinchWithoutImageDoesNothing() {
        PreviewView v = launch();
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        touch(v, MotionEvent.ACTION_DOWN, cx - 60, cy);
        // Pointer index 1 goes down, shifted into the action's index bits.
        touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 60, cy, cx + 60, cy);
        touch(v, MotionEvent.ACTION_MOVE, cx - 90, cy + 30, cx + 90, cy - 30);
        touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 90, cy + 30, cx + 90, cy - 30);
        touch(v, MotionEvent.ACTION_UP, cx - 90, cy + 30);
        // There is nothing to scale or move, so the gesture must end without an image appearing.
        assertNull(v.imageInfoManager.getCurrent());
    }

    /** First finger right of the second: a small twist crosses the angle's 0/2π seam. */
    @Test
    public void twistTurnsByFiveDegreeStepsAcrossTheAngleSeam() throws Exception {
        PreviewView v = launch(image("a.jpg", 80, 60));
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        touch(v, MotionEvent.ACTION_DOWN, cx + 100, cy);
        touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx + 100, cy, cx - 100, cy);
        // A 2.9° turn stays below the first 5° step and leaves rotation 0, while 12° gives -10.
        // The turn is cut down to a multiple of 5 and counted with the opposite sign to the
        // on-screen counter-clockwise move.
        twist(v, cx, cy, 2.9);
        assertEquals(0, v.imageInfoManager.getCurrent().getRotation(), 0);
        twist(v, cx, cy, 12);
        assertEquals(-10, v.imageInfoManager.getCurrent().getRotation(), 0);
    }

    /** Moves the two fingers to 100 px either side of (cx, cy), turned counter-clockwise on screen. */
    static void twist(PreviewView v, float cx, float cy, double degrees) {
        // Screen y grows downward, so the first finger goes to (cx + dx, cy - dy), above the
        // centre for a positive angle, and the second mirrors it.
        float dx = (float) (100 * Math.cos(Math.toRadians(degrees))), dy = (float) (100 * Math.sin(Math.toRadians(degrees)));
        touch(v, MotionEvent.ACTION_MOVE, cx + dx, cy - dy, cx - dx, cy + dy);
    }

    @Test
    public void dragPinchAndZoomButtonsMoveAndScaleTheImage() throws Exception {
        PreviewView v = launch(image("a.jpg", 80, 60));
        PointF o = new PointF(v.getPosition().x, v.getPosition().y);
        float s = v.getScale();
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        drag(v, cx, cy, cx + 50, cy + 30);
        // x follows the drag, but y moves by -30 for a downward drag of 30, so position y runs
        // opposite to screen y.
        assertEquals(o.x + 50, v.getPosition().x, 0.01);
        assertEquals(o.y - 30, v.getPosition().y, 0.01);

        touch(v, MotionEvent.ACTION_DOWN, cx - 60, cy);
        touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 60, cy, cx + 60, cy);
        // Fingers 120 px apart move to 240 px apart, doubling the scale.
        touch(v, MotionEvent.ACTION_MOVE, cx - 120, cy, cx + 120, cy);
        touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 120, cy, cx + 120, cy);
        touch(v, MotionEvent.ACTION_UP, cx - 120, cy);
        assertEquals(2 * s, v.getScale(), 0.001);

        tap(v, v.zoomUpButton.getBounds().centerX(), v.zoomUpButton.getBounds().centerY());
        // Zoom up multiplies the scale by 1.5 (2s to 3s), and zoom down multiplies it by 0.75 (3s
        // to 2.25s).
        assertEquals(3 * s, v.getScale(), 0.001);
        tap(v, v.zoomDownButton.getBounds().centerX(), v.zoomDownButton.getBounds().centerY());
        assertEquals(2.25f * s, v.getScale(), 0.001);
    }

    @Test
    public void wipeSlidersSelectThePreviousAndNextImage() throws Exception {
        PreviewView v = launch(image("a.jpg", 80, 60), image("b.png", 60, 40));
        float y = v.getHeight() / 2f;
        // Dragging the left slider three quarters across selects the image before the current one,
        // index 0; dragging the right slider to a quarter goes back to 1. The 300 ms idle lets the
        // wipe finish.
        drag(v, v.leftWipe.getPosition(), y, v.getWidth() * 0.75f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, v.imageInfoManager.getCurrentIndex());
        drag(v, v.rightWipe.getPosition(), y, v.getWidth() * 0.25f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, v.imageInfoManager.getCurrentIndex());
    }

    @Test
    public void controlsFadeWhenIdleAndComeBackOnTouch() throws Exception {
        PreviewView v = launch(image("a.jpg", 80, 60));
        Rect b = v.folderList.getBounds();
        // A pixel at the right edge on the bar's middle row gives the background colour; a pixel
        // 20 px inside the bar's left edge differs from it while the controls show.
        int background = shot(v).getPixel(v.getWidth() - 2, b.centerY());
        assertNotEquals(background, shot(v).getPixel(b.left + 20, b.centerY()));
        // After 16 idle seconds the controls have faded to the background, and one tap brings them
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(background, shot(v).getPixel(b.left + 20, b.centerY()));
        tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
        assertNotEquals(background, shot(v).getPixel(b.left + 20, b.centerY()));
    }

    @Test
    public void startUpClearsWorkFilesWarnsOfLowStorageAndRegistersOutputs() throws Exception {
        File work = new File(MediaFiles.getWorkDir(RuntimeEnvironment.getApplication()), "left.png");
        assertTrue(work.createNewFile());
        // Calling the application's onCreate again clears the work folder.
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(work.exists());

        ActivityController<MainActivity> c = Host.start(Host.share(Collections.<Uri>emptyList()));
        File out = new File(MediaFiles.getOutputDir(c.get()), "x.png");
        assertTrue(out.createNewFile());
        // 100 blocks with 10 free on both volumes makes storage look low.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
        // The restart runs the start-up checks again: a warning dialog shows, and the file in the
        // output folder is in the media provider and was passed to the media scanner.
        c.pause().stop().restart();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("Warning", shadowOf(warning).getTitle());
        assertNotNull(MediaFiles.findMediaUri(c.get(), out));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getAbsolutePath()));
    }
}
