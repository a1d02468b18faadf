/*
 * Robolectric tests for the driver's five ride-list tabs, numbered 0 to 4, and for the ride
 * details screen opened from the completed list. seed writes one order per case, each labelled by
 * its pickup address. Each tab test opens the main screen on one tab and waits until the set of
 * pickup labels it shows equals the expected set, so any extra or missing row fails the wait. The
 * model test attaches all five list models in a private store, clears the store, and only then
 * seeds. The trip test posts location events to the tracking server over HTTP before linking the
 * trip to the completed order.
 */
package com.dalvetia.velorider.driver

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.dalvetia.velorider.DriverTestRunner
import com.dalvetia.velorider.R
import com.dalvetia.velorider.driver.ui.canceledrides.CanceledRidesViewModel
import com.dalvetia.velorider.driver.ui.completedrides.CompletedRidesViewModel
import com.dalvetia.velorider.driver.ui.ridelater.RideLaterViewModel
import com.dalvetia.velorider.driver.ui.ridenow.RideNowViewModel
import com.dalvetia.velorider.driver.ui.scheduledrides.ScheduledRidesViewModel
import com.dalvetia.velorider.rider.activities.RideDetailsActivity
import com.dalvetia.velorider.utils.DraneTecUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Locale
import java.util.TimeZone

@RunWith(DriverTestRunner::class)
class RideListsTest : DriverTest() {

    /**
     * One hour in milliseconds, 3,600,000, as a Long so the ride_time sums below stay in Long.
     */
    private val hour = 60 * 60 * 1000L

    /** Orders named by their pickup: what each list must show or leave out. */
    private fun seed(tripId: String? = null) {
        // Read once so every scheduled ride is offset from the same instant: three hours ahead is
        // now plus 10,800,000 ms, and half an hour ahead is now plus 1,800,000 ms.
        val now = System.currentTimeMillis()
        // Each order's fields are the pickup address merged with the case's own fields; with Map
        // plus the right-hand map wins on a shared key.
        fun o(pickup: String, fields: Map<String, Any?> = emptyMap()) = order(pickup, mapOf("pickup" to mapOf("address" to pickup)) + fields)
        o("Open")
        o("Fav", mapOf("fav_drivers" to listOf(uid)))
        o("FavOther", mapOf("fav_drivers" to listOf("other")))
        o("Rejected", mapOf("rejected_order_IDs" to listOf(uid)))
        o("Taken", mapOf("status" to "ACCEPTED", "driver_id" to "other"))
        o("Mine", mapOf("status" to "PICKING_UP", "driver_id" to uid))
        o("NotEligible", mapOf("eligible_drivers" to listOf("other")))
        o("Later", mapOf("ride_now" to false, "ride_time" to now + 3 * hour))
        // LaterMine and LaterSoon differ only in ride_time: three hours ahead falls outside the
        // hour in which the test expects Start to be enabled, and half an hour ahead falls inside
        // it.
        o("LaterMine", mapOf("ride_now" to false, "status" to "ACCEPTED", "driver_id" to uid, "ride_time" to now + 3 * hour))
        o("LaterSoon", mapOf("ride_now" to false, "status" to "ACCEPTED", "driver_id" to uid, "ride_time" to now + hour / 2))
        // tripId defaults to null, so unless a trip is passed the order holds trip_id with a null
        // value.
        o("Done", mapOf("status" to "COMPLETED", "driver_id" to uid, "trip_id" to tripId))
        o("DoneOther", mapOf("status" to "COMPLETED", "driver_id" to "other"))
        o("Cancelled", mapOf("status" to "CANCELLED", "driver_id" to uid))
        o("CancelledOther", mapOf("status" to "CANCELLED", "driver_id" to "other"))
    }

    /**
     * Every list test seeds the same orders and compares the shown pickups as a set, so row order
     * and repeated labels are not checked.
     */
    private fun shown(tab: Int, expected: Set<String>): List<View> {
        driver(102)
        seed()
        val list = list(startMain(), tab)
        assertTrue(waitFor { pickups(list).toSet() == expected })
        return rows(list)
    }

    @Test
    fun rideNowListsTheRidesOfferedToThisDriver() {
        // The test expects only the open order, the one that favours this driver and this driver's
        // ride in PICKING_UP; every other seeded case must stay off this tab.
        shown(0, setOf("Open", "Fav", "Mine"))
    }

    @Test
    fun rideLaterListsScheduledRidesAndOpensStartAnHourBefore() {
        // Rows are keyed by their pickup text so each case's buttons can be found by name;
        // associateBy keeps the last row if two rows share a label.
        val rows = shown(1, setOf("Later", "LaterMine", "LaterSoon")).associateBy { it.findViewById<TextView>(R.id.textView_pickup).text.toString() }
        assertTrue(rows.getValue("Later").findViewById<Button>(R.id.button_accept).isShown)
        assertFalse(rows.getValue("LaterMine").findViewById<Button>(R.id.button_start).isEnabled)
        assertTrue(rows.getValue("LaterMine").findViewById<TextView>(R.id.textView_start_trip_info).isShown)
        assertTrue(rows.getValue("LaterSoon").findViewById<Button>(R.id.button_start).isEnabled)
        assertFalse(rows.getValue("LaterSoon").findViewById<TextView>(R.id.textView_start_trip_info).isShown)
    }

