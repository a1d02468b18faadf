/*
 * Drives the tracking SDK end to end through its public calls and through system stimuli:
 * broadcasts, location fixes, alarms, data pushes, sensor events and activity results. Each test
 * gets a fresh SDK through DraneTec.getInstance, then uses await until the loopback server shows
 * the expected events, mostly health events matched by value and hint. Adding storedEvents() == 0
 * to a wait also requires the local queue to be empty. Other checks cover listener callbacks,
 * state broadcasts, geotag delivery, and the permission screen feeding back into tracking.
 */
package com.dranetec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.config.TransmissionConfig;
import com.dranetec.sdk.permissions.PermissionsRequestActivity;
import com.dranetec.sdk.persistence.database.DBHelper;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The tracking SDK's jobs, each through DraneTec's public calls against the local server. */
public class TrackingJobsTest extends SdkTestBase {

    @Test
    public void startUploadsLocationFixesAndStopEndsTracking() throws Exception {
        DraneTec sdk = DraneTec.getInstance("pk_test");
        String device = sdk.getDeviceID();
        sdk.start();
        // An explicit start shows up as a health event with value resumption.started and hint
        // tracking.resumed.
        await(() -> has(device, "health", "resumption.started", "tracking.resumed"));
        assertTrue(sdk.isRunning());

        reportFix(52.52, 13.405, false);
        // The wait needs both the upload and an empty local store, so the fix was sent and also
        // removed on the device.
        await(() -> has(device, "location", null, null) && storedEvents() == 0);
        // GeoJSON coordinates are ordered [longitude, latitude], so index 0 holds 13.405.
        JsonArray point = events(device, "location", null, null).get(0)
                .getAsJsonObject("data").getAsJsonObject("location").getAsJsonArray("coordinates");
        assertEquals(13.405, point.get(0).getAsDouble(), 1e-6);
        assertEquals(52.52, point.get(1).getAsDouble(), 1e-6);

        sdk.stop();
        await(() -> has(device, "health", "outage.stopped", "tracking.paused"));
        assertFalse(sdk.isRunning());
        // Once tracking has stopped, a STILL result at confidence 90 must reach no one, so deliver
        // is expected to report 0.
        assertEquals(0, ActivityRecognitionClient.deliver(app, new ActivityRecognitionResult( // none asked for now
                new DetectedActivity(DetectedActivity.STILL, 90), System.currentTimeMillis(), SystemClock.elapsedRealtime())));
    }

