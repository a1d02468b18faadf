/*
 * Robolectric tests that run the SDK against the local TrackingServer from SdkTestBase and check
 * what reaches it: event batches and their deletion, token renewal and retry, refused keys,
 * tracking-mode phases, dropped or allowed mock fixes, and denied permissions. Each test gets its
 * DraneTec through sdk(key), whose listener writes every reported error code into errors, so a
 * test can count codes. Tests wait with await on conditions over server or database state instead
 * of sleeping, and move timed phases on by idling the main looper for 55 seconds.
 */
package com.dranetec.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.dranetec.sdk.DraneTec;
import com.dranetec.sdk.SdkTestBase;
import com.dranetec.sdk.TrackingError;
import com.dranetec.sdk.TrackingStateObserver;
import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.models.Event;
import com.dranetec.sdk.models.EventFactory;
import com.dranetec.sdk.networking.NetworkManagerImpl;
import com.dranetec.sdk.networking.RequestConfig;
import com.dranetec.sdk.permissions.PermissionsRequestActivity;
import com.dranetec.sdk.persistence.database.DBHelper;
import com.dranetec.sdk.utils.StaticUtilsAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import local.tracking.TrackingServer;

/** Rules the tracking jobs rest on. */
public class TrackingRulesTest extends SdkTestBase {

    /**
     * Collects the code of every onError from listeners added by sdk(); JUnit 4 builds a new
     * instance for each test, so the list starts empty each time and counts within one test add
     * up.
     */
    private final List<Integer> errors = new ArrayList<>();

    /**
     * Returns what addTrackingListener returns, so callers can chain on it; only onError records
     * anything, and start and stop are ignored.
     */
    private DraneTec sdk(String key) {
        return DraneTec.getInstance(key).addTrackingListener(new TrackingStateObserver.OnTrackingStateChangeListener() {
            @Override
            public void onError(TrackingError error) {
                errors.add(error.code);
            }

            @Override
            public void onTrackingStart() {
            }

            @Override
            public void onTrackingStop() {
            }
        });
    }

    @Test
    public void eventsGoUpInBatchesOfAHundredOnceEachAndAreDeletedAfterUpload() {
        String device = sdk("pk_test").getDeviceID();
        await(() -> server.device(device) != null);
        SdkServiceState state = new SdkServiceState(app);
        HTConfig config = HTConfig.getConfig(app);
        // The queue is built by hand on the same app context, so it uses the same database that
        // storedEvents() reads.
        EventsQueue queue = new EventsQueue(app, state, config, new NetworkManagerImpl(app, state, config));
        List<Event> events = new ArrayList<>();
        for (int i = 0; i < 150; i++) events.add(new EventFactory().getHealthEvent("status.update", "n" + i));
        queue.sendEvents(events); // the first 100 go up at once ...
        queue.sendEvents(Collections.singletonList(new EventFactory().getHealthEvent("status.update", "last")));
        // ... and the second dispatch, while they are in flight, takes the other 51
        await(() -> storedEvents() == 0 && server.events(device).size() >= 151);

        // The ids go into a set, so an event uploaded twice would still make 151 server entries
        // but fewer than 151 distinct ids.
        Set<String> ids = new HashSet<>();
        for (JsonObject e : server.events(device)) ids.add(e.get("id").getAsString());
        assertEquals(151, server.events(device).size());
        assertEquals(151, ids.size());
        // 150 + 1 = 151 events in exactly two POSTs: a first batch of 100, then the remaining 51
        // in the second dispatch.
        assertEquals(2, Collections.frequency(server.requests(), "POST /events"));
    }

    @Test
    public void aRefusedTokenIsRenewedAndTheRequestRetried() {
        DraneTec sdk = sdk("pk_test");
        String device = sdk.getDeviceID();
        await(() -> server.device(device) != null);
        // With the tokens dropped, the server refuses the next authorised call, so the geotag POST
        // must trigger a renewal.
        server.dropTokens();
        sdk.addGeotag(Collections.singletonMap("k", "v"));
        await(() -> server.customEvents(device).size() == 1);
        List<String> requests = server.requests();
        String post = "POST /custom-events/" + device;
        // Read from the end: the third-last request is the refused POST, the second-last the
        // re-authentication and the last the retried POST to the same path.
        assertEquals(post, requests.get(requests.size() - 1));
        assertEquals("POST /authenticate", requests.get(requests.size() - 2));
        assertEquals(post, requests.get(requests.size() - 3));
        // The refusal was absorbed by the retry, so no error reached the listener.
        assertTrue(errors.isEmpty());
    }

