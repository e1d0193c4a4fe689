/*
 * Resolves a data store file under the app's private files directory. For example, fileName
 * "prefs.pb" gives filesDir/datastore/prefs.pb. Both arguments are null-checked through Kotlin
 * Intrinsics.
 */
package app.datastore;

import android.content.Context;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class DataStoreFiles {
    public static final File getDataStoreFile(final Context context, String fileName) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        return new File(context.getApplicationContext().getFilesDir(), Intrinsics.stringPlus("datastore/", fileName));
    }


}
