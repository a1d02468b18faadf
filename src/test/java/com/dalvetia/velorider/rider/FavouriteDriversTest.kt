/*
 * Drives the favourite-drivers screen against Driver and Rider documents written through the
 * RiderTests helpers. Adding by code goes through a dialog: empty input is refused at once, and an
 * unknown code is refused after lookup with the dialog left open. A known code stores an entry
 * holding only the driver's id and adds a row. The second test shows that favourites with no
 * Driver document are left out, that the adaptor passes the tapped row's Driver to its callback,
 * and that the list stops updating once the activity is destroyed.
 */
package com.dalvetia.velorider.rider

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvetia.velorider.R
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.rider.RiderTests.doc
import com.dalvetia.velorider.rider.RiderTests.idle
import com.dalvetia.velorider.rider.RiderTests.read
import com.dalvetia.velorider.rider.RiderTests.signIn
import com.dalvetia.velorider.rider.activities.FavouriteDriversActivity
import com.dalvetia.velorider.rider.adaptors.FavDriversAdaptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FavouriteDriversTest {

    @Test
    fun addsADriverByCodeAndRefusesEmptyAndUnknownCodes() {
        val rider = signIn("+447700900123")
        doc("Driver", "d1").set(hashMapOf("first_name" to "Dan", "last_name" to "Driver", "phone" to "+447700900001",
                "driver_code" to "AB12CD", "profile_image_url" to "profile/d1.jpg"))
        // setup() takes the activity through create, start and resume, and idle() lets the first
        // load of favourites settle before the menu is used.
        val activity = Robolectric.buildActivity(FavouriteDriversActivity::class.java).setup().get()
        idle()
        shadowOf(activity).clickMenuItem(R.id.add)
        val dialog = ShadowDialog.getLatestDialog()
        val code = dialog.findViewById<EditText>(R.id.editText_code)
        val add = dialog.findViewById<Button>(R.id.button2)

        // With the code field empty, the toast comes before any lookup. Nothing is written in
        // either failing case.
        add.performClick()
        assertEquals("Please enter valid code.", ShadowToast.getTextOfLatestToast())
        code.setText("ZZ99ZZ")
        add.performClick()
        idle()
        assertEquals("Driver Code In Invalid", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // The favourite entry is keyed by the driver's document id, so a refused code leaves that
        // document absent, which reads as null.
        assertNull(read(doc("Rider", rider).collection("FavouriteDrivers").document("d1")))

        code.setText("AB12CD")
        add.performClick()
        idle()
        assertEquals("Driver Added in your favourites.", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
        // The stored entry holds nothing but the id. The row shows first and last name joined by
        // one space.
        assertEquals(mapOf("id" to "d1"), read(doc("Rider", rider).collection("FavouriteDrivers").document("d1")))
        val row = activity.findViewById<RecyclerView>(R.id.recyclerview_fav_driver).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Dan Driver", row.findViewById<TextView>(R.id.textView_name).text.toString())
    }

    @Test
    fun missingDriversAreSkippedRowsTakeTapsAndTheListStopsAtDestroy() {
        val rider = signIn("+447700900123")
        for (id in listOf("d1", "d2")) doc("Driver", id).set(hashMapOf("first_name" to id, "profile_image_url" to "p/$id.jpg"))
        val favourites = doc("Rider", rider).collection("FavouriteDrivers")
        // "gone" has no Driver document, so two favourites yield only one row.
        for (id in listOf("gone", "d1")) favourites.document(id).set(hashMapOf("id" to id))
        val controller = Robolectric.buildActivity(FavouriteDriversActivity::class.java).setup()
        idle()
        val recycler = controller.get().findViewById<RecyclerView>(R.id.recyclerview_fav_driver)
        assertEquals(1, recycler.adapter!!.itemCount)

        val tapped = ArrayList<String?>()
        // A standalone adaptor isolates the tap: binding position 0 and clicking its view calls
        // the lambda with that row's Driver.
        val adaptor = FavDriversAdaptor(listOf(Driver(first_name = "d1", profile_image_url = "p/d1.jpg"))) { tapped.add(it.first_name) }
        val holder = adaptor.createViewHolder(recycler, 0).also { adaptor.bindViewHolder(it, 0) }
        holder.itemView.performClick()
        assertEquals(listOf("d1"), tapped)

        // Once the activity is destroyed, a new favourite must leave the count at 1, so the
        // activity's listener has to be removed when it is destroyed.
        controller.destroy()
        favourites.document("d2").set(hashMapOf("id" to "d2"))
        idle()
        assertEquals(1, recycler.adapter!!.itemCount)
    }
}
