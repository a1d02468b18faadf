/*
 * Typed settings kept as text rows in one SQLite table, keyed by name. Each typed put converts its
 * value with String.valueOf and goes through put(String, String). Each numeric or boolean getter
 * reads through getString and parses the text, so all types share one key space.
 */
package com.dranetec.sdk.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * {@link KeyValueStorage} kept in its own SQLite database, one row per key with the value as
 * text.
 */
public class Sqlite3DataStorage extends SQLiteOpenHelper implements KeyValueStorage {

    private static final String DATABASE_NAME = "com.dranetec.sdk.key_value.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "key_value";
    private static final String COLUMN_KEY = "key";
    private static final String COLUMN_VALUE = "value";

    public Sqlite3DataStorage(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key is the primary key, so each key has at most one row. getString relies on this,
        // and put's replace mode depends on it.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_KEY
                + " TEXT PRIMARY KEY, " + COLUMN_VALUE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public String getString(String key, String defaultValue) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[]{COLUMN_VALUE},
                COLUMN_KEY + " = ?", new String[]{key}, null, null, null)) {
            // moveToFirst is false when no row matches, which gives the default.
            // Try-with-resources closes the cursor on both paths.
            return cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
        }
    }

    @Override
    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        try {
            // Text that is not a decimal int falls back to the default. Examples are "abc", or
            // "3000000000" stored by put(String, long).
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
        String value = getString(key, null);
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public Boolean getBoolean(String key, Boolean defaultValue) {
        String value = getString(key, null);
        // Only "true", in any case, reads as true, so a stored "1" reads as false. The default,
        // which may be null, is used only when the key is absent.
        return value == null ? defaultValue : Boolean.valueOf(value);
    }

    @Override
    public void put(String key, String value) {
        if (value == null) {
            // A null value removes the row, so later reads of the key return the caller's default.
            getWritableDatabase().delete(TABLE_NAME, COLUMN_KEY + " = ?", new String[]{key});
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, value);
        // CONFLICT_REPLACE overwrites the key's existing row instead of failing on the primary
        // key.
        getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    @Override
    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    @Override
    public void put(String key, boolean value) {
        put(key, String.valueOf(value));
    }
}
