package app.datastore;

import android.content.Context;

import runtime.NullChecks;

import java.io.File;

public abstract class DataStoreFiles {
    public static final File getDataStoreFile(final Context context, String fileName) {
        NullChecks.checkNotNullParameter(context, "<this>");
        NullChecks.checkNotNullParameter(fileName, "fileName");
        // Resolves to <filesDir>/datastore/<fileName> in app-private storage; nothing here creates
        // the directory.
        File file = new File(context.getApplicationContext().getFilesDir(), NullChecks.stringPlus("datastore/", fileName));
        return file;
    }


}
