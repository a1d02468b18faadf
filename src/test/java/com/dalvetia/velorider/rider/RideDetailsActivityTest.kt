/*
 * Uploads two location fixes to the tracking server provided by SdkTestBase through its HTTP API,
 * creates a trip on it, and stores a completed order pointing at that trip. RideDetailsActivity
 * has to join the order, the Driver document and the trip to fill its views. The pickup time and
 * total time come from the fixes, not from the order's ride_time. The expected 677 m is about
 * 0.4207 miles, hence the "0.420" prefix in the pattern.
 */
package com.dalvetia.velorider.rider

import android.content.Intent
import android.widget.TextView
import com.dalvetia.velorider.R
import com.dalvetia.velorider.rider.RiderTests.doc
import com.dalvetia.velorider.rider.activities.RideDetailsActivity
import com.dalvetia.velorider.utils.TextFormatUtils
import com.dranetec.sdk.SdkTestBase
import com.dranetec.sdk.views.DraneTecViews
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Instant

/** C5 in the rider app: a completed order's trip comes from the tracking server stand-in. */
class RideDetailsActivityTest : SdkTestBase() {

    /**
     * Posts the JSON with the given Authorization header and returns the raw body. The status code
     * is not checked.
     */
    private fun send(path: String, auth: String, json: String): String {
        val request = HttpRequest.newBuilder(URI.create(server.url() + path)).header("Authorization", auth)
                .POST(HttpRequest.BodyPublishers.ofString(json)).build()
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()
    }

    @Test
    fun completedOrderShowsDriverAndTrip() {
        // Clears a private static field by reflection, so no instance left over from an earlier
        // test is reused against this test's server.
        DraneTecViews::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // The driver's phone uploads two fixes 5 minutes and 0.01 degrees of longitude apart at latitude 52.5.
        val token = send("authenticate", "Basic cGtfZHJpdmVyOg==", """{"device_id":"driver-phone"}""").split("\"")[3]
        // Coordinates are in GeoJSON order, [longitude, latitude], so only the longitude changes
        // between fixes. The recorded time and the longitude are filled in by format.
        val fix = """{"type":"location","recorded_at":"%s","data":{"location":{"type":"Point","coordinates":[%s,52.5]}}}"""
        // Both fixes go in one batch, signed with the bearer token returned by the authenticate
        // call.
        send("events", "Bearer $token", "[" + fix.format("2024-05-01T10:00:00.000Z", "13.40") + "," +
                fix.format("2024-05-01T10:05:00.000Z", "13.41") + "]")
        // The trip runs from 09:59 to 10:30, which encloses both fixes at 10:00 and 10:05.
        val trip = server.createTrip("driver-phone", Instant.parse("2024-05-01T09:59:00Z").toEpochMilli(),
                Instant.parse("2024-05-01T10:30:00Z").toEpochMilli())
        doc("Driver", "d1").set(hashMapOf("first_name" to "Dan", "last_name" to "Driver"))
        // ride_time is 1, so a pickup time matching the first fix shows the value comes from the
        // trip.
        doc("orders", "o1").set(hashMapOf("status" to "COMPLETED", "driver_id" to "d1", "trip_id" to trip,
                "ride_time" to 1L, "pickup" to hashMapOf("address" to "1 High St"), "dropoff" to hashMapOf("address" to "9 Low Rd")))

        val activity = Robolectric.buildActivity(RideDetailsActivity::class.java,
                Intent(app, RideDetailsActivity::class.java).putExtra("ride", "o1")).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        // The test waits until the distance text is non-empty before reading the other views.
        await { text(R.id.textView_distance).isNotEmpty() }
        assertEquals("1 High St", text(R.id.textView_pickup))
        assertEquals("9 Low Rd", text(R.id.textView_dropoff))
        assertEquals("Dan Driver", text(R.id.textView_name))
        assertEquals(TextFormatUtils.getFormatedDateTime("2024-05-01T10:00:00.000Z").toString(), text(R.id.textView_pickup_time))
        // From 10:00:00 to 10:05:00 gives hours, minutes and seconds, each two digits, separated
        // by " : ".
        assertEquals("00 : 05 : 00", text(R.id.textView_total_time))
        // 677 m
        assertTrue(text(R.id.textView_distance), text(R.id.textView_distance).matches(Regex("0\\.420\\d*Miles")))
    }
}
