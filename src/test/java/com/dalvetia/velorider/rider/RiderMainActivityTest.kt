/*
 * Runs the rider's main screen end to end against stored drivers, riders and orders. driver()
 * creates each driver account by signing in and straight out, so the rider, signed in last, owns
 * the session when the activity starts. The ride-now and ride-later tests then sign in as a driver
 * and read the same order back through the driver-side API and view models. Other tests cover
 * picker dialogs surviving recreation, cancelling with reasons from remote config, and which
 * screens rows and menu items open.
 */
package com.dalvetia.velorider.rider

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvetia.velorider.R
import com.dalvetia.velorider.components.MainActivity
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.driver.ui.ridelater.RideLaterViewModel
import com.dalvetia.velorider.driver.ui.ridenow.RideNowViewModel
import com.dalvetia.velorider.rider.RiderTests.doc
import com.dalvetia.velorider.rider.RiderTests.idle
import com.dalvetia.velorider.rider.RiderTests.idleUntil
import com.dalvetia.velorider.rider.RiderTests.orders
import com.dalvetia.velorider.rider.RiderTests.read
import com.dalvetia.velorider.rider.RiderTests.signIn
import com.dalvetia.velorider.rider.activities.FavouriteDriversActivity
import com.dalvetia.velorider.rider.activities.ProfileActivity
import com.dalvetia.velorider.rider.activities.RideDetailsActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class RiderMainActivityTest {

    /**
     * The uid from signIn becomes the Driver document id. Signing out at once leaves the session
     * free for the next account.
     */
    private fun driver(phone: String, city: String): String {
        val uid = signIn(phone)
        FirebaseAuth.getInstance().signOut()
        // Status 102 and a photo go on every driver. The last name is the phone's last two digits,
        // so drivers differ. The city is lower case while the form says "London", and the London
        // driver still matches.
        doc("Driver", uid).set(hashMapOf("first_name" to "Dan", "last_name" to phone.takeLast(2), "address_city" to city,
                "profile_status_code" to 102L, "profile_image_url" to "profile/$uid.jpg"))
        return uid
    }

    /**
     * Fills the three fields the ride buttons need. A ride-now click without them creates no
     * order.
     */
    private fun form(activity: MainActivity) {
        activity.findViewById<EditText>(R.id.editText_pickup).setText("1 High St")
        activity.findViewById<EditText>(R.id.editText_dropoff).setText("9 Low Rd")
        activity.findViewById<EditText>(R.id.editText_city).setText("London")
    }

    /**
     * A RecyclerView has holders only for rows it has laid out, so it scrolls first and lets a
     * frame pass. The !! fails the test if the row is still not bound.
     */
    private fun row(activity: MainActivity, list: Int, position: Int): View {
        val recycler = activity.findViewById<RecyclerView>(list)
        recycler.scrollToPosition(position)
        RiderTests.frame()
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun rideNowGoesToTheCityDriversAndRingsThem() {
        val londoner = driver("+447700900001", "london")
        val parisian = driver("+33600000002", "paris")
        val rider = signIn("+447700900123")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.button_ride_now).performClick()
        idle()
        assertTrue(orders().isEmpty())

        form(activity)
        activity.findViewById<Button>(R.id.button_ride_now).performClick()
        idle()
        val order = orders().single()
        assertEquals("NEW", order["status"])
        assertEquals(true, order["ride_now"])
        assertEquals(rider, order["rider_id"])
        // Only the London driver is eligible: matching on city excludes the Paris driver.
        assertEquals(listOf(londoner), order["eligible_drivers"])
        assertEquals("1 High St", (order["pickup"] as Map<*, *>)["address"])
        assertEquals("Ride booked", ShadowToast.getTextOfLatestToast())
        assertEquals("1 High St", row(activity, R.id.recyclerview_rides, 0).findViewById<TextView>(R.id.textView_pickup).text.toString())

        // The driver-side queries must run as the driver, so the session switches accounts.
        FirebaseAuth.getInstance().signOut()
        signIn("+447700900001")
        val popup = FirebaseFirestoreApiDriver.getNewRideNowRide(londoner).get()
        idle()
        // The London driver's new-ride query finds exactly this order. A RideNowViewModel built
        // after sign-in lists it, and the same query for the Paris driver finds nothing.
        assertEquals(1, popup.result!!.size())
        val list = RideNowViewModel()
        idleUntil { list.rides.value != null }
        assertEquals("9 Low Rd", list.rides.value!!.single().dropoff.address)
        val other = FirebaseFirestoreApiDriver.getNewRideNowRide(parisian).get()
        idle()
        assertTrue(other.result!!.isEmpty)
    }

    @Test
    fun rideLaterWithAFavouriteDriverGoesToThatDriverAlone() {
        // The favourite lives in Paris while the form says London, and the London driver is not a
        // favourite. The assertions below show that a chosen favourite replaces the city match.
        val favourite = driver("+447700900001", "paris")
        driver("+447700900002", "london")
        val rider = signIn("+447700900123")
        doc("Rider", rider).collection("FavouriteDrivers").document(favourite).set(hashMapOf("id" to favourite))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        form(activity)
        // Ticking the first favourites row selects that driver for the next order.
        row(activity, R.id.recyclerview_fav_drivers, 0).findViewById<CheckBox>(R.id.checkBox).performClick()
        // Ride later opens a date picker and, once that is confirmed, a time picker. The order is
        // written only after both are confirmed.
        activity.findViewById<Button>(R.id.button_ride_later).performClick()
        idle()
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The date picked is two days from now, at 10:30. Only day of year, hour and minute are
        // compared against ride_time.
        val time = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) }
        date.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH))
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val clock = ShadowDialog.getLatestDialog() as TimePickerDialog
        clock.updateTime(10, 30)
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val order = orders().single()
        assertEquals(false, order["ride_now"])
        assertEquals(listOf(favourite), order["fav_drivers"])
        assertEquals(listOf(favourite), order["eligible_drivers"])
        // ride_time is stored as epoch milliseconds and read back in the default time zone.
        val at = Calendar.getInstance().apply { timeInMillis = order["ride_time"] as Long }
        assertEquals(listOf(time.get(Calendar.DAY_OF_YEAR), 10, 30),
                listOf(at.get(Calendar.DAY_OF_YEAR), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)))

        FirebaseAuth.getInstance().signOut()
        signIn("+447700900001")
        // The ride-later list of the favourite driver shows the order.
        val list = RideLaterViewModel()
        idleUntil { list.rides.value != null }
        assertEquals("1 High St", list.rides.value!!.single().pickup.address)
    }

    @Test
    fun datePickerAndTimePickerOutliveARecreation() {
        signIn("+447700900123")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        form(controller.get())
        controller.get().findViewById<Button>(R.id.button_ride_later).performClick()
        idle()
        controller.recreate()
        idle()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        controller.recreate()
        idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(false, orders().single()["ride_now"])
    }

    @Test
    fun cancelNeedsAReasonAndRecordsTheRiders() {
        // Defaults are set before the activity starts. The cancel dialog lists the array under
        // "reject_reason", here two entries.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>(
                "Ride_Cancel_Reason_Rider" to """{"reject_reason":["Plans changed","Other"]}"""))
        // Two favourite drivers above the buttons: the rides list still shows its row on the default screen.
        val favourites = listOf(driver("+447700900001", "london"), driver("+447700900002", "london"))
        val rider = signIn("+447700900123")
        favourites.forEach { doc("Rider", rider).collection("FavouriteDrivers").document(it).set(hashMapOf("id" to it)) }
        // A NEW order of this rider, so its row shows a cancel button.
        doc("orders", "o1").set(hashMapOf("rider_id" to rider, "status" to "NEW", "ride_now" to true,
                "ride_time" to System.currentTimeMillis(), "pickup" to hashMapOf("address" to "1 High St"),
                "dropoff" to hashMapOf("address" to "9 Low Rd")))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Pressing cancel in the dialog with no reason picked gives a toast and leaves the status
        // as NEW.
        row(activity, R.id.recyclerview_rides, 0).findViewById<Button>(R.id.button_cancel_ride).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.button_cancel).performClick()
        idle()
        assertEquals("Please select a reason", ShadowToast.getTextOfLatestToast())
        assertEquals("NEW", read(doc("orders", "o1"))!!["status"])

        val reasons = dialog.findViewById<ListView>(R.id.listView)
        assertEquals(2, reasons.adapter.count)
        // Position 0 picks "Plans changed", the first entry in the array.
        reasons.performItemClick(null, 0, 0)
        dialog.findViewById<Button>(R.id.button_cancel).performClick()
        idle()
        val order = read(doc("orders", "o1"))!!
        // Cancelling writes the status, the reason and the user type "rider". The row stays, but
        // its cancel button is now GONE.
        assertEquals("CANCELLED", order["status"])
        assertEquals("Plans changed", order["cancel_reason"])
        assertEquals("rider", order["cancel_user_type"])
        assertEquals(View.GONE, row(activity, R.id.recyclerview_rides, 0).findViewById<Button>(R.id.button_cancel_ride).visibility)
    }

    @Test
    fun menuAndCompletedRideOpenTheirScreens() {
        val rider = signIn("+447700900123")
        // Two orders: "done" is COMPLETED with ride_time 1, and "new" is NEW with ride_time 2.
        doc("orders", "done").set(hashMapOf("rider_id" to rider, "status" to "COMPLETED", "ride_now" to true,
                "ride_time" to 1L, "pickup" to hashMapOf("address" to "a"), "dropoff" to hashMapOf("address" to "b")))
        doc("orders", "new").set(hashMapOf("rider_id" to rider, "status" to "NEW", "ride_now" to true,
                "ride_time" to 2L, "pickup" to hashMapOf("address" to "a"), "dropoff" to hashMapOf("address" to "b")))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val shadow = shadowOf(activity)
        // Row 0 holds the NEW order, and tapping it starts nothing. Row 1 is the completed one,
        // and it opens the details screen with the order id in the "ride" extra.
        row(activity, R.id.recyclerview_rides, 0).performClick()
        assertNull(shadow.nextStartedActivity)
        row(activity, R.id.recyclerview_rides, 1).performClick()
        val details = shadow.nextStartedActivity
        assertEquals(RideDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("done", details.getStringExtra("ride"))
        // Each menu item starts its own screen, and each is read with nextStartedActivity right
        // after its click.
        shadow.clickMenuItem(R.id.action_profile)
        assertEquals(ProfileActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        shadow.clickMenuItem(R.id.action_favourite_drivers)
        assertEquals(FavouriteDriversActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
    }
}
