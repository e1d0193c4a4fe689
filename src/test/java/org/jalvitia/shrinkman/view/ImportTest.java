/*
 * Drives the main screen's import paths and checks what lands in its image list. The gallery
 * button starts a chooser around an image picker, and the camera button asks for the camera
 * permission before it starts a capture into a URI it chooses. The files menu starts the file
 * browser, whose checked rows come back as the result; shared and browsed DNG files are developed
 * to PNG files in the output folder. Each result is handed back by receiveResult and followed by
 * Host.idle, so the loading workers finish before the assertions.
 */
package org.jalvitia.shrinkman.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.ImageInfo;

import exif.ExifJpegWriter;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jalvitia.shrinkman.BitmapCache;
import org.jalvitia.shrinkman.DrawableIds;
import org.jalvitia.shrinkman.NDKApiTest;
import org.jalvitia.shrinkman.R;
import org.jalvitia.shrinkman.activity.FileListActivity;
import org.jalvitia.shrinkman.activity.Host;
import org.jalvitia.shrinkman.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Gallery, camera, file browser and RAW import, from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImportTest {

    static File jpeg(String name) throws Exception {
        // The pics folder under external storage is the folder the browser test opens;
        // ExifFunctionsTest uses these files as its JPEG with EXIF.
        File f = new File(Environment.getExternalStorageDirectory(), "pics/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ExifJpegWriter.jpeg(64, 48, false));
        return f;
    }

    static PreviewView view(Activity a) {
        return (PreviewView) a.findViewById(R.id.preview_view);
    }

    static String name(MainActivity m) {
        return view(m).imageInfoManager.getCurrent().getFileName(m);
    }

    @Test
    public void openLoadsThePickedImageOrSelectsIt() throws Exception {
        Uri a = Uri.fromFile(jpeg("a.jpg")), b = Uri.fromFile(jpeg("b.jpg"));
        MainActivity m = Host.launch(Host.share(Arrays.asList(a)));
        MainScreenTest.folder(view(m), 0);
        IntentForResult sent = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(650, sent.requestCode);
        Intent pick = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A picked image that is not yet loaded is added and made current, so the count goes from
        // 1 to 2.
        shadowOf(m).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().setData(b));
        Host.idle();
        assertEquals(2, view(m).imageInfoManager.size());
        assertEquals("b.jpg", name(m));
        // Picking one that is already loaded only selects it: the count stays 2 and a.jpg becomes
        // current again.
        shadowOf(m).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().setData(a));
        Host.idle();
        assertEquals(2, view(m).imageInfoManager.size());
        assertEquals("a.jpg", name(m));
        // a picker that answers without data: the failure is shown
        shadowOf(m).receiveResult(sent.intent, Activity.RESULT_OK, null);
        Host.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Loading again an image whose file is gone reports the failure alone, JPEG and PNG alike. */
    @Test
    public void loadOfAGoneImageReportsOnlyTheFailure() throws Exception {
        MainActivity m = Host.launch(Host.share(Arrays.asList(Uri.fromFile(jpeg("a.jpg")), MainScreenTest.image("b.png", 20, 20))));
        for (ImageInfo info : view(m).imageInfoManager.getAll()) {
            assertTrue(new File(info.getUri().getPath()).delete());
            // Callbacks may arrive on a worker thread, hence the synchronized list.
            final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
            info.load(info.getUri(), m, 100, 100, false, new ImageInfo.LoadCallback() {
                public void onLoaded(ImageInfo i, Uri uri) { calls.add("loaded"); }
                public void onLoadFailed(ImageInfo i, Uri uri) { calls.add("failed"); }
            });
            // Waits up to 100 × 20 ms = 2 s for a first callback, then 200 ms more, so a second
            // one such as loaded after failed would still be caught.
            for (int i = 0; i < 100 && calls.isEmpty(); i++) Thread.sleep(20);
            Thread.sleep(200);
            assertEquals(Collections.singletonList("failed"), calls);
        }
    }

    @Test
    public void cameraAsksPermissionThenLoadsThePhoto() throws Exception {
        MainActivity m = Host.launch(Host.share(Collections.<Uri>emptyList()));
        MainScreenTest.folder(view(m), 3);
        // Without the permission, the button asks for it and starts no capture.
        assertEquals(Manifest.permission.CAMERA, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(m).getNextStartedActivity().getAction());
        // Grant results -1 and 0 are the platform's denied and granted values; the granted answer
        // brings its toast only after the shadow grants the permission.
        m.onRequestPermissionsResult(1560, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("Please grant permission", ShadowToast.getTextOfLatestToast());
        shadowOf(m.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        m.onRequestPermissionsResult(1560, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());

        MainScreenTest.folder(view(m), 3);
        IntentForResult sent = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(601, sent.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sent.intent.getAction());
        // The capture writes to the URI the activity put in EXTRA_OUTPUT. A cancel leaves the list
        // empty, and only after JPEG bytes are written there does RESULT_OK load a 64-pixel-wide
        // image.
        Uri out = sent.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(m).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        Host.idle();
        assertEquals(0, view(m).imageInfoManager.size());
        try (OutputStream os = m.getContentResolver().openOutputStream(out)) {
            os.write(ExifJpegWriter.jpeg(64, 48, false));
        }
        shadowOf(m).receiveResult(sent.intent, Activity.RESULT_OK, null);
        Host.idle();
        assertEquals(64, view(m).imageInfoManager.getCurrent().getImageSize().x);
    }

    /** The row of the browser that shows the name. */
    static View row(FileListView list, String name) {
        // Lets the list lay out its rows first; only rows currently shown as children are
        // searched, and a missing name fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) return v;
        }
        throw new AssertionError(name);
    }

    static void open(FileListView list, String name) {
        View v = row(list, name);
        list.performItemClick(v, list.indexOfChild(v), 0);
    }

    static Bitmap thumbnail(FileListView list, String name) {
        // Polls up to 100 rounds until the row's thumbnail is no longer the bitmap the cache gives
        // for the generic file icon, compared by identity; after the last round, whatever is shown
        // is returned.
        Bitmap icon = BitmapCache.loadBitmap(list.getResources(), DrawableIds.file), b = icon;
        for (int i = 0; i < 100 && b == icon; i++) {
            Host.idle();
            b = ((BitmapDrawable) ((ImageView) row(list, name).findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
        }
        return b;
    }

    @Test
    public void browserReturnsCheckedFilesAndRawIsDeveloped() throws Exception {
        // The DNG is moved next to a.jpg so that both show in pics.
        File a = jpeg("a.jpg"), raw = new File(a.getParent(), "c.dng");
        Files.move(NDKApiTest.dng(1024, 768).toPath(), raw.toPath());
        MainActivity m = Host.launch(Host.share(Arrays.asList(Uri.fromFile(a))));
        shadowOf(m).clickMenuItem(R.id.menu_files);
        IntentForResult sent = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(701, sent.requestCode);
        FileListActivity b = Robolectric.buildActivity(FileListActivity.class, sent.intent).setup().get();
        FileListView list = (FileListView) b.findViewById(R.id.file_list_view);
        // Entering pics, going back up through .. and entering again checks that the parent row
        // leads out of the folder.
        open(list, "pics");
        open(list, "..");
        open(list, "pics");
        assertEquals(48, thumbnail(list, "a.jpg").getHeight());
        // The 768-pixel-high DNG shows a 96-pixel thumbnail, an eighth of its height, while the
        // 48-pixel JPEG keeps its full height.
        assertEquals(96, thumbnail(list, "c.dng").getHeight());
        ((CheckBox) row(list, "a.jpg").findViewById(R.id.selectBox)).setChecked(true);
        ((CheckBox) row(list, "c.dng").findViewById(R.id.selectBox)).setChecked(true);
        b.findViewById(R.id.file_select_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        // The browser's result is passed to the main activity by hand, as the two activities are
        // built separately.
        shadowOf(m).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(b).getResultIntent());
        Host.idle();
        assertEquals(2, view(m).imageInfoManager.size());
        // The DNG comes in as c.png, developed into output under the files folder.
        assertEquals("c.png", name(m));
        assertTrue(new File(m.getFilesDir(), "output/c.png").isFile());
    }

    @Test
    public void sharedRawIsDevelopedToPng() throws Exception {
        File raw = NDKApiTest.dng(64, 48);
        MainActivity m = Host.launch(Host.share(Arrays.asList(Uri.fromFile(raw))));
        ImageInfo info = view(m).imageInfoManager.getCurrent();
        assertNotNull(info);
        assertEquals(64, info.getImageSize().x);
        // The PNG keeps the DNG's name with only the extension changed.
        String png = raw.getName().replace(".dng", ".png");
        assertTrue(new File(m.getFilesDir(), "output/" + png).isFile());
    }
}
