/*
 * Keeps a driver's list of scheduled orders and the driver's current active order up to date from
 * two Firestore snapshot listeners, which are attached when the view model is created. It also
 * offers accept, reject and cancel actions that write back through FirebaseFirestoreApiDriver. The
 * listeners and all three actions report progress through one shared taskStatus LiveData, using
 * the integer codes in the companion object. Listener registrations are kept in fields so
 * onCleared can remove them. A signed-in FirebaseAuth user is needed at construction, because both
 * listeners read currentUser's uid with a non-null assertion.
 */
package com.dalvetia.velorider.driver.ui.ridelater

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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RideLaterViewModel : ViewModel() {
    /**
     * The uid is read from this instance each time a callback or action runs, so it always belongs
     * to whichever user is signed in at that moment.
     */
    val auth = FirebaseAuth.getInstance()
    private val viewModelJob = Job()
    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)
    /**
     * Each rides snapshot replaces this with a newly built list instead of changing the old one,
     * so observers always receive the full filtered set.
     */
    private val _rides = MutableLiveData<LinkedList<Order>>()
    val rides: LiveData<LinkedList<Order>>
        get() = _rides
    /**
     * Starts as an empty Order and is overwritten by the active-ride listener; if a snapshot holds
     * no documents, the previous value stays.
     */
    var activeRide: Order = Order()
    private var activeRideListener: ListenerRegistration? = null
    private var ridesListener: ListenerRegistration? = null
    /**
     * Every task in this class writes here, so the latest value shows only the most recent change
     * from any of them, not the state of one particular request.
     */
    private val _taskStatus = MutableLiveData<Int>()
    val taskStatus: LiveData<Int>
        get() = _taskStatus

    /**
     * STARTED is set when a task begins, IN_PROGRESS while a rides snapshot is being filtered, and
     * COMPLETED when a snapshot is handled, a listen fails or a write finishes.
     */
    companion object {
        const val STARTED = 4
        const val TAG = "RideLaterViewModel"
        const val COMPLETED = 1
        const val IN_PROGRESS = 2
    }

    /**
     * Both listeners are attached right away, so rides and activeRide begin filling before any
     * observer subscribes.
     */
    init {
        observeActiveRide()
        getAllNewRides()
    }

    /**
     * Only the registration of the listener runs inside the IO context; snapshot events arrive
     * later through the callback.
     */
    private fun observeActiveRide() {
        uiScope.launch {
            _taskStatus.value = STARTED
            withContext(Dispatchers.IO) {
                // auth.currentUser!! throws if no user is signed in, and that failure ends the
                // launched coroutine.
                activeRideListener = FirebaseFirestoreApiDriver.getActiveRide(auth.currentUser!!.uid).addSnapshotListener(object : EventListener<QuerySnapshot> {
                    override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {
                        // On a listen error the status becomes COMPLETED and activeRide is left
                        // alone, so the last known active ride remains.
                        if (error != null) {
                            Log.w(TAG, "Listen failed.", error)
                            _taskStatus.value = COMPLETED
                            return
                        }
                        // Each document overwrites activeRide in turn, so when several match, the
                        // last document in the snapshot wins; both _id and id are set to the
                        // document ID.
                        for (doc in value!!.documents) {
                            Log.d(TAG, doc.id + " => " + doc.data)
                            val order = doc.toObject(Order::class.java)!!
                            order._id = doc.id
                            order.id = doc.id
                            activeRide = order
                        }
                    }
                })
            }
        }
    }

    private fun getAllNewRides() {
        uiScope.launch {
            _taskStatus.value = STARTED
            withContext(Dispatchers.IO) {
                ridesListener = FirebaseFirestoreApiDriver.getRideLaterRides(auth.currentUser!!.uid).addSnapshotListener(object : EventListener<QuerySnapshot> {
                    override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {
                        if (error != null) {
                            Log.w(TAG, "Listen failed.", error)
                            _taskStatus.value = COMPLETED
                            return
                        }
                        // A new list is built for each snapshot, so rides that leave the query or
                        // fail the filter disappear from the next published value.
                        val list = LinkedList<Order>()
                        _taskStatus.value = IN_PROGRESS
                        // Keep rides meant for this driver (or open to all), not rejected by them,
                        // and either unassigned or assigned to them.
                        for (doc in value!!) {
                            // Worked example with uid "c": an order with fav_drivers ["a","b"] is
                            // skipped whatever else it holds. One with empty fav_drivers,
                            // rejected_order_IDs ["a"] and an empty driver_id is kept. The same
                            // order with driver_id "a" is skipped.
                            try {
                                val order = doc.toObject(Order::class.java)
                                order._id = doc.id
                                val favDrivers = order.fav_drivers
                                if (!favDrivers.isNullOrEmpty()) {
                                    if (favDrivers.contains(auth.currentUser?.uid)) {
                                        Log.d("RideNowViewModel", "Current cites in CA: " + doc.id)
                                        val rejected_orders = order.rejected_order_IDs
                                        if (!rejected_orders.isNullOrEmpty()) {
                                            if (!rejected_orders.contains(auth.currentUser?.uid)) {
                                                if (order.driver_id.isNullOrEmpty()) {
                                                    list.add(order)
                                                    Log.d("RideNowViewModel", "Current cites in CA: " + doc.id)
                                                } else {
                                                    if (order.driver_id == auth.currentUser!!.uid) {
                                                        list.add(order)
                                                        Log.d("RideNowViewModel", "Current cites in CA: " + doc.id)
                                                    }
                                                }
                                            }
                                        } else {
                                            if (order.driver_id.isNullOrEmpty()) {
                                                list.add(order)
                                                Log.d("RideNowViewModel", "Current cites in CA: " + doc.id)
                                            } else {
                                                if (order.driver_id == auth.currentUser!!.uid) {
                                                    list.add(order)
                                                    Log.d("RideNowViewModel", "Current cites in CA: " + doc.id)
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    val rejected_orders = order.rejected_order_IDs
                                    if (rejected_orders.isNullOrEmpty()) {
                                        if (order.driver_id.isNullOrEmpty()) {
                                            list.add(order)
                                            Log.d("RideNowViewModel", "Current cites in CA: " + doc.id)
                                        } else {
                                            if (order.driver_id == auth.currentUser!!.uid) {
                                                list.add(order)
                                                Log.d("RideNowViewModel", "Current cites in CA: " + doc.id)
                                            }
                                        }
                                    } else {
                                        if (rejected_orders.contains(auth.currentUser?.uid)) {
                                            Log.d("RideNowViewModel", "Rejected : " + doc.id)
                                        } else {
                                            if (order.driver_id.isNullOrEmpty()) {
                                                list.add(order)
                                                Log.d("RideNowViewModel", "Current cites in CA: " + doc.id)
                                            } else {
                                                if (order.driver_id == auth.currentUser!!.uid) {
                                                    list.add(order)
                                                    Log.d("RideNowViewModel", "Current cites in CA: " + doc.id)
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // A document that fails conversion or filtering is skipped, and
                                // the rest of the snapshot is still processed.
                                e.printStackTrace()
                            }
                        }
                        // The list is published after the loop, so observers get one update per
                        // snapshot rather than one per order.
                        _rides.setValue(list)
                        _taskStatus.value = COMPLETED
                        Log.d(TAG, "Current cites in CA: $list")
                        Log.d(TAG, "Current cites in CA: " + rides.value)
                    }
                })
            }
        }
    }

    /**
     * Marks the ride accepted by the current driver and attaches a Driver that carries only the
     * device_id parsed from the JSON User. It then stamps updated_at and writes the whole order
     * back with updateRide.
     */
    fun acceptRide(ride: Order, json: String) {
        // Set before launching, so observers see STARTED even before the coroutine runs.
        _taskStatus.value = STARTED
        uiScope.launch {
            withContext(Dispatchers.IO) {
                val df = DecimalFormat("0000")
                // nextInt(9999) yields 0 to 9998, and the "0000" format pads it to four digits: 42
                // becomes "0042", which toInt turns back into 42 for the otp field.
                val number: Int = SecureRandom().nextInt(9999)
                val formatted = df.format(number)
                // Jackson throws if the JSON does not map onto User; that happens inside the
                // coroutine, before any field of ride is changed.
                val user = ObjectMapper().readValue(json, User::class.java)
                val driver = Driver()
                driver.device_id = user.device_id
                ride.status = "ACCEPTED"
                ride.driver_id = auth.currentUser?.uid
                ride.driver = driver
                ride.otp = formatted.toInt()
                ride.updated_at = System.currentTimeMillis()
                // The completion listener fires on success and on failure alike, so COMPLETED does
                // not show whether the update was stored.
                FirebaseFirestoreApiDriver.updateRide(ride).addOnCompleteListener {
                    _taskStatus.value = COMPLETED
                }
            }
        }
    }

    /**
     * The rejection is handed to FirebaseFirestoreApiDriver.rejectRide with the current uid; the
     * ride object itself is not changed here.
     */
    fun rejectRide(ride: Order) {
        _taskStatus.value = STARTED
        uiScope.launch {
            withContext(Dispatchers.IO) {
                // auth.currentUser?.uid passes null if nobody is signed in.
                FirebaseFirestoreApiDriver.rejectRide(ride, auth.currentUser?.uid).addOnCompleteListener {
                    _taskStatus.value = COMPLETED
                }
            }
        }
    }

    /**
     * The passed ride is changed in place before it is written, so the caller's object shows the
     * cancellation even if the write fails.
     */
    fun cancelRide(ride: Order, reason: String) {
        _taskStatus.value = STARTED
        uiScope.launch {
            withContext(Dispatchers.IO) {
                ride.status = "CANCELLED"
                ride.cancel_reason = reason
                ride.cancel_time = System.currentTimeMillis()
                // Marks the driver as the side that cancelled; status and all cancel fields go out
                // together in one updateRide call.
                ride.cancel_user_type = "driver"
                FirebaseFirestoreApiDriver.updateRide(ride).addOnCompleteListener {
                    _taskStatus.value = COMPLETED
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels coroutines still queued on uiScope; snapshot listeners are not registered
        // through this job, so they are removed on their own.
        viewModelJob.cancel()
        // remove() stops further snapshot callbacks for each registration, and the ?. calls skip
        // any listener that was never registered.
        activeRideListener?.remove()
        ridesListener?.remove()
    }
}
