/*
 * Wraps the Firebase Firestore and Storage calls for the driver app. Every Firestore path starts
 * at the Live collection's Root document and then goes to Driver, orders, FCM_Tokens or
 * company_list. Methods return either a reference or query for the caller to read or listen to, or
 * the pending Task of a write that the caller watches for completion. Ride queries pair a status
 * filter with eligible_drivers or driver_id and sort by ride_time, newest first. The object holds
 * the Firebase SDK instances that all methods share.
 */
package com.dalvetia.velorider.driver.database

import android.graphics.Bitmap
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.models.User
import java.io.ByteArrayOutputStream

/**
 * The SDK instances are fetched once, when the object is first used, and reused by every call.
 */
object FirebaseFirestoreApiDriver {

    private val auth = FirebaseAuth.getInstance()
    /**
     * Public so that other code can build its own paths on the same Firestore instance.
     */
    val db = FirebaseFirestore.getInstance()
    private var storage = FirebaseStorage.getInstance()

    /**
     * Reads the same Driver document as getDriverProfile with a single get, not a listener.
     */
    fun getUserProfile(uid: String): Task<DocumentSnapshot> {
        return db.collection("Live")
            .document("Root")
            .collection("Driver")
            .document(uid)
            .get()
    }

    @JvmStatic
    fun getDriverProfile(uid: String): Task<DocumentSnapshot> {
        return db.collection("Live")
            .document("Root")
            .collection("Driver")
            .document(uid)
            .get()
    }

    /**
     * With merge, only the keys in data are written and the other fields are kept. The document is
     * created if it is missing.
     */
    fun setUserProfiledata(uid: String, data: HashMap<String,Any>): Task<Void> {
        return db.collection("Live")
            .document("Root")
            .collection("Driver")
            .document(uid)
            .set(data, SetOptions.merge())
    }

    /**
     * Unlike the merge set above, update fails if the Driver document does not exist yet.
     */
    fun updateUserProfiledata(uid: String, data: HashMap<String,Any>): Task<Void> {
        return db.collection("Live")
            .document("Root")
            .collection("Driver")
            .document(uid)
            .update(data)
    }

    /**
     * Without merge, this replaces the whole document with the fields mapped from the User.
     */
    fun setUserProfiledata(uid: String, data: User): Task<Void> {
        return db.collection("Live")
            .document("Root")
            .collection("Driver")
            .document(uid)
            .set(data)
    }

    /**
     * add generates a new document id on each call, so calling it twice stores the same token
     * twice.
     */
    @JvmStatic
    fun addFCMToken(map: Map<String, Any>): Task<DocumentReference> {
        return db.collection("Live")
            .document("Root")
            .collection("FCM_Tokens")
            .add(map)
    }

    /**
     * Each call creates a new order with a generated id, which the returned reference carries.
     */
    @JvmStatic
    fun createOrder(data: Map<Any, Any>): Task<DocumentReference> {
        return db.collection("Live")
            .document("Root")
            .collection("orders")
            .add(data)
    }

    fun getCompanies(): CollectionReference {
      return  db.collection("Live")
            .document("Root")
            .collection("company_list")
    }
    /**
     * A null id becomes the string "null" and refers to a document of that name instead of
     * throwing.
     */
    fun getCompany(id: String?): DocumentReference {
      return  db.collection("Live")
            .document("Root")
            .collection("company_list")
          .document(id.toString())
    }

    /**
     * Encodes the bitmap as a JPEG at quality 100 fully in memory and uploads it to path under the
     * bucket root, where it overwrites any existing object.
     */
    fun saveImage(path: String, bitmap: Bitmap): UploadTask {
        val mStorageRef = storage.getReference()
        val imageRef = mStorageRef.child(path)
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        return imageRef.putBytes(stream.toByteArray())
    }

    /**
     * Replaces the entire Driver document with the Driver object's fields.
     */
    fun setUserProfileData(uid: String, user: Driver): Task<Void> {
        return db.collection("Live")
            .document("Root")
            .collection("Driver")
            .document(uid)
            .set(user)
    }

    /**
     * Like setUserProfileData, this is a full set that replaces the document rather than merging
     * fields.
     */
    fun updateUserProfileData(uid: String, data: Driver): Task<Void> {
        return db.collection("Live")
            .document("Root")
            .collection("Driver")
            .document(uid)
            .set(data)
    }

    /**
     * Matches rides offered to this driver, through eligible_drivers, that are ride-now and in any
     * status from NEW through REACHED_DROPOFF. Because it filters on several fields and orders by
     * ride_time, Firestore needs a composite index for it.
     */
    fun getRideNowRides(userID:String): Query {
        return db.collection("Live")
            .document("Root")
            .collection("orders")
            .whereEqualTo("ride_now", true)
            .whereIn("status", listOf("NEW", "ACCEPTED", "PICKING_UP", "REACHED_PICKUP", "STARTED_RIDE",
                "DROPPING_OFF", "REACHED_DROPOFF"))
            .whereArrayContains("eligible_drivers",userID)
            .orderBy("ride_time", Query.Direction.DESCENDING)
    }

