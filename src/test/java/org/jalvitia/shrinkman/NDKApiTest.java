/*
 * Checks the native image code through the Java calls that reach it, using small synthetic images
 * whose pixels are known: size probes for JPEG and PNG, preset resizing, PNG output, cropping and
 * mosaic with rotation, and RAW development of a minimal DNG built in the test. Solid quadrants
 * are used where JPEG or resampling blur pixels; the gradient is used where a lossless PNG path
 * must keep each pixel exactly.
 */
package org.jalvitia.shrinkman;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;

import app.media.MediaFiles;
import app.model.ImageInfo;
import app.model.JpegImageInfo;
import app.model.PngImageInfo;
import app.model.PngShrinkInfo;
import app.model.ShrinkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** libdwimglib through its callers: MediaFiles, ShrinkInfo, PngShrinkInfo, the image classes' cutRotate and mosaicRotate, and NDKApi for RAW. */
@RunWith(RobolectricTestRunner.class)
public class NDKApiTest {
    /**
     * Centre (20, 15) is the origin the crop and mosaic offsets are relative to.
     */
    static final int W = 40, H = 30;

    /** Every pixel differs: red from x, green from y; the left half is transparent when alpha is set. */
    static Bitmap gradient(boolean alpha) {
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                b.setPixel(x, y, alpha && x < W / 2 ? 0 : Color.rgb(x * 6, y * 8, 100));
        return b;
    }

    /** Four solid quadrants, which survive JPEG and resampling. */
    static Bitmap quadrants() {
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                b.setPixel(x, y, x < W / 2 ? (y < H / 2 ? Color.RED : Color.GREEN) : (y < H / 2 ? Color.BLUE : Color.WHITE));
        return b;
    }

