/*
 * Robolectric tests that drive the shrink flow end to end: images are written to the cache
 * directory, shared into MainActivity, shrunk by tapping a size button, and the results checked on
 * disk under OUT and through the activities started next. Static helpers are shared across the
 * tests: launch builds the source images, shrink and the tap helpers turn positions into touches
 * and then idle the host so posted work finishes, and next pops the next started intent to check
 * where control went. The gallery tests follow a shrink into OutputGActivity, the picker test
 * passes results between OutputSActivity and MainSActivity by hand, and the last test calls
 * ShrinkInfo.outputBitmap directly. The fixed xhdpi screen matters because tap positions are
 * computed from the density scale.
 */
package org.jalvitia.shrinkman.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.list.BitmapOverlay;
import app.media.MediaFiles;
import app.model.ImageInfo;
import app.model.ShrinkFactory;
import app.model.ShrinkInfo;
import app.model.ShrinkStore;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.jalvitia.shrinkman.R;
import org.jalvitia.shrinkman.activity.Host;
import org.jalvitia.shrinkman.activity.MainActivity;
import org.jalvitia.shrinkman.activity.MainSActivity;
import org.jalvitia.shrinkman.activity.OutputGActivity;
import org.jalvitia.shrinkman.activity.OutputSActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shrink to a preset, the output gallery and the picker for other apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OutputTest {

    /**
     * Directory the tests expect every shrink output to land in; outputs keep the source base name
     * with the preset's extension, e.g. land.jpg shrunk by a PNG preset becomes OUT/land.png.
     */
    final File OUT = new File(RuntimeEnvironment.getApplication().getFilesDir(), "output");

    /** Left half red, right half blue, written as JPEG or PNG by the name's extension. */
    static File image(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // Overwrites columns w/2 to w−1 with blue, so for w = 400 columns 200 to 399 are blue and
        // 0 to 199 stay red; assertImage later samples one point in each half.
        for (int y = 0; y < h; y++) for (int x = w / 2; x < w; x++) b.setPixel(x, y, Color.BLUE);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Format follows the extension only: anything not ending in .png, bad.jpg included, is
            // written as JPEG at quality 100, a value PNG ignores.
            b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    static void tap(View v, float x, float y) {
        MainScreenTest.tap(v, x, y);
        // Idles after the touch so that work the tap posts, such as a shrink or a started
        // activity, has run before the caller asserts.
        Host.idle();
    }

    /** Taps the size button at index i (sorted by size) and waits for the shrink. */
    static void shrink(Activity main, int i) {
        PreviewView view = (PreviewView) main.findViewById(R.id.preview_view);
        // Buttons are taken to be 128 dp wide from the left edge, so index i is hit at its centre,
        // e.g. i = 1 at a scale of 2 gives 1.5 × 128 × 2 = 384 px; y is the middle of the
        // size-button row.
        tap(view, (i + 0.5f) * 128 * view.getDensityScale(), view.itemList.getBounds().centerY());
    }

    /** Asserts the file's format and size, and red left and blue right. */
    static void assertImage(String mime, int w, int h, File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding with Options fills outMimeType, which reports the stored format rather than
        // what the file name claims.
        Bitmap b = BitmapFactory.decodeFile(f.getPath(), o);
        // Format and size are joined into one string so a failure shows all three values, labelled
        // by the file name.
        assertEquals(f.getName(), mime + " " + w + "x" + h, o.outMimeType + " " + b.getWidth() + "x" + b.getHeight());
        // Samples the middle row at a quarter of the width, inside the red half, with loose bounds
        // so JPEG loss and scaling blur do not fail it.
        assertTrue(Color.red(b.getPixel(w / 4, h / 2)) > 200 && Color.blue(b.getPixel(w / 4, h / 2)) < 50);
        // Same check at three quarters of the width, inside the blue half; a mirrored output would
        // swap the colours and fail here.
        assertTrue(Color.blue(b.getPixel(3 * w / 4, h / 2)) > 200 && Color.red(b.getPixel(3 * w / 4, h / 2)) < 50);
    }

    static MainActivity launch(String... names) throws Exception {
        List<Uri> uris = new ArrayList<Uri>();
        for (String n : names) {
            // Size comes from the name's prefix: port gives 300x400, land and bad give 400x300,
            // and any other name, such as sq, gives a 400x400 square.
            uris.add(Uri.fromFile(image(n, n.startsWith("port") ? 300 : 400, n.startsWith("land") || n.startsWith("bad") ? 300 : 400)));
        }
        // The URIs go through Host.share into Host.launch, so MainActivity receives the images as
        // a share.
        return Host.launch(Host.share(uris));
    }

    static Intent next(Activity a, Class<?> c) {
        // Pops the next started intent, so each call consumes one start; a second call would see
        // the following one.
        Intent i = shadowOf(a).getNextStartedActivity();
        // A null class means a chooser is expected and only its action is compared; otherwise the
        // target component's class name must match.
        assertEquals(c == null ? Intent.ACTION_CHOOSER : c.getName(), c == null ? i.getAction() : i.getComponent().getClassName());
        return i;
    }

    /** Taps the middle of strip entry i. */
    static void tapEntry(ImageStripView v, int i) {
        // Entry i spans offset + i·page to offset + (i+1)·page, so adding half a page hits its
        // middle; y is the view's vertical centre.
        tap(v, v.strip.getOffset() + (i + 0.5f) * v.strip.getPageWidth(), v.getHeight() / 2);
    }

    static void tap(View v, BitmapOverlay button) {
        // Taps the centre of the overlay's bounds, in the view's coordinates.
        tap(v, button.getBounds().centerX(), button.getBounds().centerY());
    }

    /** The file of the page at the strip's centre. */
    static File centred(ImageStripView v) {
        // A zero offset is refused first, so this only passes once the strip has been moved to
        // open at a particular page.
        assertNotEquals(0, v.strip.getOffset());
        // Index = (half width − offset) / page width, truncated; e.g. width 720, offset −360 and
        // page 720 give (360 + 360) / 720 = 1, the second entry.
        return v.strip.getEntry((int) ((v.getWidth() / 2f - v.strip.getOffset()) / v.strip.getPageWidth())).getFile();
    }

    static void assertOpensTo(File f, Uri uri) throws Exception {
        // The URI must come from the app's file provider rather than be a bare file URI.
        assertEquals("org.jalvitia.shrinkman.fileprovider", uri.getAuthority());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            // Reading through the content resolver must yield exactly the file's bytes, so the URI
            // resolves to that very file.
            assertArrayEquals(Files.readAllBytes(f.toPath()), in.readAllBytes());
        }
    }

    /** Shrink to a preset, with ShrinkInfo's target box turned for portrait, a square as landscape, and a failing image. */
    @Test
    public void shrinkWritesEachImageAtPresetAndOpensGallery() throws Exception {
        // A 40x30 PNG preset is saved to the Active store before launch, so it is read in and, as
        // the smallest, becomes size button 0.
        ShrinkStore active = new ShrinkStore(ShrinkStore.Mode.Active, RuntimeEnvironment.getApplication());
        active.reload();
        active.add(ShrinkFactory.create("PNG", active.newId(), "tiny", new Point(40, 30)));
        active.save();
        MainActivity main = launch("bad.jpg", "land.jpg", "port.png", "sq.jpg");
        // bad.jpg is replaced after launch with five bytes that are not a decodable image, so it
        // stays in the list but fails when shrunk.
        Files.write(new File(main.getCacheDir(), "bad.jpg").toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});

        shrink(main, 0);
        // The failure is reported in a dialog, and no output is written for it while the other
        // three still are.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(new File(OUT, "bad.png").exists());
        // Fitting into 40x30: land 400x300 scales by 0.1 to 40x30; port 300x400 fits the box
        // turned to 30x40; sq 400x400 counts as landscape, so the 30 px height limits it to 30x30.
        assertImage("image/png", 40, 30, new File(OUT, "land.png"));
        assertImage("image/png", 30, 40, new File(OUT, "port.png"));
        assertImage("image/png", 30, 30, new File(OUT, "sq.png"));
        // The gallery gets only the successful outputs, in source order without bad, so the list
        // has three entries and land comes first.
        String[] urilist = next(main, OutputGActivity.class).getStringArrayExtra("urilist");
        assertEquals(3, urilist.length);
        assertEquals(new File(OUT, "land.png"), MediaFiles.uriToFile(main, Uri.parse(urilist[0])));

        // Button 1 is the next preset by size, expected to write JPEG at 80x60, again turned for
        // portrait and squared for sq.
        shrink(main, 1);
        assertImage("image/jpeg", 80, 60, new File(OUT, "land.jpg"));
        assertImage("image/jpeg", 60, 80, new File(OUT, "port.jpg"));
        assertImage("image/jpeg", 60, 60, new File(OUT, "sq.jpg"));
    }

    /** Shrinks the images to the first preset; the gallery opens at the outputs. */
    static OutputGView gallery(String... names) throws Exception {
        MainActivity main = launch(names);
        shrink(main, 0);
        // Builds the gallery from the very intent the shrink started, so it carries the urilist it
        // should open at.
        OutputGActivity g = Robolectric.buildActivity(OutputGActivity.class, next(main, OutputGActivity.class)).setup().get();
        Host.idle();
        return (OutputGView) g.findViewById(R.id.output_g_view);
    }

    /** The output gallery opens at the output, shares the selection and deletes it. */
    @Test
    public void galleryOpensAtOutputSharesAndDeletesSelection() throws Exception {
        OutputGView v = gallery("land.jpg", "sq.jpg");
        Activity g = (Activity) v.getContext();
        // Opening at the outputs centres the first one, land.jpg.
        assertEquals(new File(OUT, "land.jpg"), centred(v));
        // the button's label is drawn in the strip below its icon
        Bitmap button = v.shareButton.getBitmap();
        // icon is 128 dp in pixels; the loop records the lowest row with any visible pixel, and
        // the label must reach more than 20 dp under the icon, e.g. past row 296 at a scale of 2.
        int icon = (int) (128 * v.getDensityScale()), lowest = 0;
        for (int y = icon; y < button.getHeight(); y++)
            for (int x = 0; x < button.getWidth(); x++) if (Color.alpha(button.getPixel(x, y)) > 0) lowest = y;
        assertTrue(lowest + " " + icon, lowest > icon + 20 * v.getDensityScale());

        // Tapping both entries selects both, so the share carries two streams.
        tapEntry(v, 0);
        tapEntry(v, 1);
        tap(v, v.shareButton);
        // A null class expects a chooser; the actual send intent is wrapped in its EXTRA_INTENT.
        Intent send = next(g, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Every shared URI must read back as the output file named by its last path segment.
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            assertOpensTo(new File(OUT, uri.getLastPathSegment()), uri);
        }
        // shared to this app itself, the images keep their names
        MainActivity self = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        Host.idle();
        List<String> names = new ArrayList<String>();
        // Names are sorted before comparing so the import order does not matter.
        for (ImageInfo info : ImportTest.view(self).imageInfoManager.getAll()) names.add(info.getFileName(self));
        Collections.sort(names);
        assertEquals(Arrays.asList("land.jpg", "sq.jpg"), names);

        tap(v, v.deleteButton);
        // Deleting asks for confirmation; the positive button performs it and the looper is then
        // run so the deletion completes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        for (String n : new String[]{"land.jpg", "sq.jpg"}) {
            // Both the file and its media store entry must be gone.
            assertFalse(new File(OUT, n).exists());
            assertNull(MediaFiles.findMediaUri(g, new File(OUT, n)));
        }
        // With the deleted images no longer selected, share shows the no-selection dialog instead
        // of a chooser.
        tap(v, v.shareButton);
        assertEquals(g.getString(R.string.noSelectionTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** Gallery: pages scrolled out on either side give back their thumbnails. */
    @Test
    public void stripKeepsOnlyTheVisiblePages() throws Exception {
        // No shrink runs here, so OUT is created by hand and filled with eight 40x30 PNG pages.
        OUT.mkdirs();
        for (int i = 0; i < 8; i++) Files.move(image("p" + i + ".png", 40, 30).toPath(), new File(OUT, "p" + i + ".png").toPath());
        // Started without an intent, the gallery lists what is already in OUT.
        OutputGView v = (OutputGView) Robolectric.buildActivity(OutputGActivity.class).setup().get().findViewById(R.id.output_g_view);
        // An offscreen canvas of the view's size lets draw run and request thumbnails for the
        // pages it shows.
        Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        int page = v.strip.getPageWidth();
        // Scrolls five pages to one side and draws, then back to 0 and draws; pages seen only at
        // the first offset must be dropped.
        for (int offset : new int[]{-5 * page, 0}) {
            v.scrollToX(offset);
            v.draw(c);
        }
        // The cache must hold just the pages visible at offset 0, width / page + 1 of them, e.g. 3
        // for a width of 720 and a page of 360.
        assertEquals(v.getWidth() / page + 1, v.strip.itemCache.size());
    }

    /** Gallery: a tap on a page after a pinch zoom selects it and leaves the strip still. */
    @Test
    public void tapAfterPinchZoomSelectsWithoutScrolling() throws Exception {
        OutputGView v = gallery("land.jpg", "sq.jpg");
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        // The first finger goes down 100 px left of centre, then a second 100 px right, with
        // pointer index 1 packed into the action's index bits.
        MainScreenTest.touch(v, MotionEvent.ACTION_DOWN, cx - 100, cy);
        MainScreenTest.touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, cy, cx + 100, cy);
        // Spreads the fingers to ±110 and ±120 px, 20 ms apart, so their distance grows over time
        // as in a pinch zoom.
        for (float d : new float[]{110, 120}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            MainScreenTest.touch(v, MotionEvent.ACTION_MOVE, cx - d, cy, cx + d, cy);
        }
        // Lifts the second finger, then the first, and waits a second for anything the gesture
        // started to settle.
        MainScreenTest.touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 120, cy, cx + 120, cy);
        MainScreenTest.touch(v, MotionEvent.ACTION_UP, cx - 120, cy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The offset is read after the gesture has settled, so only the tap's effect is compared.
        int offset = v.strip.getOffset();
        tap(v, cx, cy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tap must leave the strip where it was and select exactly the one tapped page.
        assertEquals(offset, v.strip.getOffset());
        assertEquals(1, v.strip.getSelected().length);
    }

    /** The picker for other apps: a shrink in MainSActivity comes back to it, and a tapped output is returned. */
    @Test
    public void pickerShrinksInMainSAndReturnsTappedOutput() throws Exception {
        // Shrinking first leaves outputs in OUT for the picker to show.
        shrink(launch("land.jpg", "sq.jpg"), 0);
        // Started as ACTION_PICK, so a tapped page is returned to the caller as a result.
        OutputSActivity s = Robolectric.buildActivity(OutputSActivity.class, new Intent(Intent.ACTION_PICK)).setup().get();
        Host.idle();
        OutputSView v = (OutputSView) s.findViewById(R.id.output_s_view);
        tap(v, v.backButton);
        Intent pick = next(s, MainSActivity.class);
        // Robolectric does not start the next activity itself, so MainSActivity is built from the
        // captured intent.
        MainSActivity ms = Robolectric.buildActivity(MainSActivity.class, pick).setup().get();
        assertEquals(4, ((PreviewView) ms.findViewById(R.id.preview_view)).folderList.itemCount());
        // land.jpg is still in the cache directory from launch, so it can be loaded directly.
        ms.loadFile(new File(ms.getCacheDir(), "land.jpg"));
        Host.idle();
        shrink(ms, 0);
        assertTrue(ms.isFinishing());
        // The result is handed back to the picker by hand, since the two activities were built
        // separately.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, shadowOf(ms).getResultIntent());
        // With the result delivered, the picker strip is centred on the new output.
        assertEquals(new File(OUT, "land.jpg"), centred(v));

        // A tap in the middle picks the centred page.
        tap(v, v.getWidth() / 2, v.getHeight() / 2);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Intent share = shadowOf(s).getResultIntent();
        // The returned URI reads back as the output, with its MIME type and a read grant so the
        // calling app may open it.
        assertOpensTo(new File(OUT, "land.jpg"), share.getData());
        assertEquals("image/jpeg", share.getType());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void outputNamesReplaceImageExtensionsAndJpegQualityIsHonoured() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // Random opaque pixels compress poorly, so the JPEG size depends strongly on quality.
        for (int i = 0; i < 64 * 64; i++) b.setPixel(i % 64, i / 64, (int) (Math.random() * 0xffffff) | 0xff000000);
        ShrinkInfo jpeg = ShrinkFactory.create("JPEG", "j", "j", new Point(64, 64));
        ShrinkInfo png = ShrinkFactory.create("PNG", "p", "p", new Point(64, 64));
        ImageInfo named = new ImageInfo();
        named.setUri(Uri.parse("file:///x/IMG_1.PNG"));
        // The upper-case .PNG extension is dropped and .jpg put in its place.
        assertEquals(new File(OUT, "IMG_1.jpg").getPath(), jpeg.outputBitmap(c, b.copy(b.getConfig(), false), named));
        named.setUri(Uri.parse("file:///x/a.webp"));
        // webp is not replaced; .png is appended to the full name instead.
        assertEquals(new File(OUT, "a.webp.png").getPath(), png.outputBitmap(c, b.copy(b.getConfig(), false), named));
        jpeg.setQuality(10);
        // An ImageInfo with no URI falls back to the base name shrinkman, with this preset's .jpg.
        assertEquals(new File(OUT, "shrinkman.jpg").getPath(), jpeg.outputBitmap(c, b.copy(b.getConfig(), false), new ImageInfo()));
        // At quality 10 the same pixels must take under a third of the bytes of IMG_1.jpg, which
        // was written before setQuality.
        assertTrue(new File(OUT, "shrinkman.jpg").length() * 3 < new File(OUT, "IMG_1.jpg").length());
    }
}
