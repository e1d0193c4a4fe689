package org.jalvitia.shrinkman.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import host.MediaProviderStub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The host's part of a run: media provider stand-in, storage figures, launch and waiting. */
public class Host {

    /** What Android starts MainActivity with: the launcher's intent, or a share of the images. */
    public static Intent share(List<Uri> images) {
        if (images.isEmpty()) {
            return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        return new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(images))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static MainActivity launch(Intent intent) {
        return start(intent).get();
    }

    public static ActivityController<MainActivity> start(Intent intent) {
        Robolectric.setupContentProvider(MediaProviderStub.class, "media");
        // Android's storage lives in the host's temporary folders: their real free space counts.
        long free = Math.min(RuntimeEnvironment.getApplication().getFilesDir().getUsableSpace() / 4096, Integer.MAX_VALUE);
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            ShadowStatFs.registerStats(dir, (int) free, (int) free, (int) free);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Runs the UI thread's queue until no job's progress shows and the workers have settled. */
    public static void idle() {
        for (int quiet = 0, i = 0; quiet < 15 && i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                busy |= d instanceof ProgressDialog && d.isShowing();
            }
            // The app's workers are plain threads, which Java names Thread-N.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                busy |= t.getName().startsWith("Thread-") && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED);
            }
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
