/*
 * Exercises what a driver does with orders: the ring popup for new orders, and the accept, reject,
 * start and cancel buttons on the ride-list rows. Each test signs in through driver(status) and
 * writes orders with order(id, fields), laid over a NEW ride-now default offered to this driver.
 * It then either opens MainDriverActivity and picks a tab with list, or hosts one list fragment
 * alone in a bare AppCompatActivity. Results are read back from the order documents with
 * orderData, mostly inside waitFor, because the app's writes and listeners settle only after
 * several looper turns. Toasts and dialogs come from Robolectric's shadows.
 */
package com.dalvetia.velorider.driver

import android.app.AlertDialog
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import com.dalvetia.velorider.DriverTestRunner
import com.dalvetia.velorider.R
import com.dalvetia.velorider.driver.ui.ridelater.RideLaterFragment
import com.dalvetia.velorider.driver.ui.ridenow.RideNowFragment
import com.dalvetia.velorider.driver.ui.scheduledrides.ScheduledRidesFragment
import com.dalvetia.velorider.utils.Common
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(DriverTestRunner::class)
class RideActionsTest : DriverTest() {

    /**
     * One hour in milliseconds, 60 × 60 × 1000 = 3,600,000. A ride_time of hour / 2 ahead (30
     * minutes) falls inside the hour before the ride in which Start is allowed, and 2 * hour ahead
     * falls outside it.
     */
    private val hour = 60 * 60 * 1000L

    @Test
    fun newOrderRingsThePopupAndAcceptTakesIt() {
        driver(102)
        startMain()
        // The order is written after the main screen is open, so it reaches the screen through its
        // listener and the popup appears without any tap.
        order("o1")
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val popup = ShadowDialog.getLatestDialog()
        assertEquals("1 Pickup St", popup.findViewById<TextView>(R.id.textView_pickup).text.toString())
        popup.findViewById<Button>(R.id.button_accept).performClick()
        assertTrue(waitFor { orderData("o1")["status"] == "ACCEPTED" })
        val accepted = orderData("o1")
        // Accepting is expected to write driver_id, a driver map whose device_id is the dev-1 from
        // the user JSON that driver() caches, and an otp in 0..9998.
        assertEquals(uid, accepted["driver_id"])
        assertEquals("dev-1", (accepted["driver"] as Map<*, *>)["device_id"])
        assertTrue((accepted["otp"] as Long) in 0..9998)
        // The popup closes once the accept has landed, which can take a few looper turns.
        assertTrue(waitFor { !popup.isShowing })
    }

