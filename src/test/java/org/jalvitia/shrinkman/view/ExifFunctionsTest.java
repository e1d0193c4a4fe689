/*
 * Shares a plain JPEG and one written with EXIF, and checks that the second becomes current. It
 * then taps function items 0, 1 and 2 in turn, closing the editor in between. The first editor
 * holds one item per EXIF tag, the second is an image overlay over a 16-pixel-wide thumbnail, and
 * the third starts a view intent with a geo URI. After the plain image is selected, items 0 to 2
 * are gone and item 3 is found.
 */
package org.jalvitia.shrinkman.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;

import app.list.BitmapOverlay;
import app.list.ImageOverlay;
import app.model.JpegImageInfo;

import java.util.Arrays;
import java.util.List;

import org.jalvitia.shrinkman.activity.Host;
import org.jalvitia.shrinkman.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The functions "exif", "thumbnail" and "gps" of a JPEG with EXIF; none for a plain JPEG. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExifFunctionsTest {

    /** Where the function item with the index shows; null when there is none. */
    static PointF find(PreviewView v, int index) {
        // Scans in 16-pixel steps along the list's middle row and returns the first point that
        // hits the item.
        for (int x = 0; x < v.getWidth(); x += 16) {
            PointF p = new PointF(x, v.functionList.getBounds().centerY());
            BitmapOverlay item = v.functionList.hitItem(p);
            if (item != null && item.getIndex() == index) return p;
        }
        return null;
    }

    static void function(PreviewView v, int index) {
        PointF p = find(v, index);
        // find must have found the item here, or p is null.
        MainScreenTest.tap(v, p.x, p.y);
        Host.idle();
    }

    @Test
    public void exifListThumbnailAndGps() throws Exception {
        Uri plain = MainScreenTest.image("plain.jpg", 64, 48), exif = Uri.fromFile(ImportTest.jpeg("e.jpg"));
        MainActivity m = Host.launch(Host.share(Arrays.asList(plain, exif)));
        PreviewView v = ImportTest.view(m);
        // The last shared image becomes current.
        JpegImageInfo info = (JpegImageInfo) v.imageInfoManager.getCurrent();
        assertEquals(exif, info.getUri());

        function(v, 0);
        // The editor's item list is read through reflection.
        assertEquals(info.getTags().size(), ReflectionHelpers.<List>getField(v.activeEditor, "items").size());
        v.cancelEdit();
        function(v, 1);
        assertTrue(v.activeEditor instanceof ImageOverlay);
        assertEquals(16, info.getThumbnail().getWidth());
        v.cancelEdit();
        function(v, 2);
        Intent geo = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:35.658100,-139.741333?z=19", geo.getDataString());

        v.imageInfoManager.selectByUri(plain, m);
        Host.idle();
        for (int i = 0; i < 3; i++) assertNull(find(v, i));
        assertNotNull(find(v, 3));
    }
}
