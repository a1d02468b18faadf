/*
 * Shows the signed-in rider's rides and favourite drivers live, and turns the booking form into an
 * order document. onCreate wires both lists to adaptors that share the activity's ArrayLists,
 * opens two Firestore snapshot listeners, and loads the cancel reasons from Remote Config into
 * Common. Ride now books at the current time, while ride later runs the shared rideTime calendar
 * through a date picker and then a time picker before booking. A booking goes to the chosen
 * favourite drivers or, with none chosen, to every driver found for the city. Both listeners are
 * removed in onDestroy.
 */
package com.dalvetia.velorider.components

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dalvetia.velorider.R
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.rider.activities.FavouriteDriversActivity
import com.dalvetia.velorider.rider.activities.ProfileActivity
import com.dalvetia.velorider.rider.adaptors.FavDriverRideAdaptor
import com.dalvetia.velorider.rider.adaptors.RideHistoryAdaptor
import com.dalvetia.velorider.rider.database.FirebaseFirestoreApiRider
import com.dalvetia.velorider.rider.fragments.DatePickerFragment
import com.dalvetia.velorider.rider.fragments.TimePickerFragment
import com.dalvetia.velorider.utils.CancelDialog
import com.dalvetia.velorider.utils.Common
import com.dalvetia.velorider.utils.Constants
import com.dalvetia.velorider.utils.ItemClickListener
import com.dalvetia.velorider.utils.lower
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

/**
 * The rider's home: books a ride now or later and lists the rider's rides.
 */
