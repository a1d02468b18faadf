/*
 * Keeps a driver's list of scheduled ride orders and their active ride in step with Firestore, and
 * writes the driver's accept, reject and cancel decisions back. On construction it opens two
 * snapshot listeners. The scheduled-rides listener filters each snapshot into a fresh list that it
 * publishes through rides. The active-ride listener overwrites activeRide. taskStatus goes to
 * STARTED when work begins and to COMPLETED when a listener fails or delivers, or when a write
 * finishes. Both listener registrations are kept so that onCleared can detach them after
 * cancelling the coroutine scope.
 */
package com.dalvetia.velorider.driver.ui.scheduledrides

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.models.User
import java.security.SecureRandom
import java.text.DecimalFormat
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScheduledRidesViewModel : ViewModel() {
    companion object {
        const val TAG = "ScheduledRidesViewModel"
        /**
         * Values pushed into taskStatus; IN_PROGRESS is only set while a scheduled-rides snapshot
         * is being filtered.
         */
        const val COMPLETED = 1
        const val IN_PROGRESS = 2
        const val STARTED = 4
    }

    val auth = FirebaseAuth.getInstance()

    /**
     * Parent of every coroutine launched from uiScope, so cancelling it in onCleared stops any
     * launch still pending.
     */
    private var viewModelJob = Job()
    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    private val _rides = MutableLiveData<LinkedList<Order>?>()
    val rides: LiveData<LinkedList<Order>?>
        get() = _rides

    /**
     * Starts as an empty Order and is replaced by each document of every active-ride snapshot, so
     * with several documents the last one iterated is kept. It is a plain property rather than
     * LiveData, so nothing is notified when it changes.
     */
    var activeRide = Order()
    private var activeRideListener: ListenerRegistration? = null
    private var ridesListener: ListenerRegistration? = null

    private val _taskStatus = MutableLiveData<Int>()
    val taskStatus: LiveData<Int>
        get() = _taskStatus

    /**
     * Both listeners start here, and each asserts auth.currentUser with !!, so a user must be
     * signed in before this ViewModel is created.
     */
    init {
        getActiveRide()
        getAllNewRides()
    }

    private fun getActiveRide() {
        uiScope.launch {
            _taskStatus.value = STARTED

            withContext(Dispatchers.IO) {

                val active =
                    FirebaseFirestoreApiDriver.getActiveRide(auth.currentUser!!.uid)
                // The registration is stored so onCleared can remove it; until then the callback
                // runs again on every change to the query.
                activeRideListener = active.addSnapshotListener { snapshots, e ->
                    if (e != null) {
                        Log.w("RideLaterViewModel", "Listen failed.", e)
                        _taskStatus.value = COMPLETED
                        return@addSnapshotListener
                    }

                    for (document in snapshots!!.documents) {
                        Log.d("RideLaterViewModel", "${document.id} => ${document.data}")
                        val order = document.toObject(Order::class.java)!!
                        // The document id is copied into both _id and id because the Firestore
                        // document body does not supply it.
                        order._id = document.id
                        order.id = document.id
                        activeRide = order
                    }
                }
            }
        }
    }

    private fun getAllNewRides() {
        uiScope.launch {
            _taskStatus.value = STARTED

            withContext(Dispatchers.IO) {
                val scheduledRidesQuery = FirebaseFirestoreApiDriver.getScheduledRides(auth.currentUser!!.uid)

                ridesListener = scheduledRidesQuery.addSnapshotListener { snapshots, e ->
                    if (e != null) {
                        Log.w(TAG, "Listen failed.", e)
                        _taskStatus.value = COMPLETED
                        return@addSnapshotListener
                    }

                    // A new list is built for each snapshot, so rides deleted or reassigned in
                    // Firestore disappear from the published list instead of piling up.
                    val linkedList = LinkedList<Order>()
                    _taskStatus.value =
                        IN_PROGRESS

                    for (document in snapshots!!) {
                        // Each document is parsed and filtered inside its own try, so one document
                        // that fails is printed and skipped while the rest are still published.
                        try {
                            val ride = document.toObject(Order::class.java)
                            Log.d(TAG, "Order  : $ride")
                            ride._id = document.id
                            // Rides with favourite drivers are only offered to those drivers
                            if (!ride.fav_drivers.isNullOrEmpty()) {
                                if(ride.fav_drivers!!.contains(auth.currentUser?.uid)){
                                    Log.d(TAG, "Current cites in CA: ${document.id}")

                                    if (ride.rejected_order_IDs.isNullOrEmpty()) {
                                        if(ride.driver_id.isNullOrEmpty()) {
                                            linkedList.add(ride)
                                            Log.d(TAG, "Current cites in CA: ${document.id}")
                                        }else if(ride.driver_id == auth.currentUser!!.uid){
                                            linkedList.add(ride)
                                            Log.d(TAG, "Current cites in CA: ${document.id}")
                                        }
                                    }else{
                                        if(!ride.rejected_order_IDs!!.contains(auth.currentUser?.uid)){
                                            if(ride.driver_id.isNullOrEmpty()) {
                                                linkedList.add(ride)
                                                Log.d(TAG, "Current cites in CA: ${document.id}")
                                            }else if(ride.driver_id == auth.currentUser!!.uid){
                                                linkedList.add(ride)
                                                Log.d(TAG, "Current cites in CA: ${document.id}")
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                if (ride.rejected_order_IDs.isNullOrEmpty()) {
                                    if(ride.driver_id.isNullOrEmpty()) {
                                        linkedList.add(ride)
                                        Log.d(TAG, "Current cites in CA: ${document.id}")
                                    }else if(ride.driver_id == auth.currentUser!!.uid){
                                        linkedList.add(ride)
                                        Log.d(TAG, "Current cites in CA: ${document.id}")
                                    }
                                }else{
                                    if(ride.rejected_order_IDs!!.contains(auth.currentUser?.uid)){
                                        Log.d(TAG, "Rejected : ${document.id}")
                                    }else {
                                        if(ride.driver_id.isNullOrEmpty()) {
                                            linkedList.add(ride)
                                            Log.d(TAG, "Current cites in CA: ${document.id}")
                                        }else if(ride.driver_id == auth.currentUser!!.uid){
                                            linkedList.add(ride)
                                            Log.d(TAG, "Current cites in CA: ${document.id}")
                                        }
                                    }
                                }
                            }

                        }
                        catch (e : Exception){
                            e.printStackTrace()
                        }
                    }
                    // The list is published only after every document has been checked, and then
                    // status becomes COMPLETED.
                    _rides.value = linkedList
                    _taskStatus.value = COMPLETED
                    Log.d(TAG, "Current cites in CA: $linkedList")
                    Log.d(TAG, "Current cites in CA: ${rides.value}")
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the job first stops any pending launch, and the removes then stop the
        // Firestore callbacks.
        viewModelJob.cancel()
        activeRideListener?.remove()
        ridesListener?.remove()
    }

    fun acceptRide(
        ride: Order,
        json: String
    ) {
        _taskStatus.value = STARTED
        uiScope.launch {
            withContext(Dispatchers.IO) {
                // The result is zero-padded to four digits, for example 42 becomes "0042". Because
                // it is stored with toInt, otp holds 42 and the padding is not kept.
                val randomNumber = DecimalFormat("0000").format(SecureRandom().nextInt(9999))
                // json is parsed with Jackson into a User, and only its device_id is carried into
                // the new Driver attached to the ride.
                val user: User = ObjectMapper().readValue(json, User::class.java)
                val driver = Driver()
                driver.device_id = user.device_id
                // The caller's Order is changed in place before the write, so the caller sees the
                // accepted state even if the update later fails.
                ride.status = "ACCEPTED"
                ride.driver_id = auth.currentUser?.uid
                ride.driver = driver
                ride.otp = randomNumber.toInt()
                ride.updated_at = System.currentTimeMillis()
                FirebaseFirestoreApiDriver.updateRide(ride)
                    .addOnCompleteListener {
                        _taskStatus.value =
                            COMPLETED
                    }
            }
        }
    }

    fun rejectRide(ride: Order) {
        _taskStatus.value = STARTED
        uiScope.launch {
            withContext(Dispatchers.IO) {
                // The current uid is passed along. getAllNewRides hides any ride whose
                // rejected_order_IDs contains that uid.
                FirebaseFirestoreApiDriver.rejectRide(
                    ride,
                    auth.currentUser?.uid
                ).addOnCompleteListener {
                    _taskStatus.value =
                        COMPLETED
                }
            }
        }
    }

    fun cancelRide(ride: Order, reason: String) {
        _taskStatus.value = STARTED
        uiScope.launch {
            withContext(Dispatchers.IO) {
                // Marks the ride as cancelled by the driver with the current time. The caller's
                // Order is changed in place before updateRide writes it.
                ride.status = "CANCELLED"
                ride.cancel_reason = reason
                ride.cancel_time = System.currentTimeMillis()
                ride.cancel_user_type = "driver"
                FirebaseFirestoreApiDriver.updateRide(ride)
                    .addOnCompleteListener {
                        _taskStatus.value =
                            COMPLETED
                    }
            }
        }
    }
}