    @Test
    public void noStoredEventIsHeldBackForGood() {
        SdkServiceState state = new SdkServiceState(app);
        HTConfig config = HTConfig.getConfig(app);
        EventsQueue queue = new EventsQueue(app, state, config, new NetworkManagerImpl(app, state, config));
        queue.sendEvents(Collections.singletonList(new EventFactory().getHealthEvent("status.update", "early")));
        // no device id yet, so it is not sent; and an oldest row that cannot be read
        DBHelper.getInstance(app).getWritableDatabase().execSQL(
                "INSERT INTO events (recorded_at, event_type, data) VALUES ('2000-01-01T00:00:00.000Z', 'health', 'x')");
        String device = sdk("pk_test").getDeviceID();
        await(() -> server.device(device) != null);
        queue.sendEvents(Collections.singletonList(new EventFactory().getHealthEvent("status.update", "late")));
        // Passes only if the table empties and the early event arrives, so neither the unsent
        // early row nor the unreadable row blocks the rows after it.
        await(() -> storedEvents() == 0 && has(device, "health", "status.update", "early"));
    }

    @Test
    public void aTokenRefusedEveryTimeEndsInOneErrorAfterTheRetries() throws Exception {
        String device = sdk("pk_test").getDeviceID();
        await(() -> server.device(device) != null);
        List<VolleyError> failed = new ArrayList<>();
        // try-with-resources closes this second server at the end, even when an assertion fails.
        try (TrackingServer other = new TrackingServer()) { // knows no token: answers 401
            SdkServiceState state = new SdkServiceState(app);
            HTConfig config = HTConfig.getConfig(app);
            // Calls execute directly with a failure callback that appends to failed, so the test
            // sees the final VolleyError without going through the SDK's listener.
            new NetworkManagerImpl(app, state, config).execute(RequestConfig.createRequestConfig("test",
                    other.url() + "events", device, new ArrayList<>(), r -> { }, failed::add));
            await(() -> !failed.isEmpty());
            assertEquals(401, failed.get(0).networkResponse.statusCode);
            // Two POSTs to the other server mean the refused request is sent once more after the
            // refusal and then reported with its 401.
            assertEquals(2, Collections.frequency(other.requests(), "POST /events"));
        }
    }

    @Test
    public void anExpiredTokenInUrlSafeBase64IsNotValid() {
        // The middle segment contains '_', which exists only in the URL-safe base64 alphabet, so
        // the check must decode that alphabet to read exp 1 and judge the token expired.
        assertFalse(StaticUtilsAdapter.sInstance.isJwtValid("x.eyJleHAiOjEsIm4iOiI_PiJ9.y")); // {"exp":1,"n":"?>"}
    }

    @Test
    public void anAuthRefusalWithoutTrialEndedFailsTheStart() {
        server.refuseKey("pk_test", 400);
        DraneTec sdk = sdk("pk_test");
        sdk.start();
        // Two code-5 errors come from the first start, as the inline note says.
        await(() -> Collections.frequency(errors, 5) == 2 && !sdk.isRunning()); // registration, then start
        // errors is never cleared, so after a 404 the awaited total of 3 means exactly one new
        // code-5 error from the second start.
        server.refuseKey("pk_test", 404);
        sdk.start();
        await(() -> Collections.frequency(errors, 5) == 3 && !sdk.isRunning());
    }

