/*
 * Captures the application context when the system creates this provider and exposes it through a
 * static field. Every data operation does nothing.
 */
package com.dranetec.sdk.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Started by the system with the application, before any activity; keeps the application context
 * for {@link com.dranetec.sdk.DraneTec#getInstance(String)}. It serves no data.
 */
public class DraneTecInitProvider extends ContentProvider {

    /**
     * Null until onCreate has run. It holds the application context, not the provider's own
     * context.
     */
    public static Context applicationContext;

    @Override
    public boolean onCreate() {
        applicationContext = getContext().getApplicationContext();
        // Returning true reports the provider as loaded. Query, getType and insert then answer
        // null, and delete and update report zero rows.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
