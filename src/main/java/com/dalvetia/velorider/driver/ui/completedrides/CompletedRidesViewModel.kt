/*
 * Streams the signed-in driver's completed rides from Firestore and exposes them as LiveData,
 * along with a load status. Creating the view model starts the query: a coroutine on the main
 * dispatcher sets STARTED and switches to IO to register a snapshot listener. Each snapshot then
 * builds a new filtered list and publishes it before setting COMPLETED. The listener registration
 * is kept so that onCleared can detach it.
 */
package com.dalvetia.velorider.driver.ui.completedrides

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.EventListener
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

class CompletedRidesViewModel : ViewModel(){

    companion object{
        const val TAG = "RideLaterViewModel"
        /**
         * Status codes read by the fragment: STARTED shows the progress bar, COMPLETED hides it,
         * and IN_PROGRESS is set while a snapshot is being read.
         */
        const val STARTED = 4
        const val IN_PROGRESS = 2
        const val COMPLETED = 1
    }

    val auth = FirebaseAuth.getInstance()

    private val viewModelJob = Job()
    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    private var _rides = MutableLiveData<LinkedList<Order>>()

    val rides: LiveData<LinkedList<Order>>
        get() = _rides

    private var _taskStatus = MutableLiveData<Int>()
    val taskStatus: LiveData<Int>
        get() = _taskStatus

    private var ridesListener: ListenerRegistration? = null

    init {
        getAllNewRides()
    }

    private fun getAllNewRides() {
        uiScope.launch {
            _taskStatus.value = STARTED

            withContext(Dispatchers.IO) {
                val currentUser = auth.currentUser

                val ridesRef = FirebaseFirestoreApiDriver.getCompletedRides(currentUser?.uid)

                ridesListener = ridesRef.addSnapshotListener (EventListener<QuerySnapshot> { snapshot, e ->
                    if (e != null) {
                        Log.w(TAG, "Listen failed.", e)
                        // An error also ends with COMPLETED, so the progress bar is hidden even
                        // though no list is published.
                        _taskStatus.value = COMPLETED
                        return@EventListener
                    }

                    // A new list is built for each snapshot, so each event replaces the whole
                    // published list rather than appending to it.
                    val completedRides = LinkedList<Order>()

                    _taskStatus.value = IN_PROGRESS

                    if (snapshot != null) {
                        for (doc in snapshot) {
                            val order = doc.toObject(Order::class.java)
                            order._id = doc.id
                            // Keep unassigned rides and rides assigned to the signed-in driver.
                            if(order.driver_id.isNullOrEmpty()){
                                completedRides.add(order)
                            } else{
                                val currentUser = auth.currentUser!!
                                // Example: with uid abc, orders whose driver_id is null, empty or
                                // abc are kept, and an order whose driver_id is xyz is dropped.
                                if(order.driver_id == currentUser.uid){
                                    completedRides.add(order)
                                }
                            }

                        }
                        _rides.value = completedRides
                        _taskStatus.value = COMPLETED
                        Log.d(TAG, "Current cites in CA: $completedRides")
                        Log.d(TAG, "Current cites in CA: ${rides.value}")

                    } else {
                        throw NullPointerException()
                    }
                })
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the job stops the coroutine, and removing the registration stops further
        // snapshot callbacks into this view model.
        viewModelJob.cancel()
        ridesListener?.remove()
    }
}