    @Test
    public void trackingModeGoesThroughCriticalToTheActivitysMode() {
        SdkServiceState state = new SdkServiceState(app);
        state.setTrackingMode(TrackingMode.START);
        // updateActivity reports true for the change, but the mode stays START until it is cleared
        // with null.
        assertTrue(state.updateActivity("drive"));
        assertEquals(TrackingMode.START, state.getTrackingMode()); // a fresh fix is asked first
        state.setTrackingMode(null);
        assertEquals(TrackingMode.CRITICAL, state.getTrackingMode());
        // 55 seconds of main-looper time is enough for CRITICAL to give way to the mode of the
        // last activity, here ACTIVITY_DRIVE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertEquals(TrackingMode.ACTIVITY_DRIVE, state.getTrackingMode());
        state.updateActivity("walk");
        // A switch between two moving activities goes straight to the new mode, without a CRITICAL
        // phase.
        assertEquals(TrackingMode.ACTIVITY_WALK, state.getTrackingMode());
        state.updateActivity("stop");
        state.updateActivity("cycle"); // leaving a stop goes through CRITICAL again
        assertEquals(TrackingMode.CRITICAL, state.getTrackingMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertEquals(TrackingMode.ACTIVITY_CYCLE, state.getTrackingMode());
    }

    @Test
    public void mockFixesAreDroppedAndCriticalFixesHeldBack() {
        DraneTec sdk = sdk("pk_test");
        String device = sdk.getDeviceID();
        sdk.start();
        await(() -> has(device, "health", "resumption.started", null));
        reportFix(10, 20, false); // START: sent at once, then CRITICAL asks for five fixes
        await(() -> events(device, "location", null, null).size() == 1);
        // The true argument marks a mock fix; it must not appear among the uploaded locations.
        reportFix(11, 21, true);
        for (int i = 0; i < 4; i++) reportFix(12, 22 + i, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The four fixes reported during CRITICAL are held, so only the START fix is on the
        // server.
        assertEquals(1, events(device, "location", null, null).size()); // four held back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55)); // CRITICAL ends
        reportFix(12, 26, false);
        // 1 START fix + 4 held fixes + 1 fix after CRITICAL = 6; the mock fix is not among them.
        await(() -> events(device, "location", null, null).size() == 6);
        for (JsonObject e : events(device, "location", null, null)) {
            // A "sleep" entry in data marks a mock fix, as allowedMockFixesAreTracked shows, so
            // none may be present here.
            assertFalse(e.getAsJsonObject("data").has("sleep")); // no mock fix among them
        }
    }

    @Test
    public void allowedMockFixesAreTracked() {
        DraneTec sdk = sdk("pk_test").allowMockLocations();
        String device = sdk.getDeviceID();
        sdk.start();
        await(() -> has(device, "health", "resumption.started", null));
        // After start, at least one alarm must be scheduled with the AlarmManager.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        reportFix(10, 20, true);
        await(() -> has(device, "location", null, null));
        // With mock locations allowed, the mock fix is uploaded and carries sleep set to true.
        assertTrue(events(device, "location", null, null).get(0).getAsJsonObject("data").get("sleep").getAsBoolean());
    }

    @Test
    public void aStartThatCannotReachTheServerReportsAnErrorAndStops() {
        DraneTec sdk = sdk("pk_test");
        // The server is closed before start, so the start cannot reach it and must end with error
        // code 0 and a stopped SDK.
        server.close();
        sdk.start();
        await(() -> errors.contains(0) && !sdk.isRunning());
    }

    @Test
    public void aDeniedPermissionIsReportedOnceAndStopsTheStart() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DraneTec sdk = sdk("pk_test");
        // Two rounds check that each denied start adds exactly one error, not one per session.
        for (int attempt = 0; attempt < 2; attempt++) {
            sdk.start();
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            // getNextStartedActivity consumes the Intent, so the peek in the second round waits
            // for a new permission screen.
            Intent asked = shadowOf(app).getNextStartedActivity();
            ActivityController<PermissionsRequestActivity> screen =
                    Robolectric.buildActivity(PermissionsRequestActivity.class, asked).setup();
            String[] permissions = shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions;
            int[] denied = new int[permissions.length];
            // -1 is PackageManager.PERMISSION_DENIED, so every requested permission is answered as
            // denied.
            java.util.Arrays.fill(denied, -1);
            screen.get().onRequestPermissionsResult(10, permissions, denied);
            await(() -> !sdk.isRunning());
        }
        // One code-3 error for each of the two denied starts.
        assertEquals(2, Collections.frequency(errors, 3));
    }
}
