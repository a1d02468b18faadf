/*
 * Turns activity recognition output into activity events for the events queue. startService
 * registers this object on the default EventBus. It then either fixes the activity to "moving", or
 * asks the recognition client for transition updates plus repeating updates that run until a first
 * result is accepted. Results come back on the bus as ActivityChangeEvent, posted by
 * TransitionBroadcastReceiver, and as ActivityRecognitionEvent. The two subscriber methods turn
 * these into events with the EventFactory, let SdkServiceState drop repeats of the current
 * activity, and queue the rest. stopService undoes the requests and the registration; startService
 * must run first, since it creates the factory and step provider the handlers use.
 */
package com.dranetec.sdk.service.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.logger.HTLogger;
import com.dranetec.sdk.models.ActivityData;
import com.dranetec.sdk.models.Event;
import com.dranetec.sdk.models.EventData;
import com.dranetec.sdk.models.EventFactory;
import com.dranetec.sdk.models.StepsData;
import com.dranetec.sdk.service.EventsQueue;
import com.dranetec.sdk.service.HTService;
import com.dranetec.sdk.service.SdkServiceState;
import com.dranetec.sdk.service.recievers.StepsDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityServiceImpl implements HTService {
    private static final String TAG = ActivityServiceImpl.class.getSimpleName();
    private final HTConfig config;
    private final Context context;
    private final SdkServiceState sdkState;
    private final EventsQueue eventsQueue;
    private EventFactory mEventFactory;
    /**
     * Boxed flag guarding startService, so a second call does not register on EventBus twice,
     * which EventBus rejects; stopService clears it.
     */
    private Boolean isServiceRunning;
    private StepsDataProvider mStepsDataProvider;

    /**
     * Activity types for which buildTransitionRequest adds an ENTER and an EXIT transition.
     */
    private static final List<Integer> TRACKED_ACTIVITIES = Arrays.asList(
            DetectedActivity.IN_VEHICLE,
            DetectedActivity.ON_BICYCLE,
            DetectedActivity.ON_FOOT,
            DetectedActivity.RUNNING,
            DetectedActivity.STILL,
            DetectedActivity.WALKING);

    /**
     * Request code 0 and the same receiver class yield an equal PendingIntent on each call, so
     * stopService and onActivityRecognitionResult can cancel updates with a freshly built one;
     * FLAG_UPDATE_CURRENT keeps that single intent and refreshes its extras.
     */
    private static PendingIntent getPendingIntentForReceiver(Class<? extends BroadcastReceiver> broadcastReceiverClass, Context context) {
        Intent intent = new Intent(context, broadcastReceiverClass);
        // Mutable, since activity recognition adds its result to the intent; from Android 12 on a
        // mutability flag is required.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    public ActivityServiceImpl(Context context, HTConfig config, EventsQueue eventsQueue, SdkServiceState sdkState) {
        this.config = config;
        this.context = context;
        this.sdkState = sdkState;
        this.eventsQueue = eventsQueue;
        this.isServiceRunning = false;
    }

    @Override
    public void startService() {
        if (this.isServiceRunning) {
            return;
        }

        // Created here rather than in the constructor, so both subscriber methods depend on
        // startService having run.
        mEventFactory = (new EventFactory()).setConfidenceThreshold(70);

        // Registered before any request is made, so results posted by the receivers find a
        // subscriber; EventBus drops non-sticky events that have none.
        EventBus.getDefault().register(this);
        // When fake locations are allowed, no transitions are requested and the activity is
        // fixed to "moving". Otherwise all tracked transitions are requested, plus a one-shot
        // update to learn the starting activity.
        final boolean fakeLocationAllowed = !sdkState.isFakeLocationProhibited();
        final ActivityTransitionRequest activityTransitionRequest = buildTransitionRequest(fakeLocationAllowed);

        PendingIntent pendingIntent = getPendingIntentForReceiver(TransitionBroadcastReceiver.class, context);
        HTLogger.i(TAG, "Setting Task to request Activity Transition Updates: ");
        // With no request, an already completed task is used so the same listeners run; the
        // success log then appears even though nothing was requested.
        Task<Void> requestActivityTransitionUpdatesTask = activityTransitionRequest == null ? Tasks.<Void>forResult(null) : ActivityRecognition
                .getClient(context)
                .requestActivityTransitionUpdates(activityTransitionRequest, pendingIntent);
        requestActivityTransitionUpdatesTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                HTLogger.i(TAG, "Request Activity Transition Updates: Successfully");
            }
        });

        requestActivityTransitionUpdatesTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                HTLogger.e(TAG, "Request Activity Transition Updates: Failure " + e.getMessage());
            }
        });
        // The step provider lives only while the service runs; stopService destroys it.
        mStepsDataProvider = new StepsDataProvider(context);
        HTLogger.i(TAG, "started activity service");
        this.isServiceRunning = true;
        if (fakeLocationAllowed) sdkState.updateActivity("moving");
        else requestOneTimeActivityUpdate();
    }

    @Override
    public void stopService() {
        HTLogger.i(TAG, "stopping activity service");
        this.isServiceRunning = false;
        ActivityRecognition.getClient(context)
                .removeActivityTransitionUpdates(getPendingIntentForReceiver(TransitionBroadcastReceiver.class, context));
        // The repeating updates of requestOneTimeActivityUpdate end here if no result ended them.
        ActivityRecognition.getClient(context)
                .removeActivityUpdates(getPendingIntentForReceiver(ActivityRecognitionBroadcastReceiver.class, context));
        EventBus.getDefault().unregister(this);
        if (mStepsDataProvider != null) {
            mStepsDataProvider.destroy();
        }
    }

    @Subscribe
    public void onActivityRecognitionResult(ActivityRecognitionEvent event) {
        StepsData stepsData = null;
        if (mStepsDataProvider != null) {
            // Recognition results give elapsed time in milliseconds while the step provider is
            // called with nanoseconds, as in the transition path; for example 1500 ms becomes
            // 1,500,000,000 ns.
            stepsData = mStepsDataProvider.getFineStepsChange(event.mRecognitionResult.getElapsedRealtimeMillis() * 1000000L);
        }

        final Event activityEvent = mEventFactory.getActivityEvent(event.mRecognitionResult, stepsData);
        // A null event means the factory rejected the result; the repeating updates stay active
        // and the next result is tried.
        if (activityEvent == null) {
            HTLogger.i(TAG, "Ignoring recognized L0 activity " + event.mRecognitionResult.toString());
            return;
        }
        // Removing the updates here makes the request one-shot; it happens before the duplicate
        // check, so even a result matching the current activity ends them.
        ActivityRecognition.getClient(context)
                .removeActivityUpdates(getPendingIntentForReceiver(ActivityRecognitionBroadcastReceiver.class, context));

        final String updatedActivity = extractActivityType(activityEvent.data);
        // A false return from updateActivity is treated as no change, so only a different activity
        // is queued.
        final boolean update = sdkState.updateActivity(updatedActivity);
        if (!update) {
            HTLogger.d(TAG, "Ignoring event for same activity " + updatedActivity);
            return;
        }
        eventsQueue.sendEvents(Collections.singletonList(activityEvent));
    }

    @Subscribe
    public void onActivityTransitionResult(ActivityChangeEvent event) {
        // Transition events already carry nanoseconds, so unlike onActivityRecognitionResult no
        // conversion is done.
        final Event activityEvent = mEventFactory.getActivityEvent(event.mResult, mStepsDataProvider.getFineStepsChange(event.mResult.getElapsedRealTimeNanos()));
        if (activityEvent != null) {
            final String updatedActivity = extractActivityType(activityEvent.data);
            final boolean update = sdkState.updateActivity(updatedActivity);
            if (!update) {
                HTLogger.d(TAG, "Ignoring event for same activity " + updatedActivity);
                return;
            }
            // The step counter is reset only after an activity change is accepted, not for ignored
            // duplicates or null events.
            if (mStepsDataProvider != null) {
                mStepsDataProvider.resetCounter();
            }
            eventsQueue.sendEvents(Collections.singletonList(activityEvent));
        }
    }

    /**
     * Returns an empty string rather than null when the data is not ActivityData, so
     * updateActivity always receives a non-null value.
     */
    private static String extractActivityType(EventData activityData) {
        if (!(activityData instanceof ActivityData)) {
            HTLogger.e(TAG, "Cannot extract activity from eventData");
            return "";
        }
        return ((ActivityData) activityData).value;
    }

    /**
     * Asks for updates every 10000 ms, that is 10 s. They repeat until onActivityRecognitionResult
     * accepts a result and removes them, or stopService removes them.
     */
    public void requestOneTimeActivityUpdate() {
        ActivityRecognitionClient arc = ActivityRecognition.getClient(context);
        PendingIntent pi = getPendingIntentForReceiver(ActivityRecognitionBroadcastReceiver.class, context);
        Task<Void> task = arc.requestActivityUpdates(10000L, pi);
        // Failures are only logged and not retried.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                HTLogger.v(TAG, "Recognized Activity request was sent successfully");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                HTLogger.e(TAG, "Failed to create ActivityRecognition fetch request " + e.getMessage());
            }
        });
    }

    /**
     * Each tracked type gets an ENTER and an EXIT transition, so six types give 12 entries. If any
     * builder throws, or when fake locations are allowed, null is returned instead: the client
     * refuses an empty request.
     */
    private ActivityTransitionRequest buildTransitionRequest(boolean fakeLocationAllowed) {
        if (fakeLocationAllowed) {
            return null;
        }

        List<ActivityTransition> transitions = new ArrayList<>();
        try {
            for (int activity : TRACKED_ACTIVITIES) {
                transitions.add(
                        new ActivityTransition.Builder()
                                .setActivityType(activity)
                                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                                .build());

                transitions
                        .add(new ActivityTransition.Builder()
                                .setActivityType(activity)
                                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                                .build());
            }
        } catch (Exception e) {
            // Any builder exception discards the partial list, so the request holds either all
            // transitions or none.
            HTLogger.e(TAG, "Error creating transitions list "+e.toString());
            return null;
        }
        return new ActivityTransitionRequest(transitions);
    }
}
