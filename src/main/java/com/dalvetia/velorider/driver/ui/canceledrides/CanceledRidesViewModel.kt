/*
 * Keeps a live list of canceled rides for the signed-in driver and exposes it to the UI along with
 * a loading status. Construction starts the load: a coroutine sets the status to STARTED and
 * registers a Firestore snapshot listener. That listener's callback rebuilds the whole list on
 * each change and then sets the status to COMPLETED. onCleared stops both the coroutine and the
 * listener.
 */
package com.dalvetia.velorider.driver.ui.canceledrides

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Order
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CanceledRidesViewModel : ViewModel() {
    /**
     * Only the snapshot callback writes this, and each event replaces it with a new list instead
     * of editing the old one.
     */
    var _rides = MutableLiveData<LinkedList<Order>>()
    val rides: LiveData<LinkedList<Order>>
        get() = _rides
    /**
     * Holds one of the companion codes: STARTED when the load is launched, IN_PROGRESS while a
     * snapshot is read, and COMPLETED after the list is published or a listen error arrives.
     */
    var _taskStatus = MutableLiveData<Int>()
    val taskStatus: LiveData<Int>
        get() = _taskStatus

    val auth: FirebaseAuth = FirebaseAuth.getInstance()
    /**
     * Kept so that onCleared can detach the listener; it stays null until the IO block has
     * registered it.
     */
    private var ridesListener: ListenerRegistration? = null

    // The scope has to exist before the initial load is launched
    private var viewModelJob = Job()
    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    init {
        getAllNewRides()
    }

    companion object {
        const val COMPLETED = 1
        const val IN_PROGRESS = 2
        const val STARTED = 4
        const val TAG = "RideLaterViewModel"
    }

    /**
     * The query is registered as a listener rather than fetched once, so the callback runs again
     * for each later change to its results until the registration is removed.
     */
    private fun getAllNewRides() {
        uiScope.launch {
            _taskStatus.value = STARTED
            withContext(Dispatchers.IO) {
                ridesListener = FirebaseFirestoreApiDriver.getCanceledRides(auth.currentUser?.uid)
                    .addSnapshotListener(object : EventListener<QuerySnapshot?> {
                        override fun onEvent(
                            payload: QuerySnapshot?,
                            error: FirebaseFirestoreException?
                        ) {
                            if (error != null) {
                                Log.w(TAG, "Listen failed.", error)
                                _taskStatus.value = COMPLETED
                                return
                            }
                            val allRides = LinkedList<Order>()
                            _taskStatus.value = IN_PROGRESS
                            for (doc in payload!!) {
                                val order = doc.toObject(Order::class.java)
                                // The document id is written into _id after mapping, replacing
                                // whatever value the mapping left there.
                                order._id = doc.id
                                // Keeps unassigned orders (driver_id null or empty) and orders
                                // assigned to the current user. For example, with uid "d1", orders
                                // with driver_id "" or "d1" are kept and one with "d2" is dropped.
                                if (order.driver_id.isNullOrEmpty()) {
                                    allRides.add(order)
                                } else if (order.driver_id == auth.currentUser!!.uid) {
                                    allRides.add(order)
                                }
                            }
                            _rides.value = allRides
                            _taskStatus.value = COMPLETED
                            Log.d(TAG, "Current cites in CA: $allRides")
                            Log.d(TAG, "Current cites in CA: ${rides.value}")
                        }
                    })
            }
        }

    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the load coroutine if it is still running when the ViewModel is discarded, and
        // stops the rides listener.
        viewModelJob.cancel()
        ridesListener?.remove()
    }
}
