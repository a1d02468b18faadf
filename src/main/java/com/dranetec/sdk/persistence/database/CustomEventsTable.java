/*
 * Stores custom events in a SQLite table, one row per event, with the event's data map and
 * expected location saved as JSON text. getEvents reads a batch ordered by recorded_at and returns
 * the row ids alongside the events. A caller can then pass those ids to deleteEvents once the
 * batch is handled. Insert and delete errors are caught and logged, while clearEvents lets its
 * errors propagate.
 */
package com.dranetec.sdk.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.models.CustomEvent;
import com.dranetec.sdk.models.GeoJSONLocation;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class CustomEventsTable extends BaseTable {
    private static final String TAG = CustomEventsTable.class.getSimpleName();

    static final String TABLE_NAME = "custom_events";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_RECORDED_AT = "recorded_at";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_EXPECTED_LOCATION = "expected_location";
    private static final String COLUMN_EVENT_ID = "event_id";
    /**
     * AUTOINCREMENT keeps row ids rising and unreused, so a batch's ids can be deleted without
     * touching rows added later; a null event_id makes the insert fail.
     */
    private static final String TABLE_CREATE_QUERY =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_RECORDED_AT + " TEXT, " +
                    COLUMN_DATA + " TEXT NOT NULL," +
                    COLUMN_EXPECTED_LOCATION + " TEXT, " +
                    COLUMN_EVENT_ID + " TEXT NOT NULL" +
                    ");";

    private static final int REQUEST_QUERY_LIMIT = 5000;
    /**
     * The TypeToken makes Gson parse the data column into a Map, where it would otherwise produce
     * a generic object; numbers inside come back as Double under Gson's defaults.
     */
    private static final Type OBJECT_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    static void onCreate(SQLiteDatabase sqLiteDatabase) {
        BaseTable.onCreate(TABLE_NAME, sqLiteDatabase, TABLE_CREATE_QUERY);
    }

    void addEvent(SQLiteDatabase database, CustomEvent customEvent) {
        Gson gson = StaticUtilsAdapter.getGson();

        // Create a new map of values
        ContentValues values = new ContentValues();
        values.put(COLUMN_RECORDED_AT, customEvent.mRecordedAt);
        values.put(COLUMN_DATA, gson.toJson(customEvent.mData));
        values.put(COLUMN_EVENT_ID, customEvent.mId);
        // A null expected location is written as the JSON text "null" rather than SQL NULL, and on
        // read Gson turns that text back into null.
        values.put(COLUMN_EXPECTED_LOCATION, gson.toJson(customEvent.mExpectedlocation));

        HTLogger.d(TAG, "Adding custom event data to table " + values);

        // Insert the new row
        try {
            // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, such
            // as a null event_id, so the catch only sees other errors.
            database.insert(TABLE_NAME, null, values);
        } catch (Exception ex) {
            HTLogger.e(TAG, "custom_events.addEvent: " + ex.getMessage());
        }
    }

    Pair<List<CustomEvent>, List<Integer>> getEvents(SQLiteDatabase database, Integer limit) {

        // A null limit means 5000 rows; the limit is passed to the query as text.
        limit = limit == null ? REQUEST_QUERY_LIMIT : limit;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // The query selects columns in the fixed order id, data, recorded_at, expected_location,
        // event_id, and the reads below index them by those positions 0 to 4. Rows are ordered by
        // recorded_at as text, ascending by default.
        queryBuilder.setTables(TABLE_NAME);

        // Performing the Query.
        Cursor cursor = queryBuilder.query(database, new String[]{
                TABLE_NAME + "." + COLUMN_ID,
                COLUMN_DATA,
                COLUMN_RECORDED_AT,
                COLUMN_EXPECTED_LOCATION,
                COLUMN_EVENT_ID
        },
                null, null, null,
                null, TABLE_NAME + "." + COLUMN_RECORDED_AT, String.valueOf(limit));

        if (cursor == null || cursor.isClosed()) {
            return new Pair<List<CustomEvent>, List<Integer>>(Collections.<CustomEvent>emptyList(), Collections.<Integer>emptyList());
        }

        List<CustomEvent> orderedEvents = new ArrayList<>();
        List<Integer> consumedEventsIds = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.isClosed()) {
                        break;
                    }

                    // The integer id column is read as its decimal text and parsed back, so id is
                    // the row id used by deleteEvents.
                    Integer id = Integer.valueOf(cursor.getString(0));

                    Gson gson = StaticUtilsAdapter.getGson();
                    GeoJSONLocation expectedLocation = null;
                    String expectedLocationString = cursor.getString(3);
                    // An empty or unparseable location leaves expectedLocation null, and the event
                    // is still returned.
                    if (expectedLocationString != null && !expectedLocationString.isEmpty()) {
                        try {
                            expectedLocation = gson.fromJson(expectedLocationString, GeoJSONLocation.class);
                        } catch (Throwable ex) {
                            HTLogger.w(TAG, "Can't deserialize expected location string due to error", ex);
                        }
                    }

                    // The data map stays empty when the column is empty or fails to parse, so one
                    // bad row does not drop the event.
                    Map<String, Object> data = Collections.emptyMap();
                    if (cursor.getString(1) != null && !cursor.getString(1).isEmpty()) {
                        try {
                            data = gson.fromJson(cursor.getString(1), OBJECT_TYPE);
                        } catch (Throwable ex) {
                            HTLogger.w(TAG, "Can't deserialize data string due to error", ex);
                        }
                    }

                    // Arguments follow the constructor's order: data map, recorded_at, event_id
                    // text, row id, location.
                    CustomEvent event = new CustomEvent(
                            data,
                            cursor.getString(2),
                            cursor.getString(4),
                            id,
                            expectedLocation
                    );

                    orderedEvents.add(event);
                    // Each id sits at the same index as its event, so the two lists stay parallel.
                    consumedEventsIds.add(id);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // An exception ends the read early, and the events gathered before it are still
            // returned.
            HTLogger.e(TAG, "custom_events.getLastEvent: " + ex.getMessage());
        } finally {
            cursor.close();
        }

        return Pair.create(orderedEvents, consumedEventsIds);
    }

    /**
     * Builds a comma list of positive ids and drops nulls and zeros: for [3, null, 0, 7] the
     * builder holds "3,7,", and the substring trims the trailing comma to give "id IN (3,7)". When
     * no id qualifies, the method returns without running a query.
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
            HTLogger.e(TAG, "custom_events.deleteEvents: " + ex.getMessage());
        }
    }

    void clearEvents(SQLiteDatabase sqLiteDatabase) {
        // Deletes every row; unlike the other methods, errors here are not caught.
        sqLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
