// Stand-in for Google Play services activity recognition (ActivityRecognitionClient): the Play services app
// that detects activities is not on these machines. Only the members the project calls.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the PendingIntents registered by each application. What the detector would report is
 * handed in with {@link #deliver(Context, ActivityTransitionResult)} and
 * {@link #deliver(Context, ActivityRecognitionResult)}, which send it to those PendingIntents in
 * the Intent extras that hasResult/extractResult read.
 */
public class ActivityRecognitionClient {

    private static final Map<Context, Registrations> REGISTRATIONS = new WeakHashMap<>();

    private static class Registrations {
        final Map<PendingIntent, ActivityTransitionRequest> transitions = new HashMap<>();
        final Map<PendingIntent, Long> updates = new HashMap<>();
    }

    private final Registrations registrations;

    ActivityRecognitionClient(Context context) {
        registrations = registrationsOf(context);
    }

    private static synchronized Registrations registrationsOf(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Registrations registrations = REGISTRATIONS.get(app);
        if (registrations == null) {
            registrations = new Registrations();
            REGISTRATIONS.put(app, registrations);
        }
        return registrations;
    }

    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent intent) {
        synchronized (registrations) {
            registrations.transitions.put(intent, request);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityTransitionUpdates(PendingIntent intent) {
        synchronized (registrations) {
            registrations.transitions.remove(intent);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent intent) {
        synchronized (registrations) {
            registrations.updates.put(intent, detectionIntervalMillis);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityUpdates(PendingIntent intent) {
        synchronized (registrations) {
            registrations.updates.remove(intent);
        }
        return Tasks.forResult(null);
    }

    /**
     * Sends each PendingIntent registered for transitions the events of the result that its
     * request asked for. Returns how many PendingIntents were sent.
     */
    public static int deliver(Context context, ActivityTransitionResult result) throws PendingIntent.CanceledException {
        Registrations registrations = registrationsOf(context);
        Map<PendingIntent, ActivityTransitionRequest> targets;
        synchronized (registrations) {
            targets = new HashMap<>(registrations.transitions);
        }
        int sent = 0;
        for (Map.Entry<PendingIntent, ActivityTransitionRequest> target : targets.entrySet()) {
            List<ActivityTransitionEvent> events = new ArrayList<>();
            for (ActivityTransitionEvent event : result.getTransitionEvents()) {
                if (target.getValue().isRequested(event.getActivityType(), event.getTransitionType())) {
                    events.add(event);
                }
            }
            if (!events.isEmpty()) {
                Intent fillIn = new Intent().putExtra(ActivityTransitionResult.EXTRA, new ActivityTransitionResult(events));
                target.getKey().send(context, 0, fillIn);
                sent++;
            }
        }
        return sent;
    }

    /**
     * Sends the result to each PendingIntent registered for activity updates. Returns how many
     * PendingIntents were sent.
     */
    public static int deliver(Context context, ActivityRecognitionResult result) throws PendingIntent.CanceledException {
        Registrations registrations = registrationsOf(context);
        List<PendingIntent> targets;
        synchronized (registrations) {
            targets = new ArrayList<>(registrations.updates.keySet());
        }
        for (PendingIntent target : targets) {
            target.send(context, 0, new Intent().putExtra(ActivityRecognitionResult.EXTRA, result));
        }
        return targets.size();
    }
}
