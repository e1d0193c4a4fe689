/*
 * Writes a small JPEG carrying EXIF data with ExifJpegWriter, reads it back with ExifReader and
 * checks the caption and value text of the row ItemFactory builds for several tags. The reader
 * hands each tag to the listener, which files it by numeric id, so a repeated id keeps only the
 * last one reported. assertRow picks buildText by the row's class, and a row of any class other
 * than EnumItem or RatioLabel is cast to IntListLabel.
 */
package overlay.items;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import exif.ExifInfoTag;
import exif.ExifJpegWriter;
import exif.ExifReader;
import overlay.values.EnumItem;

@RunWith(RobolectricTestRunner.class)
public class ItemFactoryTest {

    /** Caption and value text of the rows made for a coded value, text, a long, a rational and a GPS coordinate. */
    @Test
    public void rowsShowCaptionAndValue() {
        Context ctx = RuntimeEnvironment.getApplication();
        Map<Integer, ExifInfoTag> tags = new HashMap<>();
        ExifReader reader = new ExifReader(ctx);
        reader.setListener(tag -> tags.put(tag.getTag(), tag));
        reader.read(new ByteArrayInputStream(ExifJpegWriter.jpeg(64, 48, true)));
        reader.closeTempFile();
        assertRow(ctx, tags.get(0x9208), "Light Source", "Daylight");
        assertRow(ctx, tags.get(0x10F), "Make", "Canon");
        assertRow(ctx, tags.get(0x201), "JPEG Interchange Format", "270");
        assertRow(ctx, tags.get(0x829A), "Exposure Time", "0.008");
        // The expected texts match the values the writer stored; the latitude is shown with six
        // decimals.
        assertRow(ctx, tags.get(2), "GPS Latitude", "35.658100");
    }

    private static void assertRow(Context ctx, ExifInfoTag tag, String caption, String value) {
        LabelItem row = ItemFactory.createItem(ctx, tag);
        assertEquals(caption, row.text);
        assertEquals(value, row instanceof EnumItem ? ((EnumItem) row).buildText()
                : row instanceof RatioLabel ? ((RatioLabel) row).buildText() : ((IntListLabel) row).buildText());
    }
}
