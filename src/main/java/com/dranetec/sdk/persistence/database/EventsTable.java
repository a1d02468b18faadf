/*
 * Stores SDK events in the events table as the full Gson JSON of each Event. The recorded time and
 * event type are also copied into their own columns for ordering and filtering. getEvents returns
 * events oldest first with their row ids, can skip ids already handed out, and deletes rows whose
 * JSON fails to parse. Callers remove processed rows by passing the returned ids to deleteEvents.
 */
package com.dranetec.sdk.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonParseException;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.models.Event;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class EventsTable extends BaseTable {
    private static final String TAG = EventsTable.class.getSimpleName();

    public static final String TABLE_NAME = "events";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_RECORDED_AT = "recorded_at";
    /**
     * Package-visible so DBHelper's upgrade can filter rows by event type.
     */
    static final String COLUMN_EVENT_TYPE = "event_type";
    private static final String COLUMN_DATA = "data";
    private static final String TABLE_CREATE_QUERY =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_RECORDED_AT + " TEXT, " +
                    COLUMN_EVENT_TYPE + " TEXT, " +
                    COLUMN_DATA + " TEXT NOT NULL" +
                    ");";

    private static final int REQUEST_QUERY_LIMIT = 5000;
    private static final String ORDER_ASCENDING = " ASC";

    static void onCreate(SQLiteDatabase sqLiteDatabase) {
        BaseTable.onCreate(TABLE_NAME, sqLiteDatabase, TABLE_CREATE_QUERY);
    }

    long getTotalCount(SQLiteDatabase database) {
        return super.getTotalCount(TABLE_NAME, database);
    }

    void addEvent(SQLiteDatabase database, Event event) {
        // Create a new map of values
        ContentValues values = new ContentValues();

        // The whole Event is serialized into data, while recorded_at and type are duplicated so
        // queries can sort and filter without parsing JSON. Insert errors are not caught here and
        // reach DBHelper, which reports them.
        String eventData = StaticUtilsAdapter.getGson().toJson(event);

        values.put(COLUMN_RECORDED_AT, event.recordedAt);
        values.put(COLUMN_EVENT_TYPE, event.type);
        values.put(COLUMN_DATA, eventData);

        // Insert the new row
        database.insert(TABLE_NAME, null, values);
    }

    /**
     * Returns events and their row ids as parallel lists, oldest recorded_at first in text order.
     * Rows whose ids are in excludedIds are left out, and null or empty loads every row. A null limit
     * means 5000.
     */
    Pair<List<Event>, List<Integer>> getEvents(SQLiteDatabase database, Integer limit, Collection<Integer> excludedIds) {

        limit = limit == null ? REQUEST_QUERY_LIMIT : limit;

        String whereClause = null;
        String[] whereArgs = null;
        // With excludedIds [4, 9] the clause becomes "id NOT IN (4,9)". whereArgs stays null
        // because no placeholders are used.
        if (excludedIds != null && !excludedIds.isEmpty()) {
            // Ids are integers, so they are written into the clause directly
            whereClause = COLUMN_ID + " NOT IN (" + TextUtils.join(",", excludedIds) + ")";
        }

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Only id (index 0) and data (index 1) are selected, and the reads below use those
        // positions.
        queryBuilder.setTables(TABLE_NAME);

        // Performing the Query.
        Cursor cursor = queryBuilder.query(database, new String[]{
                TABLE_NAME + "." + COLUMN_ID,
                COLUMN_DATA
        },
                whereClause, whereArgs, null,
                null, TABLE_NAME + "." + COLUMN_RECORDED_AT + ORDER_ASCENDING, String.valueOf(limit));

        if (cursor == null || cursor.isClosed()) {
            return Pair.create(Collections.<Event>emptyList(), Collections.<Integer>emptyList());
        }

        List<Event> orderedEvents = new ArrayList<>();
        List<Integer> consumedEventsIds = new ArrayList<>();
        List<Integer> unreadableEventsIds = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isClosed()) {
                        break;
                    }

                    // A row that fails to parse is skipped and deleted below, so it holds back
                    // none of the rows after it.
                    Event event;
                    try {
                        event = StaticUtilsAdapter.getGson().fromJson(cursor.getString(1), Event.class);
                    } catch (JsonParseException e) {
                        // In a do-while, continue jumps to the loop condition, so moveToNext still
                        // runs and the next row is read.
                        unreadableEventsIds.add(Integer.valueOf(cursor.getString(0)));
                        continue;
                    }
                    orderedEvents.add(event);

                    Integer id = Integer.valueOf(cursor.getString(0));
                    consumedEventsIds.add(id);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Any other exception ends the loop early. The rows read so far are still returned,
            // and the unreadable ids found so far are still deleted.
            HTLogger.e(TAG, "events.getLastEvent: " + ex.getMessage());
        } finally {
            cursor.close();
        }
        // Runs after the cursor is closed, and does nothing when every row parsed, since
        // deleteEvents skips an empty list.
        deleteEvents(database, unreadableEventsIds);

        return Pair.create(orderedEvents, consumedEventsIds);
    }

    /**
     * Keeps only positive non-null ids: [5, -1, 8] builds "5,8,", and trimming the last comma
     * gives "id IN (5,8)". When no id qualifies, no query runs.
     */
    void deleteEvents(SQLiteDatabase database, List<Integer> ids) {

        StringBuilder builder = new StringBuilder();
        for (Integer id : ids) {
            if (id != null && id > 0) {
                builder.append(id);
                builder.append(",");
            }
        }

        if (builder.length() == 0) return;

        String argsString = builder.toString();

        try {
            database.delete(
                    TABLE_NAME,
                    COLUMN_ID + " IN (" + argsString.substring(0, argsString.length() - 1) + ")",
                    null
            );
        } catch (Exception ex) {
            HTLogger.e(TAG, "events.deleteEvents: " + ex.getMessage());
        }
    }

    void clearEvents(SQLiteDatabase sqLiteDatabase) {
        // Removes every row, and any error propagates to the caller.
        sqLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