class MainActivity : AppCompatActivity(), ItemClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private lateinit var auth: FirebaseAuth
    private val rides = ArrayList<Order>()
    private lateinit var ridesAdaptor: RideHistoryAdaptor
    private val favDrivers = ArrayList<Driver>()
    private lateinit var favAdaptor: FavDriverRideAdaptor
    /**
     * Shared by onDateSet and onTimeSet and kept across bookings. Seconds and milliseconds are
     * never set, so they keep the values from when the activity was created.
     */
    private val rideTime: Calendar = Calendar.getInstance()
    /**
     * Kept so that onDestroy can remove the listeners; each stays null until getRides or
     * getFavouriteDrivers runs.
     */
    private var ridesListener: ListenerRegistration? = null
    private var favListener: ListenerRegistration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        auth = FirebaseAuth.getInstance()

        // The adaptor holds the same rides list that the snapshot listener rebuilds, so
        // notifyDataSetChanged alone refreshes it; its callback opens the cancel flow for a tapped
        // order.
        ridesAdaptor = RideHistoryAdaptor(rides) { order -> cancelRide(order) }
        findViewById<RecyclerView>(R.id.recyclerview_rides).apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = ridesAdaptor
        }
        // The selection lives in favAdaptor: onItemClick passes taps to it, and bookRide reads
        // getSelectedItems from it.
        favAdaptor = FavDriverRideAdaptor(favDrivers, ArrayList(), this)
        findViewById<RecyclerView>(R.id.recyclerview_fav_drivers).apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = favAdaptor
        }

        findViewById<Button>(R.id.button_ride_now).setOnClickListener {
            bookRide(true, System.currentTimeMillis())
        }
        findViewById<Button>(R.id.button_ride_later).setOnClickListener {
            DatePickerFragment(this, rideTime).show(supportFragmentManager, "date")
        }

        // getRides and getFavouriteDrivers assert a signed-in user with !!, so opening this screen
        // without one throws.
        getRides()
        getFavouriteDrivers()
        getCancelReasons()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_rider, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_profile -> {
                startActivity(Intent(this, ProfileActivity::class.java))
                return true
            }
            R.id.action_favourite_drivers -> {
                startActivity(Intent(this, FavouriteDriversActivity::class.java))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onItemClick(view: View, position: Int) {
        favAdaptor.setSelection(position)
    }

    /**
     * The month arrives zero-based from DatePicker, which is what Calendar.set expects; the time
     * picker opens next and writes into the same calendar.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        rideTime.set(year, month, dayOfMonth)
        TimePickerFragment(this, rideTime).show(supportFragmentManager, "time")
    }

    /**
     * For example, hourOfDay 14 and minute 30 put 14:30 on the picked day, and that instant in
     * epoch milliseconds is booked as a ride later.
     */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        rideTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
        rideTime.set(Calendar.MINUTE, minute)
        bookRide(false, rideTime.timeInMillis)
    }

    private fun getRides() {
        ridesListener = FirebaseFirestoreApiRider.getRides(auth.currentUser!!.uid)
                .addSnapshotListener(EventListener<QuerySnapshot> { value, e ->
                    if (e != null) {
                        Log.w(TAG, "Listen failed.", e)
                        return@EventListener
                    }
                    // Each snapshot replaces the whole list; on an error the handler returns
                    // early, so the previous rides stay on screen.
                    rides.clear()
                    for (document in value!!) {
                        val order = document.toObject(Order::class.java)
                        // The document id is kept in _id because cancelRide updates the order by
                        // it.
                        order._id = document.id
                        rides.add(order)
                    }
                    ridesAdaptor.notifyDataSetChanged()
                })
    }

    private fun getFavouriteDrivers() {
        favListener = FirebaseFirestoreApiRider.getAllFavouriteDrives(auth.currentUser!!.uid)
                .addSnapshotListener(EventListener<QuerySnapshot> { value, e ->
                    if (e != null) {
                        Log.w(TAG, "Listen failed.", e)
                        return@EventListener
                    }
                    // The list is emptied at once and refilled as each driver profile arrives, so
                    // drivers appear in the order their fetches complete rather than in snapshot
                    // order.
                    favDrivers.clear()
                    favAdaptor.notifyDataSetChanged()
                    for (doc in value!!) {
                        // Favourite entries without a string id field are skipped, as are ids
                        // whose profile does not convert to a Driver.
                        val id = doc.getString("id") ?: continue
                        FirebaseFirestoreApiRider.getDriverProfile(id).addOnSuccessListener { document ->
                            val driver = document.toObject(Driver::class.java) ?: return@addOnSuccessListener
                            driver.id = document.id
                            favDrivers.add(driver)
                            favAdaptor.notifyDataSetChanged()
                        }
                    }
                })
    }

    private fun getCancelReasons() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                try {
                    // Expects the key to hold a JSON object whose reject_reason is an array, so
                    // {"reject_reason":["Late","Changed plans"]} yields two reasons. A parse or
                    // cast failure throws before the clear, so the previous reasons stay, and a
                    // failed fetch also leaves them unchanged.
                    val reasons = JSONObject(remoteConfig.getString("Ride_Cancel_Reason_Rider"))["reject_reason"] as JSONArray
                    Common.riderCancellationReasons.clear()
                    for (i in 0 until reasons.length()) {
                        Common.riderCancellationReasons.add(reasons[i].toString())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A ride with a chosen favourite driver goes to that driver alone; otherwise to every driver
     * of the city.
     */
    private fun bookRide(rideNow: Boolean, time: Long) {
        val pickup = findViewById<EditText>(R.id.editText_pickup)
        val dropoff = findViewById<EditText>(R.id.editText_dropoff)
        val city = findViewById<EditText>(R.id.editText_city)
        // Fields are checked in the order pickup, dropoff, city, and only the first one that is
        // blank after trimming gets the error; city is required even when a favourite driver is
        // chosen.
        for (field in listOf(pickup, dropoff, city)) {
            if (TextUtils.isEmpty(field.text.toString().trim())) {
                field.error = getString(R.string.rider_required)
                return
            }
        }
        // Copied at call time so that later selection changes cannot alter this order; the same
        // list is stored as fav_drivers.
        val favourite = ArrayList(favAdaptor.getSelectedItems())
        // Every booking starts with status NEW and an empty rejected_order_IDs, and ride_time is
        // epoch milliseconds taken from either the click or the pickers.
        val order = hashMapOf<Any, Any>(
                "rider_id" to auth.currentUser!!.uid,
                "status" to "NEW",
                "ride_now" to rideNow,
                "ride_time" to time,
                "pickup" to hashMapOf("address" to pickup.text.toString().trim()),
                "dropoff" to hashMapOf("address" to dropoff.text.toString().trim()),
                "fav_drivers" to favourite,
                "rejected_order_IDs" to ArrayList<String>()
        )
        if (favourite.isNotEmpty()) {
            order["eligible_drivers"] = favourite
            createOrder(order)
            return
        }
        // The city is trimmed and passed through lower before the query. eligible_drivers becomes
        // the matching document ids, and an empty result still creates an order; a failed query
        // only logs, so no order is written.
        FirebaseFirestoreApiRider.getDriversFor(city.text.toString().trim().lower())
                .addOnSuccessListener { result ->
                    order["eligible_drivers"] = result.map { it.id }
                    createOrder(order)
                }
                .addOnFailureListener { e -> Log.w(TAG, "Error getting drivers", e) }
    }

    /**
     * Success shows a toast; failure only logs, so the rider sees no message when the write fails.
     */
    private fun createOrder(order: Map<Any, Any>) {
        FirebaseFirestoreApiRider.createOrder(order)
                .addOnSuccessListener {
                    Toast.makeText(this, R.string.rider_ride_booked, Toast.LENGTH_SHORT).show()
                }
                .addOnFailureListener { e -> Log.w(TAG, "Error booking ride", e) }
    }

    /**
     * Tapping the dialog's button with no reason chosen returns early and leaves the dialog open.
     * Otherwise the dialog closes, and the order, found by its _id, gets status CANCELLED with the
     * reason, the time and the rider user type; the result of the write is not observed.
     */
    private fun cancelRide(order: Order) {
        CancelDialog.show(this, Common.riderCancellationReasons, View.OnClickListener {
            val reason = CancelDialog.selectedReason(this) ?: return@OnClickListener
            CancelDialog.dismiss()
            FirebaseFirestoreApiRider.updateOrder(order._id, hashMapOf<String, Any>(
                    "status" to "CANCELLED",
                    "cancel_reason" to reason,
                    "cancel_time" to System.currentTimeMillis(),
                    "cancel_user_type" to Constants.userTypeRider
            ))
        })
    }

    /**
     * Removing the registrations stops snapshot callbacks into this activity once it is destroyed.
     */
    override fun onDestroy() {
        ridesListener?.remove()
        favListener?.remove()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "MainActivity"
    }
}
