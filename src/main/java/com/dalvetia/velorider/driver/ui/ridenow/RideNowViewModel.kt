/*
 * Keeps a driver's view of ride orders in sync with Firestore and lets the driver accept, reject
 * or cancel them. Construction starts two snapshot listeners: one copies the driver's active order
 * into activeRide, and one filters the open orders for this driver and publishes them through
 * rides. The write methods change an Order and hand it to FirebaseFirestoreApiDriver. All
 * operations report through the single taskStatus stream, so an observer sees the latest
 * STARTED/IN_PROGRESS/COMPLETED but cannot tell which operation it belongs to. onCleared stops
 * both listeners and the coroutine scope.
 */
package com.dalvetia.velorider.driver.ui.ridenow

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.models.User
import java.security.SecureRandom
import java.text.DecimalFormat
import java.util.LinkedList
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RideNowViewModel : ViewModel() {

    /**
     * Status codes pushed into taskStatus: STARTED before work, IN_PROGRESS while a snapshot is
     * being filtered, COMPLETED after a listener error, a finished filter pass or a finished
     * write.
     */
    companion object {
        const val COMPLETED = 1
        const val IN_PROGRESS = 2
        const val STARTED = 4
        const val TAG = "RideNowViewModel"
    }

    /**
     * The listeners dereference currentUser with !!, so a signed-in user is a precondition for
     * constructing this ViewModel; otherwise the launched coroutine throws NullPointerException.
     */
    val auth: FirebaseAuth = FirebaseAuth.getInstance()

    private var viewModelJob: CompletableJob = Job()
    /**
     * Coroutines start on the main thread, which lets them assign LiveData.value directly;
     * cancelling viewModelJob in onCleared cancels anything still pending here.
     */
    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)



    private val _rides = MutableLiveData<LinkedList<Order>>()
    val rides: LiveData<LinkedList<Order>> get() = _rides
    /**
     * Overwritten by every document in each active-ride snapshot, so with several matches the last
     * one wins, and an empty snapshot leaves the previous value (initially a blank Order).
     */
    var activeRide: Order = Order()
    private var activeRideListener: ListenerRegistration? = null
    private var ridesListener: ListenerRegistration? = null

    private val _taskStatus = MutableLiveData<Int>()
    val taskStatus: LiveData<Int> get() = _taskStatus

    /**
     * Both listeners start as soon as the ViewModel exists, before any observer attaches; LiveData
     * keeps the latest value for late observers.
     */
    init {
        getActiveRide()
        getAllNewRides()
    }




    /* Get active rides for the user */
    private fun getActiveRide() {
        uiScope.launch {
            _taskStatus.value = STARTED

            withContext(Dispatchers.IO) {
                // The registration is kept so onCleared can detach it; Firestore delivers the
                // callbacks on the main thread, which is why they can set LiveData values
                // directly.
                activeRideListener = FirebaseFirestoreApiDriver.getActiveRide(auth.currentUser!!.uid).addSnapshotListener(object :
                    EventListener<QuerySnapshot> {
                    override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {
                        if (error != null) {
                            Log.w("RideLaterViewModel", "Listen failed.", error)
                            // A failed listen only ends the task status; activeRide keeps whatever
                            // it last held.
                            _taskStatus.value = COMPLETED
                            return
                        }

                        for (document in value!!.documents) {
                            Log.d("RideLaterViewModel", document.id + " => " + document.data)
                            val activeRide = document.toObject(Order::class.java)!!
                            // Both identifier fields are filled from the document id because
                            // toObject does not copy the id into the model.
                            activeRide._id = document.id
                            activeRide.id = document.id
                            this@RideNowViewModel.activeRide = activeRide
                        }
                    }
                })
            }
        }
    }


    /* Get all newly added rides for the current driver */
    private fun getAllNewRides() {
        uiScope.launch {
            _taskStatus.value = STARTED

            withContext(Dispatchers.IO) {
                ridesListener = FirebaseFirestoreApiDriver.getRideNowRides(auth.currentUser!!.uid).addSnapshotListener (object :
                    EventListener<QuerySnapshot> {
                    override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {
                        if (error != null) {
                            Log.w(TAG, "Listen failed.", error)
                            _taskStatus.value = COMPLETED
                            return
                        }

                        // A new list is built for every snapshot, so each update replaces the
                        // whole published list instead of patching it.
                        var filteredRides = LinkedList<Order>()

                        _taskStatus.value = IN_PROGRESS

                        // Net rule of the nested checks: keep a ride when fav_drivers is empty or
                        // contains this uid, this uid is not in rejected_order_IDs, and driver_id
                        // is empty or equals this uid. Example: fav_drivers [A, B], no rejections,
                        // no driver_id: driver B sees it, driver C does not.
                        value!!.forEach {
                            // A document that fails to map or check is skipped with a stack trace
                            // while the rest of the snapshot is still processed.
                            try {
                                var ride = it.toObject(Order::class.java)
                                Log.d(TAG, "Order  : " + ride)
                                ride._id = it.id
                                if (!ride.fav_drivers.isNullOrEmpty()) {
                                    if (ride.fav_drivers!!.contains(auth.currentUser?.uid)) {
                                        Log.d(TAG, "Current cites in CA: ${it.id}")
                                        if (!ride.rejected_order_IDs.isNullOrEmpty()) {
                                            if (!ride.rejected_order_IDs!!.contains(auth.currentUser?.uid)) {
                                                if (ride.driver_id.isNullOrEmpty()) {
                                                    filteredRides.add(ride)
                                                    Log.d(TAG, "Current cites in CA: ${it.id}")
                                                } else if (ride.driver_id!! == auth.currentUser!!.uid) {
                                                    filteredRides.add(ride)
                                                    Log.d(
                                                        TAG,
                                                        "Current cites in CA: ${it.id}"
                                                    )
                                                }
                                            }
                                        } else {
                                            if (ride.driver_id.isNullOrEmpty()) {
                                                filteredRides.add(ride)
                                                Log.d(
                                                    TAG,
                                                    "Current cites in CA: ${it.id}"
                                                )
                                            } else if (ride.driver_id!! == auth.currentUser!!.uid) {
                                                filteredRides.add(ride)
                                                Log.d(
                                                    TAG,
                                                    "Current cites in CA: ${it.id}"
                                                )
                                            }
                                        }
                                    }
                                } else if (!ride.rejected_order_IDs.isNullOrEmpty()) {
                                    if (ride.rejected_order_IDs!!.contains(auth.currentUser?.uid)) {
                                        Log.d(TAG, "Rejected : ${it.id}")
                                    } else if (ride.driver_id.isNullOrEmpty()) {
                                        filteredRides.add(ride)
                                        Log.d(
                                            TAG,
                                            "Current cites in CA: ${it.id}"
                                        )
                                    } else if (ride.driver_id!! == auth.currentUser!!.uid) {
                                        filteredRides.add(ride)
                                        Log.d(TAG, "Current cites in CA: ${it.id}")
                                    }
                                } else {
                                    if (ride.driver_id.isNullOrEmpty()) {
                                        filteredRides.add(ride)
                                        Log.d(TAG, "Current cites in CA: ${it.id}")
                                    } else if (ride.driver_id!! == auth.currentUser!!.uid) {
                                        filteredRides.add(ride)
                                        Log.d(
                                            TAG,
                                            "Current cites in CA: ${it.id}"
                                        )
                                    }
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }

                        // The list is published before COMPLETED, so an observer reacting to
                        // COMPLETED already sees the new rides.
                        _rides.value = filteredRides
                        _taskStatus.value = COMPLETED

                        Log.d(TAG, "Current cites in CA: ${filteredRides}")
                        Log.d(
                            TAG,
                            "Current cites in CA: ${rides.value}"
                        )
                    }
                })
            }
        }
    }



    /**
     * Removing the registrations stops Firestore callbacks that would otherwise outlive the
     * ViewModel and keep writing to its LiveData.
     */
    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
        activeRideListener?.remove()
        ridesListener?.remove()
    }


    /**
     * Marks the given order as accepted by this driver, attaches a Driver built from the
     * serialized user's device_id, adds a four-digit code and saves it.
     */
    fun acceptRide(ride: Order, json: String) {

        // Set synchronously before launching, so the caller must be on the main thread.
        _taskStatus.value = STARTED

        uiScope.launch {
            withContext(Dispatchers.IO) {
                val random = SecureRandom().nextInt(9999)
                // nextInt(9999) gives 0 to 9998, and the format pads it to four digits, e.g. 42
                // becomes "0042". The parseInt below turns it back into 42.
                val otp = DecimalFormat("0000").format(random)


                // json is read with Jackson as a User; only its device_id is copied into the
                // Driver that is stored on the order.
                val currentUser = ObjectMapper().readValue(json, User::class.java)

                var user = Driver()
                user.device_id = currentUser.device_id

                // The caller's Order instance is changed in place, so any list holding it shows
                // these values even before the write finishes.
                ride.status = "ACCEPTED"
                ride.driver_id = auth.currentUser?.uid
                ride.driver = user
                ride.otp = Integer.parseInt(otp)
                ride.updated_at = System.currentTimeMillis()

                // addOnCompleteListener fires on both success and failure, so COMPLETED signals
                // only that the write ended, not that it succeeded.
                FirebaseFirestoreApiDriver.updateRide(ride).addOnCompleteListener {
                    _taskStatus.value = COMPLETED
                }
            }
        }

    }


    /**
     * The rejection itself is left to FirebaseFirestoreApiDriver.rejectRide; the uid passed is
     * null when nobody is signed in.
     */
    fun rejectRide(ride: Order) {
        _taskStatus.value = STARTED

        uiScope.launch {
            withContext(Dispatchers.IO) {
                FirebaseFirestoreApiDriver.rejectRide(ride, auth.currentUser?.uid).addOnCompleteListener {
                    _taskStatus.value = COMPLETED

                }
            }
        }
    }




    /* Update the order as cancel  */
    fun cancelRide(ride: Order, reason: String) {
        _taskStatus.value = STARTED
        uiScope.launch { 
            withContext(Dispatchers.IO) {
                ride.status = "CANCELLED"
                ride.cancel_reason = reason
                ride.cancel_time = System.currentTimeMillis()
                // Marks the cancellation as coming from the driver side of the order.
                ride.cancel_user_type = "driver"
                FirebaseFirestoreApiDriver.updateRide(ride).addOnCompleteListener {
                    _taskStatus.value = COMPLETED
                }
            }
        }
    }


}