    /**
     * Has no ride_now filter, so it returns ride-now and ride-later orders alike.
     */
    fun getScheduledRides(userID:String): Query {
        return db.collection("Live")
            .document("Root")
            .collection("orders")
            .whereIn("status", listOf("NEW", "ACCEPTED", "PICKING_UP", "REACHED_PICKUP", "STARTED_RIDE",
                "DROPPING_OFF", "REACHED_DROPOFF"))
            .whereArrayContains("eligible_drivers",userID)
            .orderBy("ride_time", Query.Direction.DESCENDING)
    }

    /**
     * A whereIn with only "NEW" behaves like an equality filter. This limits the results to offers
     * no one has taken yet.
     */
    fun getNewRideNowRide(userID:String):Query {
        return db.collection("Live")
            .document("Root")
            .collection("orders")
            .whereEqualTo("ride_now", true)
            .whereIn("status", listOf("NEW"))
            .whereArrayContains("eligible_drivers",userID)
            .orderBy("ride_time", Query.Direction.DESCENDING)

    }

    /**
     * The ride-later counterpart of getRideNowRides, selected by ride_now being false.
     */
    fun getRideLaterRides(userID:String): Query {
        return db.collection("Live")
            .document("Root")
            .collection("orders")
            .whereEqualTo("ride_now", false)
            .whereIn("status", listOf("NEW", "ACCEPTED", "PICKING_UP", "REACHED_PICKUP", "STARTED_RIDE",
                "DROPPING_OFF", "REACHED_DROPOFF"))
            .whereArrayContains("eligible_drivers",userID)
            .orderBy("ride_time", Query.Direction.DESCENDING)
    }

    /**
     * The ride-later counterpart of getNewRideNowRide.
     */
    fun getNewRideLaterRide(userID:String):Query {
        return db.collection("Live")
            .document("Root")
            .collection("orders")
            .whereEqualTo("ride_now", false)
            .whereIn("status", listOf("NEW"))
            .whereArrayContains("eligible_drivers",userID)
            .orderBy("ride_time", Query.Direction.DESCENDING)
    }

    /**
     * Selects by assigned driver_id, not eligible_drivers, so it lists only rides this driver had
     * taken.
     */
    fun getCanceledRides(uid: String?): Query {
        return db.collection("Live")
            .document("Root")
            .collection("orders")
            .whereEqualTo("driver_id", uid)
            .whereIn("status", listOf("CANCELLED"))
            .orderBy("ride_time", Query.Direction.DESCENDING)
    }

    fun getCompletedRides(uid: String?): Query {
        return db.collection("Live")
            .document("Root")
            .collection("orders")
            .whereEqualTo("driver_id", uid)
            .whereIn("status", listOf("COMPLETED"))
            .orderBy("ride_time", Query.Direction.DESCENDING)
    }

    /**
     * set without merge replaces the whole order with this Order. Any field changed elsewhere
     * since the Order was read is overwritten.
     */
    fun updateRide(ride: Order): Task<Void> {
        return db.collection("Live")
            .document("Root")
            .collection("orders")
            .document(ride._id)
            .set(ride)
    }

    /**
     * arrayUnion adds uid only if it is absent, so repeated rejects leave one entry. update fails
     * if the order document is gone.
     */
    fun rejectRide(ride: Order,uid: String?): Task<Void> {
        return db.collection("Live")
            .document("Root")
            .collection("orders")
            .document(ride._id)
            .update("rejected_order_IDs", FieldValue.arrayUnion(uid))
    }

    /**
     * Returns the reference without reading it, so the caller can attach a snapshot listener for
     * live profile changes.
     */
    @JvmStatic
    fun getDriverProfileUpdates(uid: String):DocumentReference{
        return db.collection("Live")
            .document("Root")
            .collection("Driver")
            .document(uid)
    }

    // Filters on the signed-in driver rather than the given uid.
    fun getActiveRide(uid: String): Query {
      // Throws if no driver is signed in. The inequality on ride_time has to share its field with
      // the first orderBy. A ride may be started from one hour before its ride_time, so rides due
      // within the next hour count too; limit(1) yields the latest of them still in progress.
      return  db.collection("Live")
          .document("Root")
          .collection("orders")
          .whereEqualTo("driver_id", auth.currentUser!!.uid)
          .whereIn("status", listOf("ACCEPTED", "PICKING_UP", "REACHED_PICKUP", "STARTED_RIDE",
              "DROPPING_OFF", "REACHED_DROPOFF"))
          .whereLessThan("ride_time", System.currentTimeMillis() + 60 * 60 * 1000)
          .orderBy("ride_time", Query.Direction.DESCENDING)
          .limit(1)
    }


}
