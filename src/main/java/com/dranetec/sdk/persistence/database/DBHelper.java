/*
 * Owns the SDK's single SQLite connection through a lazily created SQLiteOpenHelper singleton, and
 * routes each call to EventsTable or CustomEventsTable with that shared connection. The
 * constructor opens the writable database at once, which runs onCreate or onUpgrade before any
 * query. Failed event inserts post a TrackingErrorEvent on the default EventBus. Custom-event
 * calls pass straight to their table, relying on its own error handling.
 */
package com.dranetec.sdk.persistence.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.dranetec.sdk.TrackingError;
import com.dranetec.sdk.eventbus.TrackingErrorEvent;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.models.CustomEvent;
import com.dranetec.sdk.models.Event;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Database helper class.
 * <p>
 * All database related operations will be handled by this class
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = DBHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "com.dranetec.core_android_sdk.db"; // Database Name

    /**
     * Raising this number makes the next open call onUpgrade with the version stored on the
     * device.
     */
    private static final int DATABASE_VERSION = 4; // Database Version

    // building connection once and using it
    private static volatile DBHelper sInstance;
    private static final Object instanceLock = new Object();
    /**
     * Opened once in the constructor and shared by every query for the life of the singleton.
     */
    private SQLiteDatabase database;
    private EventsTable eventsTable;
    private CustomEventsTable mCustomEventsTable;

    //----------------------------------------------------------------------------------------------
    // Constructor, Initialize-ers.
    private DBHelper(Context context) {
        // The context is taken only on first creation, so later getInstance calls ignore their
        // argument.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // Initializing the first database connection
        initializeDatabase();
    }

    /**
     * Methods initializing default instance.
     *
     * @return Database helper object is returned.
     */
    public static DBHelper getInstance(Context context) {
        // Creating instance if not yet available.
        if (sInstance == null) {
            // The second null check under the lock, together with the volatile field, keeps racing
            // threads from building two helpers.
            synchronized (instanceLock) {
                if (sInstance == null) {
                    sInstance = new DBHelper(context);
                }
            }
        }
        return sInstance;
    }

    private void initializeDatabase() {
        // Getting database.
        if (database == null) {
            // getWritableDatabase runs onCreate for a new file, or onUpgrade for an older version,
            // before it returns.
            database = getWritableDatabase();
        }

        if (eventsTable == null) {
            eventsTable = new EventsTable();
        }

        if (mCustomEventsTable == null) {
            mCustomEventsTable = new CustomEventsTable();
        }
    }

    //----------------------------------------------------------------------------------------------
    // Over-riding default methods onCreate & onUpgrade.

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates tables
        EventsTable.onCreate(db);
        // Both tables are created with CREATE TABLE IF NOT EXISTS, so running this again leaves
        // existing data untouched.
        CustomEventsTable.onCreate(db);

        HTLogger.i(TAG, "SDKDatabaseHelper onCreate called.");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        HTLogger.i(TAG, "Upgrading database from " + oldVersion + " to " + newVersion);

        // From version 1 only the custom_events table is added. From versions 2 and 3, rows typed
        // 'location' are deleted and the table is created again. Those steps share one try, so an
        // exception in any step skips the rest and is only logged.
        if (oldVersion == 1) {
            CustomEventsTable.onCreate(db);
        } else if (oldVersion < 4) {
            try {
                db.delete(
                        EventsTable.TABLE_NAME,
                        EventsTable.COLUMN_EVENT_TYPE + " = 'location'",
                        null
                );
                db.delete(
                        CustomEventsTable.TABLE_NAME,
                        EventsTable.COLUMN_EVENT_TYPE + " = 'location'",
                        null
                );
                CustomEventsTable.onCreate(db);
            } catch (Exception ex) {
                HTLogger.e(TAG, "events.deleteEvents: " + ex.getMessage());
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Database queries.

    /**
     * Method to add event in events table.
     */
    public void add(Event event) {
        try {
            eventsTable.addEvent(database, event);
        } catch (Exception ex) {
            HTLogger.e(TAG, "events.addEvent: " + ex.getMessage());
            // A failed insert is only logged and announced to EventBus subscribers; the event is
            // not kept or retried.
            EventBus.getDefault().post(new TrackingErrorEvent(new TrackingError(6)));
        }
    }

    /**
     * To insert a transaction of events.
     */
    public void addAll(Collection<Event> events) {
        // Every insert in the batch commits together. An exception before setTransactionSuccessful
        // makes endTransaction roll back all of them, so a batch never lands half-written.
        database.beginTransaction();
        try {
            for (Event event : events) {
                eventsTable.addEvent(database, event);
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            HTLogger.e(TAG, "events.addEvent: " + ex.getMessage());
            EventBus.getDefault().post(new TrackingErrorEvent(new TrackingError(6)));
        } finally {
            database.endTransaction();
        }
    }

    /**
     * To load events
     *
     * @param limit        Limit of events
     * @param excludedIds Ids of the events to leave out; all events when null or empty
     */
    public Pair<List<Event>, List<Integer>> getObjects(Integer limit, Collection<Integer> excludedIds) {
        // Both an OutOfMemoryError and other exceptions fall through to an empty pair, so callers
        // always get non-null lists.
        try {
            return eventsTable.getEvents(database, limit, excludedIds);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception ex) {
            HTLogger.e(TAG, "getLastEvent: " + ex.getMessage());
            ex.printStackTrace();
        }

        return Pair.create(Collections.<Event>emptyList(), Collections.<Integer>emptyList());
    }

    public void deleteObjects(List<Integer> ids) {
        // EventsTable catches and logs its own delete errors, so none reach the caller.
        eventsTable.deleteEvents(database, ids);
    }

    public long numOfEvents() {
        return eventsTable.getTotalCount(database);
    }

    public void addCustomEvent(CustomEvent customEvent) {
        mCustomEventsTable.addEvent(database, customEvent);
    }

    public Pair<List<CustomEvent>, List<Integer>> getSerializedCustomEventsData(int limit) {
        // The int is boxed and never null, so this path never falls back to the table's 5000-row
        // default.
        return mCustomEventsTable.getEvents(database, limit);
    }

    public void deleteCustomEvents(List<Integer> ids) {
        mCustomEventsTable.deleteEvents(database, ids);
    }

    public void clearCustomEvents() {
        mCustomEventsTable.clearEvents(database);
    }

    /**
     * The two clears run outside a transaction, so an exception in the first leaves the events
     * table as it was.
     */
    public void deleteAll() {
        mCustomEventsTable.clearEvents(database);
        eventsTable.clearEvents(database);
    }
}
