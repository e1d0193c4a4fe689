/*
 * Builds the test JPEG by hand: the TIFF block of the EXIF APP1 is laid out in one ByteBuffer in
 * the chosen byte order, with four IFDs, their out-of-line values and the thumbnail at fixed
 * offsets, then wrapped in an APP1 header and followed by a flat-colour main image. Offsets:
 * header 8 bytes; IFD0 at 8 (5 entries, 2 + 60 + 4 = 66 bytes) ends at 74; the Exif IFD takes 30
 * bytes to 104, the GPS IFD 54 to 158, IFD1 42 to 200; then the 6-byte Make string at 200 and
 * eight rationals from 206.
 */
package exif;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Test helper: a w x h JPEG with an EXIF APP1. IFD0: Make "Canon", Orientation 6, XResolution 72/1;
 * Exif IFD: ExposureTime 1/125, LightSource 1; GPS IFD: 35 39 29.16 N, 139 44 28.8 W
 * (35.658100, -139.741333); IFD1: JPEG thumbnail 16x12 at TIFF offset 270.
 */
public class ExifJpegWriter {

    public static byte[] jpeg(int w, int h, boolean bigEndian) {
        byte[] thumb = compress(16, 12);
        // Exactly 270 bytes of TIFF data precede the thumbnail, so the buffer holds nothing else.
        ByteBuffer b = ByteBuffer.allocate(270 + thumb.length)
                .order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Byte order mark, 42, and the first IFD at offset 8.
        b.put((byte) (bigEndian ? 'M' : 'I')).put((byte) (bigEndian ? 'M' : 'I')).putShort((short) 42).putInt(8);
        // Next-IFD offset 158 chains IFD0 to IFD1; the Exif and GPS IFDs are reached through the
        // 0x8769 and 0x8825 entries pointing at 74 and 104.
        ifd(b, 158, 0x10F, 2, 6, 200, 0x112, 3, 1, 6, 0x11A, 5, 1, 206, 0x8769, 4, 1, 74, 0x8825, 4, 1, 104); // @8
        ifd(b, 0, 0x829A, 5, 1, 214, 0x9208, 3, 1, 1);                                                // @74
        ifd(b, 0, 1, 2, 2, 'N', 2, 5, 3, 222, 3, 2, 2, 'W', 4, 5, 3, 246);                             // @104
        ifd(b, 0, 0x103, 3, 1, 6, 0x201, 4, 1, 270, 0x202, 4, 1, thumb.length);                        // @158
        b.put("Canon\0".getBytes());                                                                   // @200
        // Rationals as numerator, denominator: 72/1 at 206, 1/125 at 214, latitude at 222,
        // longitude at 246, ending at 270.
        for (int v : new int[] {72, 1, 1, 125, 35, 1, 39, 1, 2916, 100, 139, 1, 44, 1, 288, 10}) b.putInt(v);
        b.put(thumb);
        byte[] main = compress(w, h);
        // The APP1 length counts its two length bytes and the 6-byte Exif identifier, not the
        // marker, and is written high byte first.
        int len = 8 + b.capacity();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, (byte) (len >> 8), (byte) len,
                'E', 'x', 'i', 'f', 0, 0}, 0, 12);
        out.write(b.array(), 0, b.capacity());
        // Skips the main image's own FF D8 start marker, already written at the front.
        out.write(main, 2, main.length - 2);
        return out.toByteArray();
    }

    /** Entries are tag, type, count, value; SHORT and short ASCII values sit left-justified. */
    private static void ifd(ByteBuffer b, int next, int... e) {
        b.putShort((short) (e.length / 4));
        for (int i = 0; i < e.length; i += 4) {
            b.putShort((short) e[i]).putShort((short) e[i + 1]).putInt(e[i + 2]);
            // A SHORT takes the first two bytes of the 4-byte field; an ASCII value of up to four
            // bytes is one character then zero bytes, so 'N' with count 2 is N and its terminating
            // zero.
            if (e[i + 1] == 3) b.putShort((short) e[i + 3]).putShort((short) 0);
            else if (e[i + 1] == 2 && e[i + 2] <= 4) b.put((byte) e[i + 3]).put(new byte[3]);
            else b.putInt(e[i + 3]);
        }
        b.putInt(next);
    }

    private static byte[] compress(int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
