/*
 * Helpers the SDK's tables call to log and run their CREATE statement and to count rows.
 */
package com.dranetec.sdk.persistence.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dranetec.sdk.logger.HTLogger;

/**
 * Shared helpers of the SDK's tables.
 */
class BaseTable {

    static void onCreate(String tableName, SQLiteDatabase database, String createQuery) {
        HTLogger.d("BaseTable", "creating table " + tableName);
        database.execSQL(createQuery);
    }

    long getTotalCount(String tableName, SQLiteDatabase database) {
        // queryNumEntries counts every row of the table.
        return DatabaseUtils.queryNumEntries(database, tableName);
    }
}
