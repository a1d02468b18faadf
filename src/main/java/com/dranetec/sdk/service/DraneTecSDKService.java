/*
 * Runs the SDK as an Android service driven by intent actions, kept in the foreground where the
 * platform allows it. onCreate builds one SdkServiceState and hands it, with the config, to the
 * network manager, the events queue and the service manager, so all of them share the same state.
 * onStartCommand turns each action into event bus posts, notification refreshes or a pause. Start,
 * restart, and unknown actions while tracking is active then run executeStartSequence. There an
 * initialization pipeline must succeed before serviceManager.onTrackingStart is called, and any
 * failure posts a TrackingErrorEvent and stops the service.
 */
package com.dranetec.sdk.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.common.wrappers.InstantApps;
import com.dranetec.sdk.TrackingError;
import com.dranetec.sdk.TrackingInitError;
import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.eventbus.TrackingErrorEvent;
import com.dranetec.sdk.eventbus.TrackingStartEvent;
import com.dranetec.sdk.eventbus.TrackingStopEvent;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.models.Event;
import com.dranetec.sdk.models.EventFactory;
import com.dranetec.sdk.networking.NetworkManagerImpl;
import com.dranetec.sdk.permissions.PermissionTransition;
import com.dranetec.sdk.persistence.DataStore;
import com.dranetec.sdk.pipelines.InitializationPipeline;
import com.dranetec.sdk.pipelines.PipelineCallback;
import com.dranetec.sdk.service.healthcheck.ServiceRestartedEvent;
import com.dranetec.sdk.utils.ServiceNotificationUtils;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class DraneTecSDKService extends Service {

    public static final String ACTION_START = "com.dranetec.sdk.service.DraneTecSdkService.ACTION_START";
    public static final String ACTION_STOP = "com.dranetec.sdk.service.DraneTecSdkService.ACTION_STOP";
    public static final String ACTION_RESTART = "com.dranetec.sdk.service.DraneTecSdkService.ACTION_RESTART";
    public static final String ACTION_UPDATE_NOTIFICATION = "com.dranetec.sdk.service.DraneTecSdkService.ACTION_UPDATE_NOTIFICATION";
    public static final String ACTION_TRIP_MARKER = "com.dranetec.sdk.service.DraneTecSdkService.ACTION_TRIP_MARKER";

    private static final String TAG = DraneTecSDKService.class.getSimpleName();
    /**
     * The same id goes both to startForeground and to the notification update call, so both refer
     * to one notification.
     */
    private static final int NOTIFICATION_ID = 101010;

    private NetworkManagerImpl mNetworkManager;
    private HTConfig config;
    private SdkServiceState mState;
    private EventsQueue mEventsQueue;
    private ServiceManager serviceManager;

    /**
     * Cached notification values are copied from mState by setNotificationPropertiesFromState
     * before each use, and the icon ids hold -1 only until the first copy.
     */
    private int smallResId = -1;
    private int largeResId = -1;
    private String body;
    private String title;
    private PendingIntent pendingIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        HTLogger.d(TAG, "onCreate");

        // The order matters because each constructor takes objects built above it: state, then
        // network manager, then queue, then service manager.
        config = HTConfig.getConfig(getApplicationContext());

        mState = new SdkServiceState(DataStore.getSqliteBaseDataStore(getApplicationContext()),
                                     getApplicationContext());

        mNetworkManager = new NetworkManagerImpl(getApplicationContext(),
                                                 mState,
                                                 config);

        mEventsQueue = new EventsQueue(getApplicationContext(),
                                       mState,
                                       config,
                                       mNetworkManager);

        serviceManager = new ServiceManager(getApplicationContext(), config,
                                            mState, mNetworkManager, mEventsQueue);
        // This runs last because it reads the notification properties from mState, which must
        // already exist.
        startForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HTLogger.i(TAG, "onStartCommand");
        // A null intent and an intent without an action are handled alike: they are logged and
        // ignored, and START_REDELIVER_INTENT asks the system to redeliver the last intent if it
        // restarts the service.
        String action = (intent == null) ? null : intent.getAction();
        if (action == null) {
            HTLogger.w(TAG, "Received null intent or intent without an action, ignoring");
            return Service.START_REDELIVER_INTENT;
        }

        HTLogger.d(TAG, "Received intent with action " + action);
        switch (action) {
            case ACTION_RESTART: {
                // A missing extra falls back to Constants.LAST_ACTIVE_UNKNOWN, and after the break
                // the start sequence runs as for a normal start.
                long lastActive = intent.getLongExtra("last_active", Constants.LAST_ACTIVE_UNKNOWN);
                // Sticky: the health service subscribes only once the start sequence succeeded.
                EventBus.getDefault().postSticky(new ServiceRestartedEvent(lastActive));
                break;
            }
            case ACTION_START: {
                // The start event is posted before the pipeline result is known, and the
                // notification is refreshed from state before the start sequence runs.
                EventBus.getDefault().post(new TrackingStartEvent());
                updateNotificationProperties();
                break;
            }
            case ACTION_STOP: {
                EventBus.getDefault().post(new TrackingStopEvent());
                // Stop skips the start sequence, pauses tracking with the hint and stops the
                // service; START_NOT_STICKY means the system will not recreate it after a kill.
                onTrackingPaused(intent.getStringExtra("com.dranetec.sdk.service.EVENT_HINT_EXTRA"));
                return Service.START_NOT_STICKY;
            }
            case ACTION_UPDATE_NOTIFICATION: {
                // This only refreshes the notification and does not run the start sequence.
                updateNotificationProperties();
                return Service.START_REDELIVER_INTENT;
            }
            default: {
                HTLogger.w(TAG, "Received unknown intent action " + action + ". Ignoring");
                // With no active tracking the service stops itself; otherwise the default case has
                // no break or return, so control reaches executeStartSequence just as for
                // ACTION_START.
                if (!serviceManager.isTrackingActive()) {
                    stopSelf();
                    return START_NOT_STICKY;
                }
            }
        }
        // This is reached only for ACTION_RESTART, ACTION_START, and unknown actions while
        // tracking is active.
        executeStartSequence(intent);
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be driven through start intents.
        return null;
    }

    private void executeStartSequence(Intent intent) {
        // A missing extra means true, so permissions are requested unless the caller opts out.
        final boolean shouldRequestPermissionsIfMissing = intent.getBooleanExtra("com.dranetec.sdk.service.SHOULD_REQEST_PERMISSIONS_IF_MISSING", true);
        final InitializationPipeline initPipeline =
                new InitializationPipeline(getApplicationContext(),
                                           mNetworkManager,
                                           config,
                                           mState,
                                           shouldRequestPermissionsIfMissing);

        // The hint is read now and captured as final, because the pipeline reports back later
        // through the callback.
        final String eventHint = intent.getStringExtra("com.dranetec.sdk.service.EVENT_HINT_EXTRA");

        initPipeline.executePipelineWithCompletionHandler(new PipelineCallback() {
            @Override
            public void onSuccess() {
                try {
                    // Only IllegalStateException is caught here; it stops the service and reports
                    // a generic TrackingError, while any other exception propagates.
                    serviceManager.onTrackingStart(eventHint);
                } catch (IllegalStateException e) {
                    HTLogger.w(TAG, "Failed to start SDK services " + e.getLocalizedMessage());
                    stopSelf();
                    EventBus.getDefault().post(new TrackingErrorEvent(new TrackingError()));
                }
            }

            @Override
            public void onError(Exception e) {
                // A health event is queued only for a permission denial whose transition is
                // reported; sendEvents stores it before trying to send it. Every error then posts
                // a TrackingErrorEvent and stops the service.
                if (e instanceof TrackingInitError.PermissionDeniedError) {
                    PermissionTransition permissionTransition =
                            new PermissionTransition(mState, getApplicationContext());
                    if (permissionTransition.isTransitionHappened()) {
                        EventFactory eventFactory = new EventFactory();
                        Event event = eventFactory.getHealthEvent(permissionTransition.getTransitionEventValue(),
                                                                  permissionTransition.getTransitionHint());
                        mEventsQueue.sendEvents(Collections.singletonList(event));
                    }
                }
                EventBus.getDefault().post(new TrackingErrorEvent(new TrackingError()));
                stopSelf();
            }
        });
    }

    /**
     * This private no-argument overload differs from Service.startForeground(int, Notification)
     * only in its parameters.
     */
    private void startForeground() {
        if (InstantApps.isInstantApp(getApplicationContext())) {
            // Instant apps do not support Foreground services which requires persistent notifications.
            return;
        }

        setNotificationPropertiesFromState();

        // Any exception while building the notification or entering the foreground is logged and
        // swallowed, so onCreate still finishes and the service keeps running without foreground
        // status.
        try {
            startForeground(NOTIFICATION_ID, ServiceNotificationUtils.getForegroundNotification(getApplicationContext(),
                                                                                                smallResId, largeResId,
                                                                                                title, body, pendingIntent));
        } catch (Exception e) {
            HTLogger.e(TAG, "Exception occurred while startForeground: " + e);
        }
    }

    private void updateNotificationProperties() {
        setNotificationPropertiesFromState();
        // The properties are re-read from mState first, so the notification shows whatever was
        // last stored there.
        ServiceNotificationUtils.updateNotificationProperties(getApplicationContext(), smallResId, largeResId,
                                                              title, body, NOTIFICATION_ID, pendingIntent);
    }

    private void setNotificationPropertiesFromState() {
        smallResId = mState.getSmallIcon();
        largeResId = mState.getLargeIcon();
        body = mState.getBody();
        title = mState.getTitle();
        pendingIntent = mState.getPendingIntent();
    }

    private void onTrackingPaused(String eventHint) {
        HTLogger.d(TAG, "onTrackingPaused");
        // The service manager is paused when present, and the service stops in either case.
        if (serviceManager != null) {
            serviceManager.onTrackingPaused(eventHint);
        }
        stopSelf();
    }
}
