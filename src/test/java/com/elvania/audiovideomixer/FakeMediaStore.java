/*
 * An in-memory ContentProvider that Phone.setUp registers under the authority "media". It stores
 * ContentValues rows in one static list, so every instance and test shares them until Phone.setUp
 * clears the list. Each row gets an extra "kind" column, taken from the second path segment of the
 * URI ("video" or "audio"), and an _ID one past the list size. query, openFile, update and delete
 * all find rows through select, which understands only one "column=?" or "column!=0" clause.
 * Inserts create the real file's folder under external storage, so the app can then write to it
 * through openFile.
 */
package com.elvania.audiovideomixer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The phone's MediaStore for a run: rows of real files, kept in memory (no SQLite). It answers the
 * queries, inserts, writes and deletes the app makes.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Rows stay in insertion order, which query keeps when no sort order is given.
     */
    static final List<ContentValues> rows = new ArrayList<>();

    /**
     * Returns the row's content URI, so a test can hand it back as a camera result; the length
     * comes from ffprobe, and DATE_ADDED is in seconds as passed.
     */
    static Uri addVideo(File file, long dateAdded) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        row.put(MediaStore.Video.Media.DURATION, Phone.durationMs(file.getAbsolutePath()));
        row.put(MediaStore.Video.Media.SIZE, file.length());
        return add("video", row);
    }

    /**
     * IS_MUSIC is set to 1 so that a "column!=0" selection on it keeps the song, and TITLE_KEY is
     * the lower-cased title.
     */
    static void addSong(File file, String title, String artist, String album) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.Media.ALBUM, album);
        row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        row.put(MediaStore.Audio.Media.DURATION, Phone.durationMs(file.getAbsolutePath()));
        add("audio", row);
    }

    private static Uri add(String kind, ContentValues row) {
        // Ids count from 1 in the order rows are added; the third row added gets 3.
        long id = rows.size() + 1;
        row.put("kind", kind);
        row.put(MediaStore.MediaColumns._ID, id);
        rows.add(row);
        return ContentUris.withAppendedId(Uri.parse("content://media/external/" + kind + "/media"), id);
    }

    /**
     * Returns the DATA paths of every row of the given kind, in insertion order.
     */
    static List<String> paths(String kind) {
        List<String> paths = new ArrayList<>();
        for (ContentValues row : rows) {
            if (row.getAsString("kind").equals(kind)) {
                paths.add(row.getAsString(MediaStore.MediaColumns.DATA));
            }
        }
        return paths;
    }

    private static List<ContentValues> select(Uri uri, String selection, String[] args) {
        // In external/video/media the second segment is "video"; a numeric last segment narrows
        // the match to the row with that id, while "media" matches every row of the kind.
        String kind = uri.getPathSegments().get(1);
        String last = uri.getLastPathSegment();
        // Spaces are removed, so "title = ?" and "title=?" read alike; only args[0] is ever
        // compared.
        String where = selection == null ? "" : selection.replace(" ", "");
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            boolean match = row.getAsString("kind").equals(kind)
                    && (!last.matches("\\d+") || row.getAsLong(MediaStore.MediaColumns._ID) == Long.parseLong(last));
            // For example, "bucket_display_name=?" with args {"Camera"} keeps only rows whose
            // column equals "Camera"; a row missing the column never matches.
            if (where.endsWith("=?")) {
                match &= args[0].equals(row.getAsString(where.substring(0, where.length() - 2)));
            } else if (where.endsWith("!=0")) {
                Integer value = row.getAsInteger(where.substring(0, where.length() - 3));
                match &= value != null && value != 0;
            }
            if (match) {
                found.add(row);
            }
        }
        return found;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        if (sortOrder != null) {
            // The first word of the sort order names the column, and values are compared as
            // strings. Equal-length numbers, like the ten-digit dates the tests use, still sort as
            // numbers; DESC reverses the ascending list.
            String column = sortOrder.split(" ")[0];
            found.sort(Comparator.comparing(row -> row.getAsString(column)));
            if (sortOrder.endsWith("DESC")) {
                Collections.reverse(found);
            }
        }
        // The cursor has only the projection's columns, and a column the row lacks comes out null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** A new gallery file under the shared storage, in the folder its RELATIVE_PATH names. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are copied into the stored row, so the DATA, bucket and date added below do
        // not change the caller's ContentValues.
        ContentValues row = new ContentValues(values);
        // The file is the external storage directory plus RELATIVE_PATH plus the display name; its
        // folder is made at once, so a later openFile for writing can create the file.
        File file = new File(Environment.getExternalStorageDirectory(),
                values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        file.getParentFile().mkdirs();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        return add(uri.getPathSegments().get(1), row);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens the first row matching the URI; an id with no row makes get(0) throw.
        File file = new File(select(uri, null, null).get(0).getAsString(MediaStore.MediaColumns.DATA));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        for (ContentValues row : found) {
            // select returns the stored row objects themselves, so putAll changes the rows in the
            // list, and the count of changed rows is returned.
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = select(uri, selection, selectionArgs);
        // The rows are removed from the shared list and their count is returned; nothing is done
        // to the files on disk.
        rows.removeAll(found);
        return found.size();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
