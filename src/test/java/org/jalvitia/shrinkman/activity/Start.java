/*
 * Runs MainActivity once from the command line. main stores the arguments in a system property,
 * has JUnit run just the start method under the class's Robolectric runner, prints every failure's
 * trace and exits with 0 on success or 1 otherwise. start reads the property back and shares every
 * argument after the first as a file URI, or launches as the launcher does when there is none. It
 * then draws the whole window into a PNG at the first argument and lists each loaded image with
 * its size, marking the current one.
 */
package org.jalvitia.shrinkman.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import app.model.ImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The program's start on the host: Start OUT.png [IMAGE...] launches MainActivity under
 * Robolectric as Android does, shares the images to it, writes the screen to OUT.png and prints
 * what is loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        // A property holds one string, so the arguments travel joined by newlines; with none
        // given, the shot goes to screen.png and nothing is shared.
        System.setProperty("start.args", String.join("\n", args.length > 0 ? args : new String[]{"screen.png"}));
        Result result = new JUnitCore().run(Request.method(Start.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Split on the same newline main joined with; args[0] is always the output path.
        String[] args = System.getProperty("start.args").split("\n");
        List<Uri> images = new ArrayList<Uri>();
        for (int i = 1; i < args.length; i++) {
            // Relative paths are resolved against the working directory, so each URI names a full
            // path.
            images.add(Uri.fromFile(new File(args[i]).getAbsoluteFile()));
        }
        // Reports of cursors the app leaves open would bury the listing.
        dalvik.system.CloseGuard.setEnabled(false);
        MainActivity activity = Host.launch(Host.share(images));

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(args[0])) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageInfo current = activity.imageInfoManager.getCurrent();
        for (ImageInfo info : activity.imageInfoManager.getAll()) {
            // The current image is found by identity with the manager's current entry.
            System.out.printf("%s %dx%d%s%n", info.getFileName(activity), info.getImageSize().x,
                    info.getImageSize().y, info == current ? " (current)" : "");
        }
        System.out.printf("%d image(s) loaded; screen %dx%d written to %s%n",
                activity.imageInfoManager.size(), shot.getWidth(), shot.getHeight(), args[0]);
    }
}
