package com.dranetec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;

import org.junit.Test;

/** The tracking SDK's jobs, each through DraneTec's public calls against the local server. */
public class TrackingJobsTest extends SdkTestBase {

    @Test
    public void startUploadsLocationFixesAndStopEndsTracking() {
        DraneTec sdk = DraneTec.getInstance("pk_test");
        String device = sdk.getDeviceID();
        sdk.start();
        await(() -> has(device, "health", "resumption.started", "tracking.resumed"));
        assertTrue(sdk.isRunning());

        reportFix(52.52, 13.405, false);
        await(() -> has(device, "location", null, null) && storedEvents() == 0);
        JsonArray point = events(device, "location", null, null).get(0)
                .getAsJsonObject("data").getAsJsonObject("location").getAsJsonArray("coordinates");
        assertEquals(13.405, point.get(0).getAsDouble(), 1e-6);
        assertEquals(52.52, point.get(1).getAsDouble(), 1e-6);

        sdk.stop();
        await(() -> has(device, "health", "outage.stopped", "tracking.paused"));
        assertFalse(sdk.isRunning());
    }
}
