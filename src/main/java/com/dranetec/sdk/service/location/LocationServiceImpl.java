/*
 * Turns fused location updates into location events for the EventsQueue, with the tracking mode
 * held in SdkServiceState deciding how updates are requested. On each reported tracking-mode
 * change, the fused request is issued again with that mode's priority, interval, distance and
 * count. Results are converted and buffered in events, which is sent at once except in CRITICAL
 * mode, where it waits for enough fixes. In moving modes a timer task falls back to a single GPS
 * fix when fused locations are unavailable. stopService removes the request, stops the timer and
 * flushes the buffer.
 */
package com.dranetec.sdk.service.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dranetec.sdk.TrackingError;
import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.eventbus.TrackingErrorEvent;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.models.Event;
import com.dranetec.sdk.models.EventFactory;
import com.dranetec.sdk.service.EventsQueue;
import com.dranetec.sdk.service.HTService;
import com.dranetec.sdk.service.SdkServiceState;
import com.dranetec.sdk.service.TrackingMode;
import com.dranetec.sdk.utils.StaticUtilsAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class LocationServiceImpl implements HTService, SdkServiceState.OnStateChangeListener {
    private static final String TAG = LocationServiceImpl.class.getSimpleName();

    private final Context mContext;
    private final HTConfig config;
    private final SdkServiceState sdkState;
    private final Looper looper = Looper.getMainLooper();
    private final EventsQueue mEventsQueue;
    private Timer emergencyTimer;
    private EventFactory mEventFactory;

    private final FusedLocationProviderClient fusedLocationProviderClient;
    private LocationCallback locationUpdateCallback;

    /**
     * Buffer of events not yet sent; both the fused callback and the GPS fallback fill it, and
     * each send empties it.
     */
    private List<Event> events = new Vector<>();
    private boolean isServiceRunning = false;

    public LocationServiceImpl(Context context, HTConfig config,
                               EventsQueue eventsQueue, SdkServiceState sdkState) {
        this.mContext = context;
        this.config = config;
        this.sdkState = sdkState;
        this.mEventsQueue = eventsQueue;
        this.mEventFactory = new EventFactory();

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

        locationUpdateCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    HTLogger.i(TAG, "Processing L0 location event: " + location.toString());
                    boolean isFromMockProvider = location.isFromMockProvider();
                    // A mock-provider fix is not used while the state prohibits fake locations.
                    if (isFromMockProvider && sdkState.isFakeLocationProhibited()) {
                        HTLogger.d(TAG, "Ignoring location from mock provider");
                        return;
                    }
                    // The mock flag is passed as true for mock fixes and as null otherwise; when
                    // the factory returns null, the fix still updates the last known location.
                    Event event = mEventFactory.getLocationEventFromLocation(location,
                            isFromMockProvider ? true : null);
                    if(event != null)
                        events.add(event);
                    sdkState.setLastKnownLocation(location);
                }

                HTLogger.d(TAG, sdkState.getTrackingMode().name + " | " +
                        locationResult.getLastLocation().getLatitude() + " - " + locationResult.getLastLocation().getLongitude() + " - " + locationResult.getLastLocation().getBearing()
                        + " | " + sdkState.getActivity() + " | " + events.size());
                // In CRITICAL mode the buffer is held until it has at least CRITICAL.numUpdates
                // events. If that count were 3, callbacks carrying one fix each would send nothing
                // twice and then all three on the third. Every other mode sends the buffer on each
                // callback.
                boolean processEvent = sdkState.getTrackingMode() == TrackingMode.CRITICAL
                        && events.size() >= TrackingMode.CRITICAL.numUpdates;
                if (sdkState.getTrackingMode() != TrackingMode.CRITICAL || processEvent) {
                    mEventsQueue.sendEvents(new ArrayList<>(events));
                    events.clear();
                }
                /*If no more requests pending - remove tracking mode*/
                if (sdkState.getTrackingMode() == TrackingMode.START || processEvent) {
                    sdkState.setTrackingMode(null);
                }
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
            }
        };
    }

    @Override
    public void startService() {
        if (isServiceRunning)
            return;
        HTLogger.d(TAG, "starting location service");
        sdkState.addOnStateChangedListener(this);
        boolean canStart = true;
        // When location tracking is not available, a sticky error goes out with code 4 if
        // permission is granted and code 3 if it is not, and the service does not start.
        if (!StaticUtilsAdapter.sInstance.isLocationTrackingAvailable(mContext)) {
            canStart = false;
            HTLogger.e(TAG, "location permissions are not available");
            if (StaticUtilsAdapter.sInstance.isLocationPermissionAvailable(mContext))
                EventBus.getDefault().postSticky(new TrackingErrorEvent(new TrackingError(4)));
            else EventBus.getDefault().postSticky(new TrackingErrorEvent(new TrackingError(3)));

        }

        if (!canStart)
            return;
        // No request is made here, because requestLocationUpdates runs only from onStateChanged,
        // on a tracking-mode change while providers are enabled.
        sdkState.setTrackingMode(TrackingMode.START);
        isServiceRunning = true;
        HTLogger.d(TAG, "started location service");
    }

    @Override
    public void stopService() {
        HTLogger.d(TAG, "stopping location service");
        isServiceRunning = false;
        // Fused updates are removed and the timer is cancelled before the buffer is flushed, so
        // buffered events are sent to the queue rather than discarded.
        fusedLocationProviderClient.removeLocationUpdates(locationUpdateCallback);
        cancelEmergencyTimer();
        dropEvents();
        sdkState.removeOnStateChangedListener(this);
    }

    private void requestLocationUpdates(TrackingMode trackingMode) {
        // The same callback serves every mode, so removing it first replaces any earlier request.
        fusedLocationProviderClient.removeLocationUpdates(locationUpdateCallback);

        LocationRequest locationUpdatesRequest = LocationRequest.create();
        locationUpdatesRequest.setPriority(trackingMode.priority);
        locationUpdatesRequest.setInterval(trackingMode.intervalFilter);
        locationUpdatesRequest.setSmallestDisplacement(trackingMode.distanceFilter);
        // A numUpdates of -1 sets no limit, so updates continue until they are removed.
        if(trackingMode.numUpdates != -1)
            locationUpdatesRequest.setNumUpdates(trackingMode.numUpdates);
        try {
            fusedLocationProviderClient.requestLocationUpdates(locationUpdatesRequest,
                    locationUpdateCallback, looper);
        } catch (SecurityException e) {
            HTLogger.e(TAG, "Security exception occurred while requesting location updates " +
                    e.getLocalizedMessage());
        }
    }

    /**
     * Sends a copy of the buffer and then clears it; an empty buffer sends nothing.
     */
    private void dropEvents() {
        if (!events.isEmpty()) {
            mEventsQueue.sendEvents(new ArrayList<>(events));
            events.clear();
        }
    }

    @Override
    public void onStateChanged(SdkServiceState sdkServiceState, String property) {
        // Other state properties are ignored, and nothing is requested while location providers
        // are disabled.
        if (SdkServiceState.TRACKING_MOD_KEY.equals(property)) {
            if (sdkServiceState.isLocationProviderEnabled()) {
                HTLogger.d(TAG, "run-TrackingMode: " + sdkServiceState.getTrackingMode().name);
                // Only START arms the fallback timer; other modes leave any running timer as it
                // is.
                if (sdkServiceState.getTrackingMode() == TrackingMode.START) {
                    runEmergencyTimer();
                }
                requestLocationUpdates(sdkServiceState.getTrackingMode());
            }
        }
    }

    private void runEmergencyTimer() {
        // Cancelling first keeps a single timer, whose task first runs 45 seconds after arming and
        // then every 45 minutes.
        cancelEmergencyTimer();
        emergencyTimer = new Timer();
        emergencyTimer.schedule(new EmergencyTimerTask(),
                TimeUnit.SECONDS.toMillis(45),
                TimeUnit.MINUTES.toMillis(45));
    }

    private void cancelEmergencyTimer() {
        if (emergencyTimer != null) {
            emergencyTimer.cancel();
            // purge drops cancelled tasks from the timer's queue, and nulling the field makes the
            // next cancel skip it.
            emergencyTimer.purge();
            emergencyTimer = null;
        }
    }

    /**
     * Acts both as the timer task and as the listener for the single GPS fix it requests, so that
     * fix arrives in onLocationChanged.
     */
    private class EmergencyTimerTask extends TimerTask implements LocationListener {

        @Override
        public void run() {
            // Runs on the Timer thread. The availability check happens only in moving-activity
            // modes, and the requested fix is delivered back on the main looper.
            if (TrackingMode.isMovingActivity(sdkState.getTrackingMode())) {
                fusedLocationProviderClient.getLocationAvailability()
                        .addOnCompleteListener(new OnCompleteListener<LocationAvailability>() {
                            @Override
                            public void onComplete(Task<LocationAvailability> task) {
                                // Fall back to a single GPS fix when fused locations are unavailable
                                if((task.getResult() == null || !task.getResult().isLocationAvailable())
                                        && StaticUtilsAdapter.sInstance.isLocationTrackingAvailable(mContext)){
                                    ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE))
                                            .requestSingleUpdate(LocationManager.GPS_PROVIDER, EmergencyTimerTask.this, looper);
                                }
                            }
                        });
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            boolean isFromMockProvider = location.isFromMockProvider();
            if(isFromMockProvider && sdkState.isFakeLocationProhibited()){
                HTLogger.d(TAG, "Ignoring location from mock provider");
                return;
            }
            // A GPS fix older than the last known location is neither stored nor queued; for
            // example, with a last known time of 5000 ms, a fix timed 4000 ms is skipped but the
            // flush below still runs.
            if(sdkState.getLastKnownLocation() == null ||
                    location.getTime() >= sdkState.getLastKnownLocation().getTime()){
                sdkState.setLastKnownLocation(location);
                Event event = mEventFactory.getLocationEventFromLocation(location,isFromMockProvider ? true : null);
                if(event != null)
                    events.add(event);
            }
            // Flushes the buffer whatever the mode, including events that CRITICAL mode was
            // holding.
            dropEvents();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }

    }
}
