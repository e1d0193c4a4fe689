/*
 * Feeds the reader JPEGs from ExifJpegWriter and collects every tag it reports through its
 * listener, keyed by tag number. One test checks values from each IFD in both byte orders and
 * reads the thumbnail back from the reader's temporary file; the other puts a binary APP2 segment
 * before the EXIF one and reads through a tiny buffer.
 */
package exif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExifReaderTest {

    /** All IFDs of both byte orders; big-endian reaches IFD1 only with the 4-byte next-IFD offset. */
    @Test
    public void readsAllTagsAndThumbnailInBothOrders() {
        for (boolean big : new boolean[] {false, true}) {
            final Map<Integer, ExifInfoTag> tags = new HashMap<>();
            ExifReader reader = new ExifReader(RuntimeEnvironment.getApplication());
            // A later tag with the same number would replace an earlier one; the GPS tags 1..4 do
            // not clash with the other numbers checked.
            reader.setListener(tag -> tags.put(tag.getTag(), tag));
            assertTrue(reader.read(new ByteArrayInputStream(ExifJpegWriter.jpeg(64, 48, big))));
            assertEquals("Canon", ((AsciiExifInfoTag) tags.get(0x10F)).getText());
            assertEquals(6, tags.get(0x112).getValue());
            assertEquals(72, ((RationalExifInfoTag) tags.get(0x11A)).getNumerator(0));
            assertEquals(125, ((RationalExifInfoTag) tags.get(0x829A)).getDenominator(0));
            assertEquals(1, tags.get(0x9208).getValue());
            assertEquals("W", ((AsciiExifInfoTag) tags.get(3)).getText());
            // Third rational of the latitude, 2916/100 seconds; 288 below is the longitude's
            // 288/10.
            assertEquals(2916, ((RationalExifInfoTag) tags.get(2)).getNumerator(2));
            assertEquals(288, ((RationalExifInfoTag) tags.get(4)).getNumerator(2));
            // Offset 270 and length of the thumbnail come from IFD1's entries.
            int off = tags.get(0x201).getValue(), len = tags.get(0x202).getValue();
            byte[] data = new byte[len];
            // Seeking to the TIFF-relative offset finds the thumbnail, so the temporary file holds
            // the TIFF block from its header on.
            reader.getTempFile().Seek(off);
            reader.getTempFile().Read(data);
            Bitmap thumb = BitmapFactory.decodeByteArray(data, 0, len);
            assertEquals(16, thumb.getWidth());
            // Closed on each loop pass, before the next reader is made.
            reader.closeTempFile();
        }
    }

    /** A segment ahead of the EXIF one, skipped through a small buffer that skips it short. */
    @Test
    public void shortSkipsStillPassWholeSegments() {
        byte[] jpeg = ExifJpegWriter.jpeg(64, 48, false);
        final Map<Integer, ExifInfoTag> tags = new HashMap<>();
        ExifReader reader = new ExifReader(RuntimeEnvironment.getApplication());
        reader.setListener(tag -> tags.put(tag.getTag(), tag));
        // APP2 data of bytes FF 00 ..., as binary data such as a colour profile holds
        byte[] app2 = new byte[64];
        // Every even byte is FF and every odd one 0, so the body is FF 00 pairs.
        for (int i = 0; i < app2.length; i += 2) app2[i] = (byte) 0xFF;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(jpeg, 0, 2);
        // APP2 header: marker FF E2 and a big-endian length of 66, the 64 data bytes plus the two
        // length bytes.
        out.write(new byte[] {(byte) 0xFF, (byte) 0xE2, 0, (byte) (app2.length + 2)}, 0, 4);
        out.write(app2, 0, app2.length);
        // The new segment sits right after SOI, ahead of the EXIF APP1.
        out.write(jpeg, 2, jpeg.length - 2);
        // With a 16-byte buffer, BufferedInputStream.skip returns fewer bytes than asked once data
        // is buffered, so the reader must keep skipping until the segment is passed.
        assertTrue(reader.read(new BufferedInputStream(new ByteArrayInputStream(out.toByteArray()), 16)));
        assertEquals("Canon", ((AsciiExifInfoTag) tags.get(0x10F)).getText());
        reader.closeTempFile();
    }
}
