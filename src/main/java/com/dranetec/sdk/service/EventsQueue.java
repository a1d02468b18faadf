/*
 * Keeps SDK events in a database and uploads them to the configured event API in batches of at
 * most BATCH_LIMIT. sendEvents stores events and triggers a dispatch. dispatchEvents reads a batch
 * that skips IDs already in flight, and sendToServer marks those IDs, posts the batch, and on
 * success deletes the rows and dispatches again while rows remain. startService subscribes the
 * queue to the event bus and to state changes, and stopService removes both. While subscribed, a
 * ServerPingEvent resends the last location with a fresh timestamp when none was recorded
 * recently, and a change to the offline flag triggers a dispatch once the device is online.
 */
package com.dranetec.sdk.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.models.Event;
import com.dranetec.sdk.models.EventFactory;
import com.dranetec.sdk.networking.NetworkManagerImpl;
import com.dranetec.sdk.networking.RequestConfig;
import com.dranetec.sdk.persistence.database.DBHelper;
import com.dranetec.sdk.service.healthcheck.ServerPingEvent;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EventsQueue implements SdkServiceState.OnStateChangeListener {

    private static final String TAG = "EventsQueue";

    private final Context mContext;
    private final DBHelper mDbHelper;
    private final NetworkManagerImpl mNetworkManager;
    private final SdkServiceState sdkState;

    private final HTConfig mConfig;
    /**
     * Holds database row IDs that belong to a request with no answer yet; getObjects excludes
     * them, so a dispatch running meanwhile does not fetch the same rows twice.
     */
    private final Set<Integer> sendingEventIds = new CopyOnWriteArraySet<>();
    /**
     * For example, 250 stored events go out as 100, 100 and 50, each later batch fetched from the
     * success callback of the one before.
     */
    private static final int BATCH_LIMIT = 100;
    private final EventFactory mEventFactory;

    EventsQueue(Context context, SdkServiceState sdkState, HTConfig config, NetworkManagerImpl networkManager) {
        mContext = context;
        this.sdkState = sdkState;
        this.mDbHelper = DBHelper.getInstance(context);
        this.mConfig = config;
        mNetworkManager = networkManager;
        mEventFactory = new EventFactory();
    }

    public void startService() {
        // Subscribe before the first dispatch so pings and state changes are not missed while
        // stored events are being flushed. A second start of a running queue keeps the first
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        sdkState.addOnStateChangedListener(this);
        dispatchEvents();
    }

    /**
     * A final dispatch runs before unsubscribing, so stored events get one more send attempt.
     */
    void stopService() {
        dispatchEvents();
        sdkState.removeOnStateChangedListener(this);
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("WeakerAccess")
    public void sendEvents(List<Event> events) {
        // Events are stored before any send is tried, so while offline they stay in the database
        // until a later dispatch; with more than 100 pending they may only go out in a later
        // batch.
        mDbHelper.addAll(events);
        dispatchEvents();
    }

    /**
     * Being sticky, the most recent ServerPingEvent posted before registration is delivered as
     * soon as startService registers the queue.
     */
    @Subscribe(sticky = true)
    public void sendPing(ServerPingEvent pingEvent) {
        if (StaticUtilsAdapter.sInstance.isOffline(mContext)) {
            HTLogger.w(TAG, "No internet connection, cancelling events submission");
            return;
        }

        // Proceed only if the last known location is missing or older than the silent interval threshold
        if ((sdkState.getLastKnownLocation() != null) &&
            (System.currentTimeMillis() - sdkState.getLastKnownLocation().getTime() < mConfig.getSilentIntervalThresholdMilliseconds())) {
            return;
        }

        Location location = null;
        if (sdkState.getLastKnownLocation() == null) {
            // No location stored yet, fall back to the last GPS fix known to the system
            if (sdkState.isLocationPermissionsGranted()) {
                LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }
        } else {
            // Clone our last known location so its timestamp can be changed
            location = new Location(sdkState.getLastKnownLocation());
        }

        if (location != null) {
            HTLogger.d(TAG, "Repeating last location update");
            // The mock-provider check covers both the stored copy and the system GPS fix.
            if (location.isFromMockProvider() && sdkState.isFakeLocationProhibited()) {
                HTLogger.d(TAG, "Ignoring location from mock provider");
                return;
            }

            // Both the wall-clock time and the elapsed-realtime time are set to now, so the
            // repeated fix looks fresh.
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

            final Event repeatedLocationEvent = mEventFactory.getLocationEventFromLocation(location, false);

            if (repeatedLocationEvent != null) {
                // The repeated location goes straight to the network and is never stored, so the
                // empty ID list means success deletes nothing and a failure is not retried.
                sendToServer(Pair.create(Collections.singletonList(repeatedLocationEvent), Collections.<Integer>emptyList()));
                // The stored location is updated once the send is scheduled, without waiting for
                // the response, so the next ping within the threshold is skipped.
                sdkState.setLastKnownLocation(location);
            }
        }
    }

    private void dispatchEvents() {

        if (StaticUtilsAdapter.sInstance.isOffline(mContext)) {
            HTLogger.w(TAG, "No internet connection, cancelling events submission");
            return;
        }

        // The pair holds the events first and their row IDs second, in matching order.
        Pair<List<Event>, List<Integer>> objects = mDbHelper.getObjects(BATCH_LIMIT, sendingEventIds);
        if(!objects.first.isEmpty()) {
            sendToServer(objects);
        }
    }

    private void sendToServer(final Pair<List<Event>, List<Integer>> events) {
        final String baseUrl = mConfig.getTransmissionConfig().eventApiUrl;
        HTLogger.i(TAG, "executing network step for sending L1 event to server at " + baseUrl);
        // IDs are marked as sending before the request is built, so a dispatch that starts
        // meanwhile cannot select them.
        sendingEventIds.addAll(events.second);
        final RequestConfig requestConfig = RequestConfig.createRequestConfig(TAG, baseUrl, sdkState.getDeviceId(), events.first,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        HTLogger.i(TAG, "post events network request succeeded ");
                        // Rows are deleted before their IDs are released, so a later getObjects
                        // cannot return rows that were already sent.
                        mDbHelper.deleteObjects(events.second);
                        sendingEventIds.removeAll(events.second);

                        sdkState.updateLastEventSentTimestamp();

                        if (mDbHelper.numOfEvents() > 0) {
                            HTLogger.i(TAG, "more events in db so starting transmission pipeline again");
                            dispatchEvents();
                        } else {
                            HTLogger.i(TAG, "no events in db so stopping transmission pipeline");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Allow resubmission
                        sendingEventIds.removeAll(events.second);
                        // Releasing the IDs lets the next dispatch take these rows again, but no
                        // retry starts here; if the error body contains "trial ended", every
                        // stored event is deleted instead.
                        if (StaticUtilsAdapter.sInstance.getErrorResponseBody(error).contains("trial ended")) {
                            mDbHelper.deleteAll();
                        }
                    }
                });

        if (requestConfig == null) {
            // Nothing is in flight, so the next dispatch may take these events again.
            sendingEventIds.removeAll(events.second);
            return;
        }

        mNetworkManager.execute(requestConfig);
        HTLogger.i(TAG, "Scheduled transmission for L1 events: " + events.first);
    }

    @Override
    public void onStateChanged(SdkServiceState state, String key) {
        // A dispatch runs only when the offline flag changed and the device is now online.
        if (SdkServiceState.IS_SDK_OFFLINE.equals(key) && !StaticUtilsAdapter.sInstance.isOffline(mContext)) {
            dispatchEvents();
        }
    }
}
