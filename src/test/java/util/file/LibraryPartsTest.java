/*
 * Robolectric tests for library code bundled with the app, each driving one piece through its
 * entry point. The labeler test writes a model, a label file and a manifest to the cache, obtains
 * a labeler through a binder call to the creator, then sends a bitmap through a second call and
 * reads the labels back. The others post work to the measurement worker and wait on a latch, build
 * a sign-in client, run the permission contract both synchronously and through a result intent,
 * and check file, version-string and theming helpers.
 */
package util.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import activity.contract.RequestMultiplePermissions;
import analytics.measurement.AnalyticsManager;
import app.datastore.DataStoreFiles;
import app.languages.LanguageHints;
import app.producer.DataProducerAdapter;
import automl.labeler.OnDeviceImageLabeler;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.firebase_ml.b1_2;
import com.google.android.gms.internal.firebase_ml.zzsj;
import com.google.android.gms.internal.gtm.zzax;
import com.google.android.gms.signin.internal.SignInClientImpl;
import com.google.firebase.ml.vision.automl.OnDeviceLabelerCreator;
import com.google.firebase.ml.vision.automl.internal.OnDeviceAutoMLImageLabelerOptionsParcel;
import com.google.firebase.ml.vision.automl.internal.zzl;
import component.LibraryVersionComponent;
import component.LibraryVersionComponents;
import component.VersionProvider;
import component.VersionUtils;
import inject.ComponentLookup;
import inject.ComponentSpec;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.KotlinVersion;
import org.jalvitia.shrinkman.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import signin.SignIn;
import signin.SignInOptions;
import theme.ThemeUtils;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * The Robolectric application, used as the Context for every call here.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void labelerFromCreatorSortsAndThresholdsLabels() throws Exception {
        File dir = new File(context.getCacheDir(), "automl");
        dir.mkdirs();
        // stand-in interpreter model: input shape 1x2x2x3, output shape 1x3
        ByteBuffer model = ByteBuffer.allocate(32);
        // Eight big-endian ints fill the 32-byte buffer exactly, laid out per the shape note
        // above.
        for (int value : new int[] {4, 1, 2, 2, 3, 2, 1, 3}) {
            model.putInt(value);
        }
        Files.write(new File(dir, "model.tflite").toPath(), model.array());
        // One label per line, in the order red, green, blue.
        Files.write(new File(dir, "dict.txt").toPath(), "red\ngreen\nblue\n".getBytes());
        File manifest = new File(dir, "manifest.json");
        // The manifest gives the model and label files by bare name, next to the manifest itself.
        Files.write(manifest.toPath(), "{\"modelFile\":\"model.tflite\",\"labelsFile\":\"dict.txt\"}".getBytes());

        Parcel data = Parcel.obtain();
        // Laid out as for a binder call: interface token, the wrapped context, then the options.
        data.writeInterfaceToken("com.google.firebase.ml.vision.automl.internal.IOnDeviceAutoMLImageLabelerCreator");
        data.writeStrongBinder(ObjectWrapper.wrap(context).asBinder());
        b1_2.d(data, new OnDeviceAutoMLImageLabelerOptionsParcel(0.3f, null, null, manifest.getPath()));
        Parcel reply = Parcel.obtain();
        // transact with code 1 runs the create call in-process and returns true when the code was
        // handled; readException rethrows anything the callee reported.
        assertTrue(new OnDeviceLabelerCreator().transact(1, data, reply, 0));
        reply.readException();
        IBinder labeler = reply.readStrongBinder();

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Every pixel has channels 51, 204 and 153, i.e. 0.2, 0.8 and 0.6 of 255; only green 0.8
        // and blue 0.6 are expected, highest first, so the 0.2 red falls under the 0.3 given as
        // the options' first argument.
        bitmap.eraseColor(Color.rgb(51, 204, 153));
        data = Parcel.obtain();
        data.writeInterfaceToken("com.google.firebase.ml.vision.automl.internal.IOnDeviceAutoMLImageLabeler");
        data.writeStrongBinder(ObjectWrapper.wrap(bitmap).asBinder());
        b1_2.d(data, new zzsj());
        reply = Parcel.obtain();
        // The same code 1 on the labeler's binder runs labelling, and the reply holds a typed
        // array of results.
        assertTrue(labeler.transact(1, data, reply, 0));
        reply.readException();
        zzl[] labels = (zzl[]) reply.createTypedArray(zzl.CREATOR);

        assertEquals(2, labels.length);
        assertEquals("green", labels[0].text);
        assertEquals(0.8f, labels[0].confidence, 1e-6);
        assertEquals("blue", labels[1].text);
        assertEquals(0.6f, labels[1].confidence, 1e-6);
        // The returned binder is the OnDeviceImageLabeler object itself, and it reports ready
        // after labelling.
        assertTrue(((OnDeviceImageLabeler) labeler).isReady());
    }

    @Test
    public void measurementRunsPostedTaskOnWorkerAndReportsAppInfo() throws Exception {
        AnalyticsManager manager = AnalyticsManager.getInstance(context);
        AtomicReference<String> thread = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // The task runs on the manager's worker thread, where verifyWorkerThread is expected to
        // pass.
        manager.post(() -> {
            AnalyticsManager.verifyWorkerThread();
            thread.set(Thread.currentThread().getName());
            done.countDown();
        });
        // The latch bounds the wait at ten seconds, so a task that never runs fails the test
        // instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(thread.get().startsWith("measurement-"));

        // App info reports the package name and the app's label.
        zzax info = manager.getAppInfo();
        assertEquals("org.jalvitia.shrinkman", info.getAppId());
        assertEquals("Shrinkman", info.getAppName());
    }

    @Test
    public void signInApiBuildsClientAndOptionsCompare() {
        // Given default options and no callbacks, the builder must still produce a
        // SignInClientImpl.
        assertTrue(SignIn.CLIENT_BUILDER.buildClient(context, Looper.getMainLooper(), new ClientSettings(),
                SignInOptions.DEFAULT_OPTIONS, null, null) instanceof SignInClientImpl);
        assertEquals(SignInOptions.DEFAULT_OPTIONS, SignInOptions.DEFAULT_OPTIONS);
        // Default options equal themselves but not the email scope object.
        assertFalse(SignInOptions.DEFAULT_OPTIONS.equals(SignIn.EMAIL_SCOPE));
    }

    @Test
    public void permissionsAnsweredAtOnceWhenGrantedAndResultParsed() {
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.INTERNET};
        // A synchronous answer exists only once every permission is granted; before that it is
        // null.
        assertNull(contract.getSynchronousResult(context, permissions));
        shadowOf(context).grantPermissions(permissions);
        // Once granted, the answer maps each permission to true, in the order asked.
        Map granted = (Map) contract.getSynchronousResult(context, permissions).getValue();
        assertArrayEquals(permissions, granted.keySet().toArray());
        assertEquals(Arrays.asList(true, true), Arrays.asList(granted.values().toArray()));

        // Grant results 0 and −1 are PERMISSION_GRANTED and PERMISSION_DENIED, matched to the
        // permissions by position.
        Intent result = contract.createIntent(context, permissions)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[] {0, -1});
        // Result code −1 is RESULT_OK; with 0, RESULT_CANCELED, the parsed map is empty.
        Map parsed = contract.parseResult(-1, result);
        assertEquals(true, parsed.get(Manifest.permission.CAMERA));
        assertEquals(false, parsed.get(Manifest.permission.INTERNET));
        assertTrue(contract.parseResult(0, result).isEmpty());
    }

    @Test
    public void smallHelpers() {
        // The extension is taken after the last dot of the file name only, so the dot in b.c is
        // ignored, a name without a dot gives an empty string, and the case is kept.
        assertEquals("JPG", FileUtils.getExtension(new File("/a/b.c/photo.JPG")));
        assertEquals("", FileUtils.getExtension(new File("/a/b.c/photo")));
        // Data store files live under a datastore folder in the files directory.
        assertEquals(new File(context.getFilesDir(), "datastore/settings.pb"),
                DataStoreFiles.getDataStoreFile(context, "settings.pb"));
        // Two builders with nothing set give equal hints with equal hash codes.
        assertEquals(new LanguageHints.Builder().build(), new LanguageHints.Builder().build());
        assertEquals(new LanguageHints.Builder().build().hashCode(), new LanguageHints.Builder().build().hashCode());
        // handleCorruption returns whatever the wrapped producer yields, here fresh.
        assertEquals("fresh", new DataProducerAdapter(e -> "fresh").handleCorruption(null, null));
    }

    @Test
    public void versionComponentsFormatNameSlashVersion() {
        // The lookup holds a Context, two library version entries and the component that gathers
        // them.
        ComponentLookup lookup = new ComponentLookup(Arrays.asList(
                ComponentSpec.builder(Context.class).factory(l -> context).build(),
                LibraryVersionComponents.fromNameAndVersion("fire-core", "20.1.0"),
                LibraryVersionComponents.fromNameAndExtractor("kotlin", c -> VersionUtils.getFrameworkVersion()),
                LibraryVersionComponent.createComponent()));
        // Entries render as name/version joined by a space, fire-core then kotlin, with the Kotlin
        // version taken from the extractor.
        assertEquals("fire-core/20.1.0 kotlin/" + KotlinVersion.CURRENT,
                lookup.get(VersionProvider.class).getVersionString());
    }

    @Test
    public void themedContextAppliesOverlayOnce() {
        // An attribute set naming a theme overlay yields a ContextThemeWrapper using that style.
        Context themed = ThemeUtils.createThemedContext(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.themeOverlay, "@android:style/Theme.Material").build(), 0, 0);
        assertEquals(android.R.style.Theme_Material, ((androidx.appcompat.view.ContextThemeWrapper) themed).getThemeResId());
        // A context already themed with the overlay comes back unchanged, so the overlay is not
        // stacked twice.
        assertSame(themed, ThemeUtils.createThemedContext(themed, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.themeOverlay, "@android:style/Theme.Material").build(), 0, 0));
        // With no attributes the original context comes back as is.
        assertSame(context, ThemeUtils.createThemedContext(context, null, 0, 0));
    }
}
