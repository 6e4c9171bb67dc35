/*
 * Saves and reads one landing page URL through DatabaseHelper, opening a writable database for
 * each call and closing it in the finally block. Errors are logged at debug level and never passed
 * on, so failures are hidden from callers.
 */
package com.ixrelix.paladin.android.download.cloudconfig;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.android.configuration.DatabaseHelper;

public class DatabaseManager {

    DatabaseHelper databaseHelper;
    public static final String TAG = "DatabaseManager";

    public DatabaseManager(Context context) {
        databaseHelper = new DatabaseHelper(context);
    }

    /**
     * A null URI throws inside the try when toString is called, so it is only logged and nothing
     * is saved.
     */
    public void saveLandingPageURL(Uri landingPageURL) {
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            databaseHelper.setURI(database, landingPageURL.toString());
            PaladinLog.d(TAG, "saving landing page url in to database: " + landingPageURL.toString());
        } catch (Exception ex) {
            PaladinLog.d(TAG, "error saving url in to database", ex);
        } finally {
            if (null != database) {
                database.close();
                database = null;
            }
        }
    }

    public String getLandingPageURL() {
        SQLiteDatabase database = null;
        String url = null;
        try {
            // A writable database is also opened for this read.
            database = databaseHelper.getWritableDatabase();
            url = databaseHelper.getURI(database);
            PaladinLog.d(TAG, "fetched landing page url from database: "+url);
            return url;
        } catch (Exception ex) {
            PaladinLog.d(TAG, "error fetching url from database", ex);
        }finally {
            if (null != database) {
                database.close();
                database = null;
            }
        }

        // Reached only after an exception was caught, so the caller gets null.
        return url;
    }
}
