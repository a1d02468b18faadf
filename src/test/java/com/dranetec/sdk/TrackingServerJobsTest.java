/*
 * Tests the SDK's server-facing jobs against the loopback tracking server. They cover device
 * registration when an instance is created, a new device for a new key, name and metadata reaching
 * the device record on the next start, and trip summaries computed from uploaded location events.
 * A further test runs the app's nearby-drivers query through its Retrofit API. JUnit runs the base
 * class's @Before first, so the SDK statics and server are fresh before this class also clears the
 * views singleton.
 */
package com.dranetec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dalvetia.velorider.network.AppApi;
import com.dalvetia.velorider.network.models.Coordinates;
import com.dalvetia.velorider.network.models.Data;
import com.dalvetia.velorider.network.models.DranetecMetadata;
import com.dalvetia.velorider.network.models.NearbyParams;
import com.dalvetia.velorider.network.responses.NearbyDriversResponse;
import com.dranetec.sdk.config.HTConfig;
import com.dranetec.sdk.models.Event;
import com.dranetec.sdk.models.GeoJSONLocation;
import com.dranetec.sdk.models.LocationData;
import com.dranetec.sdk.networking.NetworkManagerImpl;
import com.dranetec.sdk.networking.RequestConfig;
import com.dranetec.sdk.persistence.DataStore;
import com.dranetec.sdk.views.DraneTecViews;
import com.dranetec.sdk.views.QueryResultHandler;
import com.dranetec.sdk.views.dao.Trip;

import java.lang.reflect.Field;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.Before;
import org.junit.Test;
import retrofit2.Response;

/** S1, S3, S11, S12 against the tracking-server stand-in. */
public class TrackingServerJobsTest extends SdkTestBase {

    private static final String KEY = "pk_test_jobs";

    @Before
    public void resetViews() throws Exception {
        // DraneTecViews is not among the statics the base class clears, so it is reset here to be
        // built against this test's app.
        Field views = DraneTecViews.class.getDeclaredField("sInstance");
        views.setAccessible(true);
        views.set(null, null);
    }

    /** S1 */
    @Test
    public void getInstanceRegistersDevice() {
        String id = DraneTec.getInstance(KEY).getDeviceID();
        await(() -> server.device(id) != null);
        // The server's record carries the same device_id that the SDK reports.
        assertEquals(id, server.device(id).get("device_id").getAsString());
    }

    /** S1: another key on an install that registered before gets its own device on the server. */
    @Test
    public void newKeyRegistersItsNewDevice() throws Exception {
        String first = DraneTec.getInstance(KEY).getDeviceID();
        CoreSDKState state = CoreSDKState.getInstance(DataStore.getSqliteBaseDataStore(app), app);
        // A nonzero device data version shows the registration was recorded locally, so the kill
        // comes after the first registration and not during it.
        await(() -> server.device(first) != null && state.getDeviceDataVersion() != 0);
        killProcess();
        // After the kill the install keeps its files, yet a new key must give a different device
        // id that registers on its own.
        String second = DraneTec.getInstance("pk_test_other").getDeviceID();
        assertNotEquals(first, second);
        await(() -> server.device(second) != null);
    }

    /** S3: set after registration, they reach the record with the next start. */
    @Test
    public void nameAndMetadataReachDeviceRecordOnNextStart() {
        DraneTec draneTec = DraneTec.getInstance(KEY);
        String id = draneTec.getDeviceID();
        await(() -> server.device(id) != null);
        draneTec.setDeviceName("Ann Lee");
        draneTec.setDeviceMetadata(Collections.singletonMap("environment", "Live"));
        draneTec.start();
        // The name is set after registration, so it only appears once the next start sends it. The
        // metadata is stored on the record as a JSON string.
        await(() -> "Ann Lee".equals(server.device(id).get("name").getAsString()));
        assertEquals("{\"environment\":\"Live\"}", server.device(id).get("device-meta").getAsString());
    }

