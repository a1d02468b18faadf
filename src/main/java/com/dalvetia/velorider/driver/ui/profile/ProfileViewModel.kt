/*
 * Supplies the profile screen with the signed-in driver's record and a fixed settings menu.
 * Construction subscribes to that driver's Firestore document and fills the menu list at once.
 * Each later snapshot that exists replaces driver and sets taskStatus to COMPLETED. The coroutine
 * job and the snapshot registration are both held here and released together in onCleared.
 */
package com.dalvetia.velorider.driver.ui.profile

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.ListenerRegistration
import com.dalvetia.velorider.R
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Driver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileViewModel : ViewModel() {

    // ViewModel coroutine handler
    private var viewModelJob = Job()
    /**
     * Coroutines start on the main thread, so LiveData values can be set directly, and cancelling
     * viewModelJob stops every coroutine launched here.
     */
    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    val auth = FirebaseAuth.getInstance()

    private val _driver = MutableLiveData<Driver>()
    val driver: LiveData<Driver>
        get() = _driver

    private val _menus = MutableLiveData<ArrayList<SettingsMenu>>()
    val menus: LiveData<ArrayList<SettingsMenu>>
        get() = _menus

    private val _taskStatus = MutableLiveData<Int>()
    val taskStatus: LiveData<Int>
        get() = _taskStatus

    /**
     * Null until getProfile's IO block registers the listener; kept so onCleared can detach it.
     */
    private var profileListener: ListenerRegistration? = null

    init {
        // The menu list is set synchronously here, while the profile only arrives later through
        // the snapshot listener.
        getProfile()
        prepareMenus()
    }

    private fun prepareMenus() {
        val list = ArrayList<SettingsMenu>()
        list.add(SettingsMenu(R.drawable.ic_account_circle_black_24dp, "Profile Info"))
        list.add(SettingsMenu(R.drawable.ic_account_circle_black_24dp, "Account Type"))
        list.add(SettingsMenu(R.drawable.car , "Car Information"))
        list.add(SettingsMenu(R.drawable.insurance, "Insurance"))
        list.add(SettingsMenu(R.drawable.insurance, "Documents"))
        list.add(SettingsMenu(R.drawable.share_filled_round_small, "Share"))
        list.add(SettingsMenu(R.drawable.signout, "Logout"))
        // Set once, so the seven entries stay the same for the ViewModel's lifetime.
        _menus.value = list
    }

    private fun getProfile() {
        uiScope.launch {
            // Set on the main thread before switching to IO, so observers see STARTED before any
            // snapshot result.
            _taskStatus.value = STARTED
            withContext(Dispatchers.IO) {
                // Requires a signed-in user; with none, the !! throws inside the coroutine.
                val driverUid = auth.currentUser!!.uid
                profileListener = FirebaseFirestoreApiDriver.getDriverProfileUpdates(driverUid)
                    .addSnapshotListener(EventListener<DocumentSnapshot> { snapshot, e ->
                        if (e != null) {
                            // On a listen error only a warning is logged, so taskStatus stays
                            // STARTED and driver keeps its last value.
                            Log.w(TAG, "Listen failed.", e)
                            return@EventListener
                        }

                        // A document that does not exist is ignored and leaves the status
                        // unchanged, while every existing snapshot posts a new Driver and
                        // COMPLETED again.
                        if (snapshot!!.exists()) {
                            Log.d(TAG, "DocumentSnapshot data: " + snapshot.data)
                            _driver.value = snapshot.toObject(Driver::class.java)
                            _taskStatus.value = COMPLETED
                        }
                    })
            }
        }
    }


    companion object {
        /**
         * Values posted to taskStatus.
         */
        const val COMPLETED = 1
        const val IN_PROGRESS = 2
        const val STARTED = 4
        const val TAG = "ProfileViewModel"
    }


    override fun onCleared() {
        super.onCleared()
        // Cancels coroutines still running in uiScope and stops the profile listener.
        viewModelJob.cancel()
        profileListener?.remove()
    }
}
