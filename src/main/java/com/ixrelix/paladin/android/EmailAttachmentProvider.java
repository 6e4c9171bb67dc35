package com.ixrelix.paladin.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves content://com.ixrelix.paladin.android.emailattach.provider/android.log, the log file that
 * InstructionActivity's e-mail button writes to the cache folder, read-only.
 */
public class EmailAttachmentProvider extends ContentProvider {
    private static final String TAG = "EmailAttachmentProvider";
    public static final String AUTHORITY = "com.ixrelix.paladin.android.emailattach.provider";
    public static final String LOG_FILE = "android.log";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!LOG_FILE.equals(uri.getLastPathSegment())) {
            throw new FileNotFoundException("unknown file: " + uri);
        }
        if (!"r".equals(mode)) {
            throw new FileNotFoundException("read-only: " + uri);
        }
        File file = new File(getContext().getCacheDir(), LOG_FILE);
        PaladinLog.d(TAG, "serving " + file);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return LOG_FILE.equals(uri.getLastPathSegment()) ? "text/plain" : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