    static InputStream compress(Bitmap b, Bitmap.CompressFormat f) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100; PNG ignores it.
        b.compress(f, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    static Bitmap decode(ByteArrayOutputStream out) {
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }

    static void assertNear(int expected, int actual) {
        // All four bytes, alpha included, within 12; >>> keeps the top byte positive.
        for (int shift = 0; shift < 32; shift += 8)
            assertEquals(expected >>> shift & 255, actual >>> shift & 255, 12);
    }

    @Test
    public void probesAnswerJpegAndPngOnly() throws Exception {
        InputStream jpeg = compress(quadrants(), Bitmap.CompressFormat.JPEG), png = compress(quadrants(), Bitmap.CompressFormat.PNG);
        assertEquals(new Point(W, H), MediaFiles.getJpegSize(jpeg, RuntimeEnvironment.getApplication()));
        assertEquals(new Point(W, H), MediaFiles.getPngSize(png));
        // The first probes consumed both streams; reset returns each ByteArrayInputStream to its
        // start for the crossed probes.
        png.reset();
        jpeg.reset();
        // Probing the wrong format yields (0, 0) rather than an exception.
        assertEquals(new Point(0, 0), MediaFiles.getJpegSize(png, RuntimeEnvironment.getApplication()));
        assertEquals(new Point(0, 0), MediaFiles.getPngSize(jpeg));
    }

    /** Shrinks through the preset code: createResized, and outputBitmap for PNG presets. */
    static Bitmap shrink(Bitmap src, ImageInfo info, Bitmap.CompressFormat f, ShrinkInfo preset) throws Exception {
        File file = File.createTempFile("src", f == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        // The source goes through a real file so the preset reads it by uri.
        Files.copy(compress(src, f), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        info.setUri(Uri.fromFile(file));
        info.getImageSize().set(src.getWidth(), src.getHeight());
        // The progress callback lets work go on while c does not exceed m.
        return preset.createResized(info, RuntimeEnvironment.getApplication(), (c, m) -> c <= m);
    }

    @Test
    public void resizeFillsTheTargetWithTheSource() throws Exception {
        Bitmap small = shrink(quadrants(), new JpegImageInfo(), Bitmap.CompressFormat.JPEG, new ShrinkInfo("", "s", new Point(20, 20)));
        Bitmap big = shrink(quadrants(), new PngImageInfo(), Bitmap.CompressFormat.PNG, new ShrinkInfo("", "b", new Point(80, 80)));
        // Presets fit inside their box keeping 4:3: 40x30 into 20x20 gives 20x15 (scale 0.5), into
        // 80x80 gives 80x60 (scale 2, an enlargement).
        assertEquals(new Point(20, 15), new Point(small.getWidth(), small.getHeight()));
        assertEquals(new Point(80, 60), new Point(big.getWidth(), big.getHeight()));
        for (Bitmap b : new Bitmap[]{small, big}) {
            // Quarter points sit in the middle of each quadrant, away from blurred borders.
            int w = b.getWidth(), h = b.getHeight();
            assertNear(Color.RED, b.getPixel(w / 4, h / 4));
            assertNear(Color.GREEN, b.getPixel(w / 4, h * 3 / 4));
            assertNear(Color.BLUE, b.getPixel(w * 3 / 4, h / 4));
            assertNear(Color.WHITE, b.getPixel(w * 3 / 4, h * 3 / 4));
        }
        big = shrink(gradient(true), new PngImageInfo(), Bitmap.CompressFormat.PNG, new ShrinkInfo("", "b", new Point(80, 80)));
        // Alpha survives: (5, 5) lies in the transparent left half, (75, 5) in the opaque right
        // half of the 80x60 result.
        assertEquals(0, Color.alpha(big.getPixel(5, 5)));
        assertEquals(255, Color.alpha(big.getPixel(75, 5)));
    }

    @Test
    public void pngPresetWritesTheSamePixels() throws Exception {
        Bitmap src = gradient(true);
        ImageInfo info = new PngImageInfo();
        // Writes a mutable copy; the returned path is decoded and must match the source exactly,
        // transparent half included.
        String path = new PngShrinkInfo("", "p", new Point(W, H)).outputBitmap(RuntimeEnvironment.getApplication(), src.copy(Bitmap.Config.ARGB_8888, true), info);
        assertTrue(BitmapFactory.decodeFile(path).sameAs(src));
    }

    @Test
    public void cropTakesTheRectangleOfTheTurnedImage() {
        Bitmap src = gradient(false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // corners (L,T), (R,T), (R,B), (L,B) relative to the centre
        new PngImageInfo().cutRotate(compress(src, Bitmap.CompressFormat.PNG), null, out, (c, m) -> true, 0, -10, -5, 6, -5, 6, 7, -10, 7);
        Bitmap cut = decode(out);
        assertEquals(16, cut.getWidth());
        assertEquals(12, cut.getHeight());
        assertEquals(src.getPixel(10, 10), cut.getPixel(0, 0));
        // (15, 11) is the last pixel, source (10 + 15, 10 + 11).
        assertEquals(src.getPixel(25, 21), cut.getPixel(15, 11));

        out.reset();
        // At 90 degrees the corners are in the turned 30x40 image: R - L = 22 wide and B - T = 25
        // tall.
        new PngImageInfo().cutRotate(compress(src, Bitmap.CompressFormat.PNG), null, out, (c, m) -> true, 90, -10, -15, 12, -15, 12, 10, -10, 10);
        // E.g. output (0, 0) is turned-image pixel (5, 5), which is source (5, 24).
        cut = decode(out);
        assertEquals(22, cut.getWidth());
        assertEquals(25, cut.getHeight());
        // turned clockwise: output (u, v) shows source (T + v + W/2, H/2 - 1 - L - u)
        for (int v = 0; v < 25; v += 6)
            for (int u = 0; u < 22; u += 7)
                assertEquals(src.getPixel(-15 + v + 20, 14 + 10 - u), cut.getPixel(u, v));
    }

    @Test
    public void mosaicPixelatesOnlyItsRegions() {
        Bitmap src = gradient(false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // region left, right, top, bottom relative to the centre: source x 10..25, y 7..22
        new PngImageInfo().mosaicRotate(compress(src, Bitmap.CompressFormat.PNG), null, out, (c, m) -> true, 0, new int[]{-10, 6, -8, 8}, 1);
        Bitmap m = decode(out);
        assertEquals(W, m.getWidth());
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                if (x < 10 || x >= 26 || y < 7 || y >= 23)
                    assertEquals(src.getPixel(x, y), m.getPixel(x, y));
        // Diagonal neighbours share a colour while a pixel two columns over differs, so the region
        // holds flat cells instead of the gradient.
        assertEquals(m.getPixel(10, 7), m.getPixel(11, 8));
        assertNotEquals(m.getPixel(10, 7), m.getPixel(12, 7));

        out.reset();
        // No regions, null callback, 90 degrees: the JPEG is only turned, so its width becomes the
        // source height 30.
        new JpegImageInfo().mosaicRotate(compress(src, Bitmap.CompressFormat.JPEG), null, out, null, 90, new int[0], 0);
        assertEquals(H, decode(out).getWidth());
    }

    /** A w x h 16-bit RGGB DNG: the fewest tags LibRaw needs. */
    public static File dng(int w, int h) throws Exception {
        // Pixel data starts after the header (8), entry count (2), nine 12-byte entries and the
        // next-IFD offset (4): 122 bytes.
        int raw = 8 + 2 + 9 * 12 + 4;
        ByteBuffer b = ByteBuffer.allocate(raw + w * h * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{'I', 'I', 42, 0}).putInt(8).putShort((short) 9);
        // Types 4, 3 and 1 are TIFF LONG, SHORT and BYTE; values that fit sit in the 4-byte field
        // little-endian, so 0x20002 is two SHORTs of 2 and 0x2010100 the bytes 0, 1, 1, 2. The
        // strip entries point at offset raw with w * h * 2 bytes.
        int[][] tags = {{256, 4, 1, w}, {257, 4, 1, h}, {258, 3, 1, 16}, {262, 3, 1, 32803}, {273, 4, 1, raw},
                {279, 4, 1, w * h * 2}, {33421, 3, 2, 0x20002}, {33422, 1, 4, 0x2010100}, {50706, 1, 4, 0x401}};
        for (int[] t : tags) b.putShort((short) t[0]).putShort((short) t[1]).putInt(t[2]).putInt(t[3]);
        // Next-IFD offset 0 ends the chain.
        b.putInt(0);
        // A 16-bit ramp: for 64x48, i * 20 tops out at 61420, within an unsigned short.
        for (int i = 0; i < w * h; i++) b.putShort((short) (i * 20));
        File f = File.createTempFile("raw", ".dng");
        Files.write(f.toPath(), b.array());
        return f;
    }

    @Test
    public void rawIsDevelopedAndOtherFilesRefused() throws Exception {
        String raw = dng(64, 48).getPath(), work = System.getProperty("java.io.tmpdir"), thumb = File.createTempFile("thumb", ".tmp").getPath();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(NDKApi.CanLoadRaw(raw, work, 1L << 30));
        assertTrue(NDKApi.ConvertRaw2Png(raw, work, out, (c, m) -> c <= m, 1L << 30));
        assertEquals(64, decode(out).getWidth());
        // Writes a thumbnail file that BitmapFactory can decode.
        assertTrue(NDKApi.ThumbnailRaw(raw, thumb, work, 1L << 30));
        assertNotNull(BitmapFactory.decodeFile(thumb));
        // A callback that returns false makes the conversion report false.
        assertFalse("cancelled", NDKApi.ConvertRaw2Png(raw, work, new ByteArrayOutputStream(), (c, m) -> false, 1L << 30));

        File png = File.createTempFile("img", ".png");
        Files.write(png.toPath(), ((ByteArrayInputStream) compress(quadrants(), Bitmap.CompressFormat.PNG)).readAllBytes());
        // A PNG is refused by all three calls.
        assertFalse(NDKApi.CanLoadRaw(png.getPath(), work, 1L << 30));
        assertFalse(NDKApi.ConvertRaw2Png(png.getPath(), work, out, (c, m) -> true, 1L << 30));
        assertFalse(NDKApi.ThumbnailRaw(png.getPath(), thumb, work, 1L << 30));
    }
}