    @Test
    fun aNewRingClosesTheOpenOneAndAnAnsweredRingsTimerSparesTheNext() {
        driver(102)
        startMain()
        order("o1")
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val first = ShadowDialog.getLatestDialog()
        first.findViewById<Button>(R.id.button_accept).performClick()
        assertTrue(waitFor { !first.isShowing })
        // The looper runs 10 s after the first ring is answered and 6 s more below. By then the
        // first ring's timer has run 16 s, past its 15, while the third ring has run about 6. A
        // showing third popup therefore means the answered ring's timer did not close it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        order("o2")
        // The identity check waits for a different popup instance, since the latest dialog may
        // still be the closed first one.
        assertTrue(waitFor { ShadowDialog.getLatestDialog() !== first })
        val second = ShadowDialog.getLatestDialog()
        order("o3")
        assertTrue(waitFor { ShadowDialog.getLatestDialog() !== second })
        // The third order's popup closes the second while it is still unanswered.
        assertFalse(second.isShowing)
        // The first ring's 15 s are over, the third's are not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun rejectFromThePopupDoesNotRingAgainForThatRide() {
        driver(102)
        startMain()
        order("o1")
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.button_reject).performClick()
        // rejected_order_IDs may be absent until the reject lands, hence the nullable cast; the
        // wait ends once the list holds this uid.
        assertTrue(waitFor { (orderData("o1")["rejected_order_IDs"] as List<*>?)?.contains(uid) == true })
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == false })
        // Only one dialog was ever shown, so the order's later update after the reject did not
        // ring again.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun acceptBeforeApprovalShowsTheWaitingDialog() {
        // Status 101 with no MainDriverActivity open: RideNowFragment is hosted alone, and its
        // Accept is expected to show the waiting-for-approval dialog at once and leave the order
        // NEW.
        driver(101)
        order("o1")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RideNowFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        assertTrue(waitFor { rows(list).isNotEmpty() })
        row(list, "1 Pickup St").findViewById<Button>(R.id.button_accept).performClick()
        assertEquals("Profile review status : Waiting for approval",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.titleTextView).text.toString())
        idle()
        assertEquals("NEW", orderData("o1")["status"])
    }

    @Test
    fun rejectAddsTheDriverAndTheListDropsIt() {
        driver(102)
        // The tab is opened before the order exists, so the row arrives through the list's live
        // listener.
        val list = list(startMain(), 0)
        order("o1")
        assertTrue(waitFor { pickups(list) == listOf("1 Pickup St") })
        row(list, "1 Pickup St").findViewById<Button>(R.id.button_reject).performClick()
        // A reject from a row first asks for confirmation; only the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { (orderData("o1")["rejected_order_IDs"] as List<*>?)?.contains(uid) == true })
        assertTrue(waitFor { pickups(list).isEmpty() })
        // With no rows left, the empty-state text shows, while the order's own status stays NEW.
        assertTrue(list.requireView().findViewById<TextView>(R.id.textView_ride_info).isShown)
        assertEquals("NEW", orderData("o1")["status"])
    }

    @Test
    fun startInsideTheHourPicksUpAndOpensTheMap() {
        driver(102)
        val activity = startMain()
        // An accepted order due in 30 minutes is inside the allowed hour; it is written before the
        // tab opens, so the first load already holds it.
        order("o1", mapOf("status" to "ACCEPTED", "driver_id" to uid, "ride_time" to System.currentTimeMillis() + hour / 2))
        val list = list(activity, 0)
        assertTrue(waitFor { pickups(list).isNotEmpty() })
        row(list, "1 Pickup St").findViewById<Button>(R.id.button_start).performClick()
        assertTrue(waitFor { orderData("o1")["status"] == "PICKING_UP" })
        assertTrue(waitFor { activity.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.navigation_map })
        // The map screen shows the status with a space, PICKING UP, for the PICKING_UP value, plus
        // the order's pickup address.
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.textView_status).text == "PICKING UP" })
        assertEquals("1 Pickup St", activity.findViewById<TextView>(R.id.textView_pickup).text.toString())
    }

    @Test
    fun startAnsweredAfterTheListIsGoneDoesNotCrash() {
        driver(102)
        // freshApp leaves the status at 101, and this test opens no MainDriverActivity, so 102 is
        // set by hand.
        Common.driverProfileStatus = 102
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Each list fragment is tried in turn, and the Boolean becomes the order's ride_now (false
        // for RideLaterFragment). o1 is rewritten as ACCEPTED on every pass, which undoes the
        // previous pass's PICKING_UP.
        for ((list, rideNow) in listOf(RideNowFragment() to true, RideLaterFragment() to false, ScheduledRidesFragment() to true)) {
            order("o1", mapOf("ride_now" to rideNow, "status" to "ACCEPTED", "driver_id" to uid, "ride_time" to System.currentTimeMillis() + hour / 2))
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
            assertTrue(waitFor { rows(list).isNotEmpty() })
            row(list, "1 Pickup St").findViewById<Button>(R.id.button_start).performClick()
            // The fragment is removed before the looper runs, so the start's answer arrives with
            // the list gone; the pass needs no crash, and the write still has to land.
            host.supportFragmentManager.beginTransaction().remove(list).commitNow()
            idle()
            assertEquals("PICKING_UP", orderData("o1")["status"])
        }
    }

    @Test
    fun startOutsideTheHourOrBesideTheActiveRideIsRefused() {
        driver(102)
        val now = System.currentTimeMillis()
        // later is 2 hours ahead, outside the allowed hour; active and older are past due by 5 and
        // 10 minutes, so both are inside it.
        order("later", mapOf("status" to "ACCEPTED", "driver_id" to uid, "ride_time" to now + 2 * hour,
            "pickup" to mapOf("address" to "2 Later St")))
        order("active", mapOf("status" to "ACCEPTED", "driver_id" to uid, "ride_time" to now - 5 * 60_000,
            "pickup" to mapOf("address" to "3 Active St")))
        order("older", mapOf("status" to "ACCEPTED", "driver_id" to uid, "ride_time" to now - 10 * 60_000,
            "pickup" to mapOf("address" to "4 Older St")))
        val list = list(startMain(), 0)
        assertTrue(waitFor { pickups(list).size == 3 })
        row(list, "2 Later St").findViewById<Button>(R.id.button_start).performClick()
        assertEquals("You can not start this ride. It will be active 1 hour before the ride time.", ShadowToast.getTextOfLatestToast())
        // older is inside the hour too, yet it is refused with the active-ride toast because
        // active is also accepted for this driver.
        row(list, "4 Older St").findViewById<Button>(R.id.button_start).performClick()
        assertEquals("You already have one active ride", ShadowToast.getTextOfLatestToast())
        // idle lets any stray write land before checking that neither refused start changed its
        // order.
        idle()
        assertEquals(listOf("ACCEPTED", "ACCEPTED"), listOf(orderData("later")["status"], orderData("older")["status"]))
    }

    @Test
    fun rideLaterStartsAndScheduledCancelsToo() {
        // Item 0 of the cancel list is Car trouble, from these defaults.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("Ride_Cancel_Reason_Driver" to "{\"reject_reason\":[\"Car trouble\",\"Other\"]}"))
        driver(102)
        // soon is ride-later, due in 30 minutes, and now is ride-now, an hour past due. The
        // Scheduled tab (2) is expected to list both, and Ride Later (1) only soon.
        order("soon", mapOf("ride_now" to false, "status" to "ACCEPTED", "driver_id" to uid,
            "ride_time" to System.currentTimeMillis() + hour / 2))
        order("now", mapOf("status" to "ACCEPTED", "driver_id" to uid, "ride_time" to System.currentTimeMillis() - hour,
            "pickup" to mapOf("address" to "2 Now St")))
        val activity = startMain()
        val scheduled = list(activity, 2)
        assertTrue(waitFor { pickups(scheduled).size == 2 })
        row(scheduled, "2 Now St").findViewById<Button>(R.id.button_cancel).performClick()
        // A reason other than the last one needs no typed text; the list entry itself is saved as
        // cancel_reason.
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.listView).performItemClick(null, 0, 0)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.button_cancel).performClick()
        assertTrue(waitFor { orderData("now")["cancel_reason"] == "Car trouble" })

        val later = list(activity, 1)
        assertTrue(waitFor { pickups(later) == listOf("1 Pickup St") })
        // Starting from the Ride Later tab moves the order to PICKING_UP and opens the map, just
        // as Ride Now does.
        row(later, "1 Pickup St").findViewById<Button>(R.id.button_start).performClick()
        assertTrue(waitFor { orderData("soon")["status"] == "PICKING_UP" })
        assertTrue(waitFor { activity.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.navigation_map })
    }

    @Test
    fun cancelTakesAReasonAndIsRefusedOnceStarted() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("Ride_Cancel_Reason_Driver" to
            "{\"reject_reason\":[\"Rider not reachable\",\"Other\"]}"))
        driver(102)
        // All three are due a minute ago: o1 and o2 accepted, o3 already STARTED_RIDE.
        order("o1", mapOf("status" to "ACCEPTED", "driver_id" to uid))
        order("o2", mapOf("status" to "ACCEPTED", "driver_id" to uid, "pickup" to mapOf("address" to "2 Second St")))
        order("o3", mapOf("status" to "STARTED_RIDE", "driver_id" to uid, "pickup" to mapOf("address" to "3 Started St")))
        val list = list(startMain(), 0)
        assertTrue(waitFor { pickups(list).size == 3 })

        row(list, "1 Pickup St").findViewById<Button>(R.id.button_cancel).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val cancel = dialog.findViewById<Button>(R.id.button_cancel)
        // Cancel with no reason picked is refused with a toast.
        cancel.performClick()
        assertEquals("Please select a reason", ShadowToast.getTextOfLatestToast())
        // Position 1 is Other, which needs typed text of at least 15 characters. "too short" has 9
        // and is refused with the dialog kept open; the 28-character text below passes.
        dialog.findViewById<ListView>(R.id.listView).performItemClick(null, 1, 1)
        dialog.findViewById<EditText>(R.id.editText_reason).setText("too short")
        cancel.performClick()
        assertEquals("Please enter at least 15 characters", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.editText_reason).setText("The rider asked me to cancel")
        cancel.performClick()
        assertTrue(waitFor { orderData("o1")["status"] == "CANCELLED" })
        val cancelled = orderData("o1")
        // The typed text, not the word Other, is what is saved, along with cancel_user_type driver
        // and a cancel_time within the last minute.
        assertEquals("The rider asked me to cancel", cancelled["cancel_reason"])
        assertEquals("driver", cancelled["cancel_user_type"])
        assertTrue(System.currentTimeMillis() - (cancelled["cancel_time"] as Long) < 60_000)

        row(list, "2 Second St").findViewById<Button>(R.id.button_cancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.listView).performItemClick(null, 0, 0)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.button_cancel).performClick()
        assertTrue(waitFor { orderData("o2")["cancel_reason"] == "Rider not reachable" })

        // A started ride gets a dialog titled Cancel Ride, and its status is not turned to
        // CANCELLED.
        row(list, "3 Started St").findViewById<Button>(R.id.button_cancel).performClick()
        assertEquals("Cancel Ride", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.titleTextView).text.toString())
        assertFalse(orderData("o3")["status"] == "CANCELLED")
    }
}
