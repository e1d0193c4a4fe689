// Stand-in for the device's media provider (authority "media"), which the host lacks.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Image records of content://media/{external,internal}/images/media[/id] live in an SQLite table;
 * _data is the file path and openFile opens that real file. A record inserted without _data gets
 * a file under the public Pictures directory, as a camera target does.
 */
public class MediaProviderStub extends ContentProvider {

    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Only image paths of any volume name match. Video, audio, files and other paths, which
        // the device serves, throw IllegalArgumentException here.
        MATCHER.addURI("media", "*/images/media", IMAGES);
        MATCHER.addURI("media", "*/images/media/#", IMAGE_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives in memory, so every record is lost when the provider's process ends,
        // unlike the device's media database.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, volume TEXT,"
                + " _display_name TEXT, title TEXT, description TEXT, datetaken INTEGER, _size INTEGER,"
                + " mime_type TEXT, date_added INTEGER)");
        return true;
    }

    /**
     * The volume of the uri, plus the record id when it names one, ahead of the caller's
     * selection; args gives the matching parameters.
     */
    private String where(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        String where = match == IMAGE_ID ? "volume=? AND _id=?" : "volume=?";
        return selection == null || selection.isEmpty() ? where : where + " AND (" + selection + ")";
    }

    private String[] args(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        args.add(uri.getPathSegments().get(0));
        if (MATCHER.match(uri) == IMAGE_ID) {
            args.add(uri.getLastPathSegment());
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("images", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        if (MATCHER.match(uri) == IMAGES) {
            return "vnd.android.cursor.dir/image";
        }
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != IMAGES) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        ContentValues row = new ContentValues(values);
        row.put("volume", uri.getPathSegments().get(0));
        // Only date_added is filled in here; the device also sets _size and the image dimensions
        // from the file.
        row.put("date_added", System.currentTimeMillis() / 1000);
        if (row.getAsString("_data") == null) {
            String name = row.getAsString("_display_name");
            if (name == null) name = row.getAsString("title");
            // Two inserts with the same name get the same path, so their files collide; the
            // device's provider makes the second name unique.
            if (name == null) name = "IMG_" + System.currentTimeMillis() + ".jpg";
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            row.put("_data", new File(dir, name).getAbsolutePath());
        }
        // As on the device, a record without a display name shows its file's name.
        if (row.getAsString("_display_name") == null) {
            row.put("_display_name", new File(row.getAsString("_data")).getName());
        }
        long id = db.insert("images", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, where(uri, selection), args(uri, selectionArgs));
    }

    /**
     * Removes the records and, as the device does, their files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        String[] args = args(uri, selectionArgs);
        try (Cursor c = db.query("images", new String[]{"_data"}, where, args, null, null, null)) {
            while (c.moveToNext()) {
                if (c.getString(0) != null) new File(c.getString(0)).delete();
            }
        }
        return db.delete("images", where, args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        if (MATCHER.match(uri) == IMAGE_ID) {
            try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
                if (c.moveToFirst()) path = c.getString(0);
            }
        }
        if (path == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        File file = new File(path);
        if (!mode.startsWith("r")) {
            file.getParentFile().mkdirs();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