    @Test
    public void aDeprecatedStartTellsItsDelegateOfSuccess() {
        DraneTec sdk = DraneTec.getInstance("pk_test");
        List<String> heard = new ArrayList<>();
        // The static, deprecated entry point; the delegate must hear exactly one success and no
        // error.
        DraneTec.startTracking(true, new TrackingInitDelegate() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onError(TrackingInitError error) {
                heard.add("error");
            }
        });
        await(() -> has(sdk.getDeviceID(), "health", "resumption.started", null));
        assertEquals(Collections.singletonList("success"), heard);
    }

    @Test
    public void deviceSettingsStartAndStopTracking() {
        DraneTec sdk = DraneTec.getInstance("pk_test");
        String device = sdk.getDeviceID();
        // Settings are set on the server's device record, so the test first waits for registration
        // to create it.
        await(() -> server.device(device) != null);
        server.setDeviceSettings(device, "{\"tracking\":\"START\"}");
        sdk.syncDeviceSettings();
        await(() -> has(device, "health", "resumption.started", "settings.start"));

        server.setDeviceSettings(device, "{\"tracking\":\"STOP\"}");
        // Setting the last sync time to 0 makes it older than any wait between syncs, so the next
        // call fetches the STOP setting.
        sdk.mSdkProvider.sCoreSDKState.updateLastSyncTime(0); // the 5 minutes between syncs went by
        sdk.syncDeviceSettings();
        await(() -> has(device, "health", "outage.stopped", "settings.stop"));
        assertFalse(sdk.isRunning());
    }

    @Test
    public void listenersAndBroadcastReportStartStopAndErrors() {
        List<String> heard = new ArrayList<>();
        List<Integer> broadcast = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Collects the code carried by each state broadcast, with 0 if it is absent. Later
                // checks expect -1 on start, -2 on stop, and 5 or 1 for errors.
                broadcast.add(intent.getIntExtra(TrackingStateObserver.EXTRA_KEY_CODE_, 0));
            }
        }, new IntentFilter(TrackingStateObserver.ACTION_TRACKING_STATE));
        DraneTec sdk = DraneTec.getInstance("pk_listened").addTrackingListener(
                new TrackingStateObserver.OnTrackingStateChangeListener() {
                    @Override
                    public void onError(TrackingError error) {
                        heard.add("error " + error.code);
                    }

                    @Override
                    public void onTrackingStart() {
                        heard.add("start");
                    }

                    @Override
                    public void onTrackingStop() {
                        heard.add("stop");
                    }
                });
        sdk.start();
        await(() -> has(sdk.getDeviceID(), "health", "resumption.started", null));
        sdk.stop();
        // Callbacks, broadcasts and uploads arrive asynchronously, so all of them are awaited
        // together.
        await(() -> heard.contains("stop") && broadcast.contains(-2)
                && has(sdk.getDeviceID(), "health", "outage.stopped", null) && storedEvents() == 0);
        // Only the first callback heard is checked, and it must be the start.
        assertEquals(Collections.singletonList("start"), heard.subList(0, 1));
        assertTrue(broadcast.contains(-1));

        server.refuseKey("pk_listened", 500); // authentication fails ...
        server.dropTokens();
        // With the key failing and tokens dropped, the geotag's upload has to authenticate again.
        // That fails with 500, which reaches both the listener and the broadcast as code 5.
        sdk.addGeotag(Collections.singletonMap("k", "v"));
        await(() -> heard.contains("error 5") && broadcast.contains(5));

        server.refuseKey("pk_listened", 401); // ... then the key is refused
        sdk.start();
        // A 401 on the key gives code 1 and leaves tracking not running.
        await(() -> heard.contains("error 1") && broadcast.contains(1) && !sdk.isRunning());
    }

    @Test
    public void geotagsArePostedToCustomEvents() {
        DraneTec sdk = DraneTec.getInstance("pk_test");
        String device = sdk.getDeviceID();
        sdk.addGeotag(Collections.singletonMap("stop", "pickup"));
        // the first is let finish, so the two reach the server in order
        await(() -> server.customEvents(device).size() == 1
                && DBHelper.getInstance(app).getSerializedCustomEventsData(100).first.isEmpty());
        Location expected = new Location("gps");
        expected.setLatitude(40.7128);
        expected.setLongitude(-74.006);
        // The explicit location travels with the geotag as expected_location, again as [longitude,
        // latitude].
        sdk.addGeotag(Collections.singletonMap("stop", "dropoff"), expected);
        await(() -> server.customEvents(device).size() == 2
                && DBHelper.getInstance(app).getSerializedCustomEventsData(100).first.isEmpty());

        // Index 1 is the dropoff, because the pickup was fully delivered before the dropoff was
        // added.
        JsonObject dropoff = server.customEvents(device).get(1);
        assertEquals("dropoff", dropoff.getAsJsonObject("data").get("stop").getAsString());
        JsonArray point = dropoff.getAsJsonObject("expected_location").getAsJsonArray("coordinates");
        assertEquals(-74.006, point.get(0).getAsDouble(), 1e-6);
        assertEquals(40.7128, point.get(1).getAsDouble(), 1e-6);
        assertEquals("pickup", server.customEvents(device).get(0).getAsJsonObject("data").get("stop").getAsString());
    }

    @Test
    public void aRefusedGeotagIsDroppedAndNoGeotagIsPostedTwice() throws Exception {
        DraneTec sdk = DraneTec.getInstance("pk_test");
        String device = sdk.getDeviceID();
        await(() -> server.device(device) != null);
        // Holds the config object itself, so changing its URL by reflection affects the SDK's
        // uploads, and restoring it later puts the real endpoint back.
        TransmissionConfig transmission = HTConfig.getConfig(app).getTransmissionConfig();
        String url = transmission.getCustomEventApiUrl();
        Method setUrl = TransmissionConfig.class.getDeclaredMethod("setCustomEventApiUrl", String.class);
        setUrl.setAccessible(true);
        setUrl.invoke(transmission, server.url() + "unknown"); // answered 404
        sdk.addGeotag(Collections.singletonMap("n", "refused"));
        // Waiting for the local custom-event store to be empty shows that the refused geotag was
        // dropped rather than kept for retry.
        await(() -> DBHelper.getInstance(app).getSerializedCustomEventsData(100).first.isEmpty());
        setUrl.invoke(transmission, url);
        sdk.addGeotag(Collections.singletonMap("n", "1"));
        sdk.addGeotag(Collections.singletonMap("n", "2")); // while the first is in flight
        // The wait accepts two or more so that the exact check below can catch a duplicate.
        // Exactly 2 means neither the refused geotag nor the in-flight one was posted again.
        await(() -> server.customEvents(device).size() >= 2
                && DBHelper.getInstance(app).getSerializedCustomEventsData(100).first.isEmpty());
        assertEquals(2, server.customEvents(device).size());
    }

    @Test
    public void healthChangesBecomeHealthEvents() throws Exception {
        DraneTec sdk = DraneTec.getInstance("pk_test");
        String device = sdk.getDeviceID();
        sdk.start();
        await(() -> has(device, "health", "resumption.started", null));

        // Plugging in power must produce status.update with hint battery.charging.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        await(() -> has(device, "health", "status.update", "battery.charging"));

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The broadcast makes the SDK re-check providers; with GPS off, it reports outage.denied /
        // location.disabled, and after re-enabling, resumption.granted / location.enabled.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        await(() -> has(device, "health", "outage.denied", "location.disabled"));
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        await(() -> has(device, "health", "resumption.granted", "location.enabled"));

        // Limiting the boot broadcast to this package reaches only the app's own receivers. It
        // must produce resumption.software with hint os.booted.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        await(() -> has(device, "health", "resumption.software", "os.booted") && storedEvents() == 0);

        sdk.setDeviceName("Van 7"); // so the revived service registers the device again first
        killProcess();
        // After the kill, the alarm revives the SDK. Expected result: an outage.software event and
        // a second resumption.software, one from the boot and one from the revival.
        fireHealthCheckAlarm();
        await(() -> has(device, "health", "outage.software", null)
                && events(device, "health", "resumption.software", null).size() == 2);

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With fine location now denied, the next alarm must report outage.denied with hint
        // location.permission_denied.
        fireHealthCheckAlarm();
        await(() -> has(device, "health", "outage.denied", "location.permission_denied"));
    }

    @Test
    public void activityResultsAndStepsBecomeActivityEvents() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The step counter is registered before the SDK starts, so it is present when the SDK
        // looks for sensors.
        shadowOf(sensors).addSensor(stepCounter);
        DraneTec sdk = DraneTec.getInstance("pk_test");
        String device = sdk.getDeviceID();
        sdk.start();
        await(() -> has(device, "health", "resumption.started", null));

        ActivityRecognitionClient.deliver(app, new ActivityRecognitionResult(
                new DetectedActivity(DetectedActivity.IN_VEHICLE, 90), System.currentTimeMillis(),
                SystemClock.elapsedRealtime()));
        // A vehicle result at confidence 90 becomes an activity event with value drive.
        await(() -> has(device, "activity", "drive", null));

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[]{100}).build());
        // Step counts are cumulative, so the walk's steps come out as 130 − 100 = 30, as asserted
        // below.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[]{130}).build());
        // Entering WALKING closes the drive and yields the walk activity event checked next.
        ActivityRecognitionClient.deliver(app, new ActivityTransitionResult(Collections.singletonList(
                new ActivityTransitionEvent(DetectedActivity.WALKING, ActivityTransition.ACTIVITY_TRANSITION_ENTER,
                        SystemClock.elapsedRealtimeNanos()))));
        await(() -> has(device, "activity", "walk", null));
        JsonObject walk = events(device, "activity", "walk", null).get(0).getAsJsonObject("data");
        assertEquals(30, walk.getAsJsonObject("steps").get("steps").getAsInt());
    }

    @Test
    public void pushCommandsStartAndStopTracking() {
        DraneTec sdk = DraneTec.getInstance("pk_test");
        String device = sdk.getDeviceID();
        await(() -> server.device(device) != null);

        List<Integer> broadcast = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getIntExtra(TrackingStateObserver.EXTRA_KEY_CODE_, 0));
            }
        }, new IntentFilter(TrackingStateObserver.ACTION_TRACKING_STATE));
        // A data message under the key dranetec carrying a settings JSON starts tracking, with
        // hint push.start.
        push("dranetec", "{\"tracking\":\"START\"}");
        await(() -> has(device, "health", "resumption.started", "push.start"));
        // The list holds exactly one -1, so the start was broadcast once.
        assertEquals(Collections.singletonList(-1), broadcast); // announced once
        push("title", "Hello");
        // A message without the dranetec key must not start any SDK service.
        assertNull(shadowOf(app).peekNextStartedService());
        push("dranetec", "{\"tracking\":\"STOP\"}");
        await(() -> has(device, "health", "outage.stopped", "push.stop"));
        assertFalse(sdk.isRunning());
    }

    @Test
    public void permissionActivityAsksAndReportsToThePipeline() {
        // Both permissions are denied before start, so start has to open the permission screen.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        DraneTec sdk = DraneTec.getInstance("pk_test");
        sdk.start();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsRequestActivity.class.getName(), asked.getComponent().getClassName());

        // setup() takes the activity through create, start and resume, after which it has asked
        // for the permissions.
        ActivityController<PermissionsRequestActivity> screen =
                Robolectric.buildActivity(PermissionsRequestActivity.class, asked).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Granted in the shadow first, so the SDK's own checks after the callback find the
        // permissions held.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // The screen closes itself once the result arrives, and tracking then resumes with hint
        // tracking.resumed.
        assertTrue(screen.get().isFinishing());
        assertEquals(PackageManager.PERMISSION_GRANTED, granted[0]);
        await(() -> has(sdk.getDeviceID(), "health", "resumption.started", "tracking.resumed"));
    }
}
