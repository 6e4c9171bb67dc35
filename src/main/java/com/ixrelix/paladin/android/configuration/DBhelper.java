/*
 * Stores string pairs in one SQLite table keyed by Adaiyalam: insertKadavuchol adds a row, getData
 * looks up the Kadavuchol value for a key, deletei removes by key and numberOfRows counts rows.
 * onUpgrade drops the table and rebuilds it, so every stored row is lost.
 */
package com.ixrelix.paladin.android.configuration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBhelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "Echlon.db";
    public static final String TABLE_NAME = "Echlon";
    public static final String COLUMN_ID = "Adaiyalam";
    public static final String COLUMN_PASSWORD = "Kadavuchol";

    public DBhelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on Adaiyalam makes the table reject a second row with the same key.
        db.execSQL("create table " + TABLE_NAME + " (" + COLUMN_ID + " text primary key, " + COLUMN_PASSWORD + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean insertKadavuchol(String Kadavuchol, String Adaiyalam) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_PASSWORD, Kadavuchol);
        contentValues.put(COLUMN_ID, Adaiyalam);
        // insert returns -1 on failure, such as a duplicate key, so that case returns false.
        long i = db.insert(TABLE_NAME, null, contentValues);
        if (i > 0) {
            return true;
        } else {
            return false;
        }
    }

    public int numberOfRows() {
        SQLiteDatabase db = this.getReadableDatabase();;
        int numRows = (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        return numRows;
    }

    public Integer deletei(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed, which is 0 when no key matches.
        return db.delete(TABLE_NAME,
                "Adaiyalam = ? ",
                new String[] { id });
    }


    public Cursor getData(String Adaiyalam) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The caller must close the returned cursor, which is empty when the key is absent.
        Cursor res = db.rawQuery("select Kadavuchol from " + TABLE_NAME + " where Adaiyalam=?", new String[] { String.valueOf(Adaiyalam) });
        return res;
    }
}
