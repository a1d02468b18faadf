package com.dranetec.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dranetec.sdk.eventbus.TrackingErrorEvent;
import com.dranetec.sdk.eventbus.TrackingStartEvent;
import com.dranetec.sdk.eventbus.TrackingStopEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * TrackingStateObserver is used to monitor current state of SDK
 * <p>
 * TrackingStateObserver can set or remove listeners
 * TrackingStateObserver keeps errors that arise while no listener is registered and
 * delivers them to the first registered listener
 */
public class TrackingStateObserver {

    private final Context context;
    private final CoreSDKState coreSDKState;

    public interface OnTrackingStateChangeListener {

        void onError(final TrackingError error);

        void onTrackingStart();

        void onTrackingStop();
    }

    /**
     * Monitor-able actions (broadcast intent)
     */
    @Deprecated
    public static final String ACTION_TRACKING_ERROR = "com.dranetec.sdk.TRACKING_ERROR";
    public static final String ACTION_TRACKING_STATE = "com.dranetec.sdk.TRACKING_STATE";

    /**
     * Common extra keys for {@link TrackingStateObserver#ACTION_TRACKING_STATE}.
     */
    public static final String EXTRA_KEY_MESSAGE_ = "message";
    public static final String EXTRA_KEY_CODE_ = "code";
    public static final String EXTRA_KEY_DEVICE_ID_ = "device_id";

    /**
     * Extra code of the event when the tracking is started.
     */
    public static final int EXTRA_EVENT_CODE_START = -1;

    /**
     * Extra code of the event when the tracking is stopped.
     */
    public static final int EXTRA_EVENT_CODE_STOP = -2;

    /**
     * Thread-safe set, iterated more often than modified
     */
    private final CopyOnWriteArraySet<OnTrackingStateChangeListener> listeners =
            new CopyOnWriteArraySet<>();

    /**
     * Errors raised while no listener is registered. Duplicates under TrackingError equality are
     * kept once.
     */
    private final Set<TrackingError> initializationErrorEvents = new HashSet<>();

    @Deprecated
    private final List<ComponentName> registeredReceiversErrors = new ArrayList<>();

    private final List<ComponentName> registeredReceivers = new ArrayList<>();

    /**
     * Subscribes to the default EventBus at once, so start, stop and error events reach this
     * instance from construction on.
     */
    TrackingStateObserver(Context context, CoreSDKState coreSDKState) {
        this.context = context;
        this.coreSDKState = coreSDKState;

        EventBus.getDefault().register(this);

        {
            // Receivers are resolved only here. Receivers added to the manifest later are not
            // picked up by this instance.
            List<ResolveInfo> observers = context.getPackageManager()
                    .queryBroadcastReceivers(new Intent(ACTION_TRACKING_STATE), 0);
            for (ResolveInfo ri : observers) {
                String packageStr = ri.activityInfo.applicationInfo.packageName;
                // Only receivers in the app's own package are kept, so explicit broadcasts stay
                // within the app.
                if (context.getPackageName().equals(packageStr)) {
                    ComponentName componentName = new ComponentName(
                            packageStr,
                            ri.activityInfo.name);

                    registeredReceivers.add(componentName);
                }
            }
        }

        {
            List<ResolveInfo> observers = context.getPackageManager()
                    .queryBroadcastReceivers(new Intent(ACTION_TRACKING_ERROR), 0);
            for (ResolveInfo ri : observers) {
                String packageStr = ri.activityInfo.applicationInfo.packageName;
                if (context.getPackageName().equals(packageStr)) {
                    ComponentName componentName = new ComponentName(
                            packageStr,
                            ri.activityInfo.name);

                    registeredReceiversErrors.add(componentName);
                }
            }
        }
    }