    @Test
    fun scheduledListsBothKinds() {
        // Tab 2 must show exactly the union of tabs 0 and 1.
        shown(2, setOf("Open", "Fav", "Mine", "Later", "LaterMine", "LaterSoon"))
    }

    @Test
    fun cancelledListsTheDriversCancelledRides() {
        // Only the ride cancelled for this driver; the one cancelled for another driver is left
        // out.
        shown(4, setOf("Cancelled"))
    }

    @Test
    fun clearedListModelsStopListening() {
        driver(102)
        val store = ViewModelStore()
        // NewInstanceFactory builds each model through a no-argument constructor, outside any
        // activity, so clearing the store is the only thing that ends their lifetime.
        val provider = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())
        val now = provider.get(RideNowViewModel::class.java)
        val later = provider.get(RideLaterViewModel::class.java)
        val scheduled = provider.get(ScheduledRidesViewModel::class.java)
        val lists = listOf(now.rides, later.rides, scheduled.rides, provider.get(CompletedRidesViewModel::class.java).rides,
            provider.get(CanceledRidesViewModel::class.java).rides)
        // Waiting for a first value from every list means each model has loaded before the store
        // is cleared.
        assertTrue(waitFor { lists.all { it.value != null } })
        // Clearing calls onCleared on all five models, and orders seeded after this must reach
        // none of them.
        store.clear()
        seed()
        assertTrue(lists.all { it.value!!.isEmpty() })
        // The three models that hold an active ride must still hold one with an empty _id.
        assertTrue(listOf(now.activeRide, later.activeRide, scheduled.activeRide).all { it._id.isEmpty() })
    }

    @Test
    fun completedRideOpensItsDetailsWithTheTrip() {
        driver(102)
        val start = System.currentTimeMillis() - hour
        // Two points ten minutes apart at one longitude and 0.009 degrees of latitude apart;
        // coordinates go longitude first, as in GeoJSON.
        uploadLocations("dev-1", listOf(start to doubleArrayOf(-73.9857, 40.7484), start + 600_000 to doubleArrayOf(-73.9857, 40.7574)))
        // The trip window opens one second before the first point and closes one second after the
        // second, so both points fall inside it.
        seed(server.createTrip("dev-1", start - 1000, start + 601_000))
        val list = list(startMain(), 3)
        assertTrue(waitFor { pickups(list) == listOf("Done") })
        rows(list)[0].performClick()
        // nextStartedActivity removes the intent from Robolectric's queue, so it can be read only
        // once.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RideDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("Done", intent.getStringExtra("ride"))

        // The details screen is built from the same intent, so it loads the ride that the list
        // handed over.
        val details = Robolectric.buildActivity(RideDetailsActivity::class.java, intent).setup().get()
        // The Miles suffix shows that the distance has been filled in from the trip before its
        // value is checked.
        assertTrue(waitFor { details.findViewById<TextView>(R.id.textView_distance).text.endsWith("Miles") })
        // 0.009 degrees of latitude are about 1001 m, 0.62 miles, covered in 600 s.
        assertTrue(details.findViewById<TextView>(R.id.textView_distance).text.startsWith("0.62"))
        assertEquals("Done", details.findViewById<TextView>(R.id.textView_pickup).text.toString())
    }

    /** Location events of [device] on the tracking server, as the device itself uploads them. */
    private fun uploadLocations(device: String, points: List<Pair<Long, DoubleArray>>) {
        // The pattern writes a literal Z, so the formatter must run in UTC for the times to be
        // correct.
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Basic credentials are the app's public key as the user name with an empty password,
        // joined by a colon and Base64-encoded.
        val key = Base64.getEncoder().encodeToString((DraneTecUtils.getPubKey(app) + ":").toByteArray())
        // If the authenticate response has no access_token, find returns null and the !! fails the
        // test here.
        val token = Regex("\"access_token\":\"([^\"]+)\"").find(post("authenticate", "Basic $key", "{\"device_id\":\"$device\"}"))!!.groupValues[1]
        post("events", "Bearer $token", points.joinToString(",", "[", "]") { (at, p) ->
            "{\"type\":\"location\",\"recorded_at\":\"${iso.format(at)}\",\"data\":{\"geometry\":{\"type\":\"Point\",\"coordinates\":[${p[0]},${p[1]}]}}}"
        })
    }

    private fun post(path: String, authorization: String, body: String): String {
        val connection = URL(server.url() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", authorization)
        connection.setRequestProperty("Content-Type", "application/json")
        // The body is written and closed before the response is read; for an error status
        // getInputStream throws an IOException, which fails the test.
        connection.outputStream.use { it.write(body.toByteArray()) }
        return connection.inputStream.bufferedReader().readText()
    }
}
