/*
 * Prepares each Robolectric test by clearing the SDK's static singletons, creating its init
 * content provider, starting a loopback tracking server and granting location and activity
 * permissions. The server's URL is written into the SDK's preferences. Tests then drive the SDK
 * and call await, which alternates idling the main looper with runServices. runServices hands
 * every started service intent to a service controller kept per class, then reports the live ones
 * to the ActivityManager shadow. Helpers simulate a process kill, fire alarms, deliver pushes and
 * location fixes, and query the events the server received or the local database still holds.
 */
package com.dranetec.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.persistence.DataStore;
import com.dranetec.sdk.persistence.database.DBHelper;
import com.dranetec.sdk.utils.DraneTecInitProvider;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import local.tracking.TrackingServer;

/**
 * Runs the SDK against the tracking server stand-in on loopback and plays the part of the system
 * that Robolectric leaves out: it creates the manifest's content provider, runs the services the
 * SDK starts and lists them as running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected TrackingServer server;
    /**
     * One controller per service class name, so a second start intent reaches the same instance,
     * as on a device. The map keeps insertion order for the running list.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Grows across all services and is never reset, not even by killProcess, so each startCommand
     * gets a fresh id.
     */
    private int startId;

    @Before
    public void startSdkWorld() throws Exception {
        // Cleared before the provider is set up below, so nothing it creates reuses singletons
        // left by an earlier test.
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DraneTecInitProvider.class, app.getPackageName() + ".dranetec-init");
        server = new TrackingServer();
        // Stores the server URL under "base_API_URL" in the preferences file named after
        // HTConfig's class. commit writes synchronously, so the value is in place before the SDK
        // runs.
        app.getSharedPreferences(HTConfig.class.getName(), Context.MODE_PRIVATE).edit()
                .putString("base_API_URL", server.url()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
    }

    /** The SDK keeps its state in statics, which outlast a test's (or a killed process's) app. */
    private static void resetStatics() throws Exception {
        // Each listed static is set to null; a field missing from its class throws
        // NoSuchFieldException and fails the test setup.
        reset(DraneTec.class, "sInstance");
        reset(CoreSDKState.class, "sInstance");
        reset(CoreSDKProvider.class, "sTrackingStateObserver");
        reset(DataStore.class, "sInstance");
        reset(DBHelper.class, "sInstance");
        reset(HTConfig.class, "sConfig");
        reset(HTConfig.class, "sStorage");
        reset(EventBus.class, "defaultInstance");
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * getDeclaredField only finds fields declared on that exact class, not inherited ones.
     * set(null, null) works only on a static field that is not final.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper and the started services until the condition holds (10 s at most). */
    protected void await(BooleanSupplier condition) {
        // The deadline uses wall-clock time, and the condition is checked before the deadline in
        // each round, so it is always evaluated at least once.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached");
            try {
                // The pause lets the server thread and the SDK's background threads progress
                // between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Delivers each started service intent to its service, creating it if it does not run. */
    @SuppressWarnings("unchecked")
    protected void runServices() {
        Intent intent;
        // getNextStartedService removes the oldest queued intent, so intents that services start
        // during startCommand are delivered in this same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Expects explicit intents that name their component class.
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            try {
                if (controller == null) {
                    // create() runs onCreate once, before the first command; later intents for the
                    // same class reuse this controller.
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, controller);
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // withIntent makes a reused controller see the current intent, and the start flags are
            // always 0.
            controller.withIntent(intent).startCommand(0, ++startId);
            // A service that called stopSelf is destroyed and dropped, so its next intent creates
            // a fresh instance.
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        // A second pass catches services that stopped themselves after their command, for example
        // from background work. Iterating a copy allows removal.
        for (Map.Entry<String, ServiceController<? extends Service>> s : new ArrayList<>(services.entrySet())) {
            if (shadowOf(s.getValue().get()).isStoppedBySelf()) {
                services.remove(s.getKey()).destroy();
                continue;
            }
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, s.getKey());
            running.add(info);
        }
        // setServices replaces the whole list, so the system's running-service list shows exactly
        // the services that survived.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** Ends the app's process as the system may: its services and memory go, its files stay. */
    protected void killProcess() throws Exception {
        // Dropping the controllers without destroy means no onDestroy runs, as in a kill. The
        // runServices call then publishes an empty running list unless intents are still queued.
        // Preferences and database files remain untouched.
        services.clear();
        runServices();
        resetStatics();
    }

    protected void fireHealthCheckAlarm() throws Exception {
        // Sends the PendingIntent of whichever alarm is scheduled next.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
    }

    /** Hands a data message to the SDK's messaging service as the messaging client would. */
    protected void push(String key, String value) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra(key, value);
        // Builds a new service instance for each push, outside the services map and always with
        // start id 1.
        Robolectric.buildService(DraneTecMessagingService.class, message).create().startCommand(0, 1);
    }

    protected void reportFix(double latitude, double longitude, boolean mock) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Gives the fix an accuracy of 5, the current wall time and the current elapsed-realtime
        // stamp, so it reads as fresh. The mock flag lets a test mark it as coming from a mock
        // provider.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setMock(mock);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The server's events of the device with that type whose data has the value (and hint, if given). */
    protected List<JsonObject> events(String device, String type, String value, String hint) {
        // A null value or hint means no filter on that field; a non-null one requires data to hold
        // that key with an equal string. For example, value "resumption.started" with hint null
        // matches that event whatever its hint. Every event is expected to carry a data object.
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : server.events(device)) {
            JsonObject data = e.getAsJsonObject("data");
            if (type.equals(e.get("type").getAsString())
                    && (value == null || (data.has("value") && value.equals(data.get("value").getAsString())))
                    && (hint == null || (data.has("hint") && hint.equals(data.get("hint").getAsString())))) {
                found.add(e);
            }
        }
        return found;
    }

    protected boolean has(String device, String type, String value, String hint) {
        return !events(device, type, value, hint).isEmpty();
    }

    /**
     * Counts events still stored locally; tests wait for 0 to know that uploads have drained.
     */
    protected long storedEvents() {
        return DBHelper.getInstance(app).numOfEvents();
    }
}