    /**
     * Adds a listener and delivers errors that were kept while no listener was registered
     *
     * @param listener Object which implements {@link OnTrackingStateChangeListener}
     */
    void register(OnTrackingStateChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
            // The listener is added before draining. An error that arrives meanwhile goes straight
            // to it instead of the buffer. Buffered errors go only to the first listener
            // registered while they are pending, then are cleared.
            synchronized (initializationErrorEvents) {
                for (TrackingError trackingError : initializationErrorEvents) {
                    listener.onError(trackingError);
                }
                initializationErrorEvents.clear();
            }
        }
    }

    /**
     * Called in pairs with the {@link TrackingStateObserver#register(OnTrackingStateChangeListener)}
     *
     * @param listener Object which implements {@link OnTrackingStateChangeListener}
     * @see TrackingStateObserver#register(OnTrackingStateChangeListener)
     */
    void unregister(OnTrackingStateChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Notifies backward compatible init delegates about success
     */
    @Deprecated
    void onSuccess() {
        for (OnTrackingStateChangeListener listener : listeners) {
            // Only backward-compatible init delegates are told of success; other listeners are
            // skipped.
            if (listener instanceof DraneTec.TrackingInitDelegateBackwardCompatibility) {
                ((DraneTec.TrackingInitDelegateBackwardCompatibility) listener).onSuccess();
            }
        }
    }

    /**
     * Broadcasts the state to the receivers of this package and as a general broadcast within this package.
     */
    private void sendToReceivers(int code, String message) {
        // Each matching receiver gets an explicit broadcast, followed by one broadcast limited to
        // this package. Start and stop use codes -1 and -2; errors use their own codes. The device
        // id is read at send time.
        for (ComponentName componentName : registeredReceivers) {
            Intent intent = new Intent(ACTION_TRACKING_STATE);
            intent.setComponent(componentName);
            intent.putExtra(EXTRA_KEY_CODE_, code);
            intent.putExtra(EXTRA_KEY_MESSAGE_, message);
            intent.putExtra(EXTRA_KEY_DEVICE_ID_, coreSDKState.getDeviceId());
            context.sendBroadcast(intent);
        }

        Intent intent = new Intent(ACTION_TRACKING_STATE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KEY_CODE_, code);
        intent.putExtra(EXTRA_KEY_MESSAGE_, message);
        intent.putExtra(EXTRA_KEY_DEVICE_ID_, coreSDKState.getDeviceId());
        context.sendBroadcast(intent);
    }

    /**
     * Call when any tracking error occurred
     *
     * @param error {@link TrackingError}
     */
    void onError(final TrackingError error) {
        final boolean buffered;
        synchronized (initializationErrorEvents) {
            // Buffers only when no listener exists. Receivers are still notified below either way.
            buffered = listeners.isEmpty();
            if (buffered) {
                initializationErrorEvents.add(error);
            }
        }

        // Legacy error receivers get code and message only, without the device id.
        for (ComponentName componentName : registeredReceiversErrors) {
            Intent intent = new Intent(ACTION_TRACKING_ERROR);
            intent.setComponent(componentName);
            intent.putExtra(EXTRA_KEY_CODE_, error.code);
            intent.putExtra(EXTRA_KEY_MESSAGE_, error.message);
            context.sendBroadcast(intent);
        }

        sendToReceivers(error.code, error.message);

        // A buffered error goes to listeners only through the drain in register.
        if (!buffered) {
            for (OnTrackingStateChangeListener listener : listeners) {
                listener.onError(error);
            }
        }
    }

    /**
     * Call when tracking is started
     */
    void onStart() {
        synchronized (initializationErrorEvents) {
            // A successful start discards buffered errors, so a listener registered later sees no
            // stale errors.
            initializationErrorEvents.clear();
        }

        sendToReceivers(EXTRA_EVENT_CODE_START, "tracking is started");

        for (OnTrackingStateChangeListener listener : listeners) {
            listener.onTrackingStart();
        }
        // The start is the success that backward compatible init delegates wait for.
        onSuccess();
    }

    /**
     * Call when tracking is stopped
     */
    void onStop() {
        sendToReceivers(EXTRA_EVENT_CODE_STOP, "tracking is stopped");

        for (OnTrackingStateChangeListener listener : listeners) {
            listener.onTrackingStop();
        }
    }

    @Subscribe
    public void onError(final TrackingErrorEvent trackingErrorEvent) {
        // Removes the sticky copy so the same error is not redelivered to later subscribers.
        EventBus.getDefault().removeStickyEvent(trackingErrorEvent);
        onError(trackingErrorEvent.error);
    }

    @Subscribe
    public void onStart(final TrackingStartEvent trackingStartEvent) {
        onStart();
    }

    @Subscribe
    public void onStop(final TrackingStopEvent trackingStopEvent) {
        onStop();
    }
}
