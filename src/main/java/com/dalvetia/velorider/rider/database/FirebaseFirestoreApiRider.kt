/*
 * Wraps the Firestore paths the rider app uses. Every call starts at collection "Live", either
 * directly or through Constants.ENVIRONMENT, then document "Root", then a subcollection for
 * riders, drivers, orders or FCM tokens. Most methods return a Task that the caller must observe
 * to get the result. getRides and getAllFavouriteDrives instead return a query or collection that
 * has not run yet. FCM token documents are found with getFCMToken and removed by the document IDs
 * it returns.
 */
package com.dalvetia.velorider.rider.database

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.dalvetia.velorider.models.User
import com.dalvetia.velorider.utils.Constants

object FirebaseFirestoreApiRider {
    /**
     * Default Firestore instance, created the first time this object is accessed and shared by
     * every method below.
     */
    val db: FirebaseFirestore = FirebaseFirestore.getInstance()

    //Rider
    fun getUserProfile(uid: String) = db.collection("Live")
            .document("Root")
            .collection("Rider")
            .document(uid)
            .get()

    @JvmStatic
    fun getDriverProfile(uid: String) = db.collection("Live")
            .document("Root")
            .collection("Driver")
            .document(uid)
            .get()

    /**
     * set without merge replaces the whole rider document with data, and keys whose value is null
     * are stored as null fields.
     */
    fun setUserProfiledata(uid: String, data: HashMap<String, Any?>)
            : Task<Void> = db.collection("Live")
            .document("Root")
            .collection("Rider")
            .document(uid)
            .set(data)

    /**
     * update writes only the given keys, and its Task fails if the rider document does not exist
     * yet.
     */
    fun updateUserProfiledata(uid: String, data: HashMap<String, Any>) =
            db.collection("Live")
                    .document("Root")
                    .collection("Rider")
                    .document(uid)
                    .update(data)

    /**
     * Overload that maps the User object to fields and replaces the whole document.
     */
    fun setUserProfiledata(uid: String, data: User) = db.collection("Live")
            .document("Root")
            .collection("Rider")
            .document(uid)
            .set(data)

    /**
     * add creates a document with a generated ID, so adding the same map twice gives two
     * documents.
     */
    @JvmStatic
    fun addFCMToken(map: Map<String, Any>): Task<DocumentReference> =
            db.collection(Constants.ENVIRONMENT)
                    .document("Root")
                    .collection("FCM_Tokens")
                    .add(map)

    /**
     * A document matches only if all three fields are equal, so tokens from other platforms are
     * never returned.
     */
    @JvmStatic
    fun getFCMToken(userID: String, role: String): Task<QuerySnapshot> =
            db.collection(Constants.ENVIRONMENT)
                    .document("Root")
                    .collection("FCM_Tokens")
                    .whereEqualTo("user_id", userID)
                    .whereEqualTo("user_type", role)
                    .whereEqualTo("platform", "Android")
                    .get()

    @JvmStatic
    fun deleteFCMToken(docID:String):Task<Void> = db.collection(Constants.ENVIRONMENT)
            .document("Root")
            .collection("FCM_Tokens")
            .document(docID)
            .delete()


    /**
     * The Task's DocumentReference carries the generated ID of the new order.
     */
    @JvmStatic
    fun createOrder(data: Map<Any, Any>) = db.collection("Live")
            .document("Root")
            .collection("orders")
            .add(data)

    /**
     * Not executed here; the caller must call get() or attach a listener. Newest rides come first.
     * Firestore needs a composite index for an equality filter combined with ordering on another
     * field.
     */
    fun getRides(uid: String) = db.collection("Live")
            .document("Root")
            .collection("orders")
            .whereEqualTo("rider_id", uid)
            .orderBy("ride_time", Query.Direction.DESCENDING)

    fun updateOrder(id: String, data: Map<String, Any>) = db.collection("Live")
            .document("Root")
            .collection("orders")
            .document(id)
            .update(data)

    /**
     * The result may hold zero drivers or several with the same code.
     */
    fun getDriverUsingDriverCode(code: String) = db.collection("Live")
            .document("Root")
            .collection("Driver")
            .whereEqualTo("driver_code", code)
            .get()

    /**
     * druid is both the document ID and its "id" field, so favouriting the same driver again
     * overwrites one entry and never duplicates it.
     */
    fun setFavouriteDriver(uid: String, druid: String): Task<Void> {
        val map = hashMapOf("id" to druid)
        return db.collection("Live")
                .document("Root")
                .collection("Rider")
                .document(uid)
                .collection("FavouriteDrivers")
                .document(druid)
                .set(map)

    }

    fun getAllFavouriteDrives(uid: String) = db.collection("Live")
            .document("Root")
            .collection("Rider")
            .document(uid)
            .collection("FavouriteDrivers")

    /**
     * Exact string match on address_city, so the case and spelling must match the stored value.
     */
    fun getDriversFor(city: String) = db.collection("Live")
            .document("Root")
            .collection("Driver")
            .whereEqualTo("address_city", city).get()
}
