/*
 * Shows one past ride: the pickup and drop-off addresses from the stored order, the driver's name
 * from the driver profile, and the times, duration and distance from the tracking trip. onCreate
 * reads the ride ID from the launching intent and loads the order. On success, getDriverDetails
 * loads the driver, and only when the order carries a trip ID does it query DraneTecViews for the
 * trip. Each stage runs inside the previous one's callback, so a missing order, driver or trip
 * stops the chain and leaves the later views unset.
 */
package com.dalvetia.velorider.rider.activities

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.dranetec.sdk.views.DraneTecViews
import com.dranetec.sdk.views.QueryResultHandler
import com.dranetec.sdk.views.dao.Trip
import com.dalvetia.velorider.R
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.rider.database.FirebaseFirestoreApiRider
import com.dalvetia.velorider.utils.DraneTecUtils
import com.dalvetia.velorider.utils.TextFormatUtils
import org.json.JSONObject

class RideDetailsActivity: AppCompatActivity() {

    private lateinit var auth: FirebaseAuth
    private lateinit var db: FirebaseFirestore
    /**
     * Created in onCreate with the application context and the key from DraneTecUtils. The trip
     * lookup dereferences it with !!, which relies on onCreate having run first.
     */
    var draneTecViews: DraneTecViews? = null
    private lateinit var rideId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ride_details)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        db = FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()
        draneTecViews = DraneTecViews.getInstance(applicationContext, DraneTecUtils.getPubKey(this))
        val extras = intent.extras
        // If the extra is missing, Kotlin's nullable toString turns it into the string "null", and
        // that string is then used as the document ID.
        rideId = extras?.getString("ride").toString()
        val docRef =
            db.collection("Live").document("Root")
                .collection("orders")


        docRef.document(rideId)
            .get()
            .addOnSuccessListener { document ->
                if (document != null) {
                    Log.d(TAG, "DocumentSnapshot data: ${document.data}")
                    val order: Order? = document.toObject(Order::class.java)
                    // Both ID fields are filled from the document ID, not from the stored data.
                    order?.id = document.id
                    order?._id = document.id
                    findViewById<TextView>(R.id.textView_pickup).text = order?.pickup?.address
                    findViewById<TextView>(R.id.textView_dropoff).text = order?.dropoff?.address
                    getDriverDetails(order)
                } else {
                    Log.d(TAG, "No such document")
                }
            }
            .addOnFailureListener { exception ->
                Log.d(TAG, "get failed with ", exception)
            }
    }

    private fun getDriverDetails(order: Order?) {
        // Returns without effect when the order or its driver_id is null. Otherwise the same Order
        // object is later changed in the callback by attaching the Driver.
        if(order!=null && order.driver_id!=null) {
            FirebaseFirestoreApiRider.getDriverProfile(order.driver_id!!)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val document = task.result
                        if (document!!.exists()) {
                            Log.d(TAG, "DocumentSnapshot data: ${document.data}")
                            val driver: Driver? = document.toObject(Driver::class.java)
                            order.driver = driver
                            // The string templates turn a null driver or a missing name into the
                            // text "null", for example "null null" when the driver object is null.
                            findViewById<TextView>(R.id.textView_name).text =
                                "${driver?.first_name}" + " " + "${driver?.last_name}"

                            // isEmpty treats both null and "" as empty, so the trip query runs
                            // only for a non-empty trip ID.
                            if(!TextUtils.isEmpty(order.trip_id)){
                                draneTecViews!!.getTrip(order.trip_id, object:
                                    QueryResultHandler<Trip> {
                                    override fun onQueryResult(trip: Trip?) {
                                        // The trip is serialized to JSON so its fields can be read
                                        // by name. All lookups are inside the try block, so a null
                                        // trip or a missing time stops there and leaves the views
                                        // not yet set unchanged.
                                        try {
                                            val json = mapper.writeValueAsString(trip)
                                            val jObject = JSONObject(json)
                                            Log.d(TAG,json)
                                            findViewById<TextView>(R.id.textView_pickup_time).text = TextFormatUtils.getFormatedDateTime(jObject.getString("startedAt"))
                                            findViewById<TextView>(R.id.textView_dropoff_time).text = TextFormatUtils.getFormatedDateTime(jObject.getString("completedAt"))
                                            // Only distance is checked before reading. If duration
                                            // is absent, getInt throws and the catch leaves both
                                            // the total time and distance views unset. Distance is
                                            // shown unrounded with no space before Miles; for
                                            // example, 5000 meters comes out as roughly 3.107.
                                            if (jObject.getJSONObject("summary").has("distance")) {
                                                findViewById<TextView>(R.id.textView_total_time).text = (getDurationString(jObject.getJSONObject("summary").getInt("duration")))
                                                findViewById<TextView>(R.id.textView_distance).text = (getMiles(jObject.getJSONObject("summary").getInt("distance"))).toString()+"Miles"

                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                    override fun onQueryFailure(exception: Exception) {
                                    }
                                }
                                )
                            }

                        } else {
                            Log.d(TAG, "No such document")
                        }
                    } else {
                        Log.d(TAG, "get failed with ", task.exception)
                    }
                }
        }
    }

    /**
     * One Jackson mapper is built with the activity and reused for every trip result. Property
     * initializers run at construction, so it exists before onCreate even though it is declared
     * below it.
     */
    val mapper = ObjectMapper()


    /**
     * Converts meters to statute miles by a fixed factor, so 1609 meters gives about 0.9998.
     */
    fun getMiles(meters:Int):Double{
        return meters * 0.000621371192
    }

    /**
     * Splits the seconds into hours, minutes and seconds with integer division. For example, 3725
     * gives 1, 2 and 5, shown as 01 : 02 : 05. Hours are not capped, so 360000 seconds shows as
     * 100 : 00 : 00.
     */
    fun getDurationString(time_secs: Int): String
    {
        val hours = time_secs / 3600
        val minutes = time_secs % 3600 / 60
        val seconds = time_secs % 60

        return twoDigitString(hours) + " : " + twoDigitString(minutes) + " : " + twoDigitString(seconds)
    }

    /**
     * Pads values from 0 to 9 with a leading zero and returns 10 and above unchanged.
     */
    private fun twoDigitString(number: Int): String
    {
        if (number == 0)
        {
            return "00"
        }

        if (number / 10 == 0)
        {
            return "0$number"
        }

        return number.toString()
    }
    /**
     * Closes the screen when the toolbar's up button is pressed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                supportFinishAfterTransition()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    companion object {
        private  val TAG = "MyRidesActivity"
    }
}