    /** S11 */
    @Test
    public void getTripComputesDistanceAndDurationFromUploadedLocations() {
        DraneTecViews views = DraneTecViews.getInstance(app, KEY);
        CoreSDKState state = CoreSDKState.getInstance(DataStore.getSqliteBaseDataStore(app), app);
        String id = state.getDeviceId();
        HTConfig config = HTConfig.getConfig(app);
        // 0.01 degrees east at latitude 52.5 (677 m), then 0.01 north (1112 m); the last is after the trip.
        List<Event> events = Arrays.asList(location("2024-05-01T10:00:00.000Z", 13.40, 52.50),
                location("2024-05-01T10:04:00.000Z", 13.41, 52.50),
                location("2024-05-01T10:10:00.000Z", 13.41, 52.51),
                location("2024-05-01T11:00:00.000Z", 14.00, 52.51));
        // Posts the four events straight to the event endpoint with no-op callbacks, bypassing the
        // SDK's local queue.
        new NetworkManagerImpl(app, state, config).execute(RequestConfig.createRequestConfig("test",
                config.getTransmissionConfig().eventApiUrl, id, events, r -> { }, e -> { }));
        await(() -> server.events(id).size() == 4);
        // The trip window runs from 09:59 to 10:30, so it covers the first three fixes and
        // excludes the 11:00 one.
        String tripId = server.createTrip(id, Instant.parse("2024-05-01T09:59:00Z").toEpochMilli(),
                Instant.parse("2024-05-01T10:30:00Z").toEpochMilli());

        List<Trip> answer = new ArrayList<>();
        views.getTrip(tripId, new QueryResultHandler<Trip>() {
            @Override
            public void onQueryResult(Trip result) {
                answer.add(result);
            }

            @Override
            public void onQueryFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        await(() -> !answer.isEmpty());
        Trip trip = answer.get(0);
        assertEquals("2024-05-01T10:00:00.000Z", trip.startedAt);
        assertEquals("2024-05-01T10:10:00.000Z", trip.completedAt);
        // From the first to the last fix in the window, 10:00 to 10:10, is 600 s. The distance is
        // 677 + 1112 = 1789 m, within 2 m.
        assertEquals(600, trip.summary.duration);
        assertEquals(1789, trip.summary.distance, 2);
    }

    /** S12: NEAR's last fix is 339 m away, LEFT's first fix was near but its last is not. */
    @Test
    public void checkNearbyAnswersDevicesWhoseLastLocationIsWithinRadius() throws Exception {
        // NEAR ends at longitude 13.405 on latitude 52.5. From the query point 13.4 that is 0.005°
        // × about 111.3 km × cos 52.5° ≈ 339 m, inside the 1000 radius. LEFT ends at 14.0, far
        // outside.
        upload("NEAR", "2024-05-01T10:00:00.000Z", 14.0, "2024-05-01T10:05:00.000Z", 13.405);
        upload("LEFT", "2024-05-01T10:00:00.000Z", 13.401, "2024-05-01T10:05:00.000Z", 14.0);
        AppApi api = AppApi.Companion.invoke(server.url() + "devices/");
        // The point is [longitude, latitude], and the metadata environment "Live" matches what
        // upload writes into each device's device-meta.
        NearbyParams params = new NearbyParams(new Coordinates(new Double[]{13.4, 52.5}, "Point"), 1000.0,
                new DranetecMetadata("Live"));
        // runBlocking lets Java call the suspending Retrofit method by passing the coroutine's
        // continuation.
        Response<NearbyDriversResponse> response = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> api.checkNearby(params, cont));
        List<Data> data = response.body().getData();
        assertEquals(1, data.size());
        assertEquals("NEAR", data.get(0).getDevice_id());
        assertEquals(13.405, data.get(0).getLongitude(), 1e-9);
        assertEquals(339, data.get(0).getDistance(), 1);
    }

    private static Event location(String at, double lng, double lat) {
        // Each event gets a random UUID id and the type LOCATION_TYPE, with the point given
        // longitude first.
        return new Event(UUID.randomUUID().toString(), at, Event.LOCATION_TYPE,
                new LocationData(1f, 0f, 5f, null, new GeoJSONLocation(lng, lat, 30)));
    }

    /** Another phone: authenticates, registers with metadata, uploads two fixes at latitude 52.5. */
    private void upload(String device, String at1, double lng1, String at2, double lng2) throws Exception {
        String token = send("POST", "authenticate", "Basic cGtfb3RoZXI6", "{\"device_id\":\"" + device + "\"}")
                .split("\"")[3];
        // The metadata is sent as an escaped JSON string, the same form the record shows in the
        // name-and-metadata test.
        send("PATCH", "device-info/" + device, "Bearer " + token, "{\"device-meta\":\"{\\\"environment\\\":\\\"Live\\\"}\"}");
        // Latitude is fixed at 52.5; each fix only fills in its time and longitude.
        String fix = "{\"type\":\"location\",\"recorded_at\":\"%s\",\"data\":{\"location\":"
                + "{\"type\":\"Point\",\"coordinates\":[%s,52.5]}}}";
        send("POST", "events", "Bearer " + token,
                "[" + String.format(fix, at1, lng1) + "," + String.format(fix, at2, lng2) + "]");
    }

    private String send(String method, String path, String auth, String json) throws Exception {
        Request request = new Request.Builder().url(server.url() + path).header("Authorization", auth)
                .method(method, RequestBody.create(MediaType.get("application/json"), json)).build();
        // Runs the call synchronously on a new client, and try-with-resources closes the response.
        // The body text is returned whatever the status code, since execute does not throw on
        // non-2xx replies.
        try (okhttp3.Response r = new OkHttpClient().newCall(request).execute()) {
            return r.body().string();
        }
    }
}
