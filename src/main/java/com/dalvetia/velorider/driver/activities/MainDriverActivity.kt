/*
 * Hosts the driver's main screen: a bottom navigation bar over a navigation host, plus three
 * Firestore snapshot listeners started in onCreate. Those listeners follow the signed-in driver's
 * profile document and new ride-now and ride-later orders. Profile updates store the status code
 * and image in Common, and that status later gates acceptRide and rejectRide, which update the
 * order on the IO dispatcher through a coroutine scope shared by all instances. With fine location
 * granted, the location request and settings check run at once; otherwise the permissions fragment
 * is shown and onRequestPermissionsResult resumes the flow. Listeners are detached in onDestroy,
 * and any open dialog is dismissed on pause.
 */
package com.dalvetia.velorider.driver.activities

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.dranetec.sdk.DraneTec
import com.dalvetia.velorider.MySharedPreferences
import com.dalvetia.velorider.R
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.models.Order
import com.dalvetia.velorider.models.User
import com.dalvetia.velorider.utils.Common
import com.dalvetia.velorider.utils.DialogInfo
import com.dalvetia.velorider.utils.DraneTecUtils
import java.security.SecureRandom
import java.text.DecimalFormat
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Entry screen for a signed-in driver; every listener below is keyed to the current user's uid, so
 * none is attached when no user is signed in.
 */
class MainDriverActivity : AppCompatActivity() {

    /**
     * Assigned twice in onCreate; the graph-based configuration assigned last is the one
     * onSupportNavigateUp uses.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Handles for the three snapshot listeners, kept so onDestroy can detach them; each stays null
     * if no user was signed in when onCreate ran.
     */
    private var profileListener: ListenerRegistration? = null
    private var rideNowListener: ListenerRegistration? = null
    private var rideLaterListener: ListenerRegistration? = null
    /**
     * Initialised only inside createLocationRequest, so reading it before that call throws.
     */
    private lateinit var locationRequest: LocationRequest
    /**
     * Built at the end of createLocationRequest.
     */
    private var locationCallback: LocationCallback? = null
    private val mFirebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()


    companion object {
        const val TAG = "MainDriverActivity"
        // Request code passed to startResolutionForResult when the location settings check fails
        // with a resolvable error.
        const val REQUEST_CHECK_SETTINGS = 55

        // Held in the companion, so the job and the scope built on it are shared by every instance
        // of this activity; work launched on uiScope starts on the main thread.
        private var activityJob: CompletableJob = Job()
        private val uiScope = CoroutineScope(activityJob + Dispatchers.Main)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_driver)
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        // The three listeners are attached before navigation is set up; each does nothing unless a
        // user is signed in.
        getProfile()
        getRideNow()
        getRideLater()
        val navController = findNavController(R.id.nav_host_fragment)
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfigurationTop = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_home, R.id.navigation_map, R.id.navigation_notifications, R.id.navigation_profile
            )
        ).setOpenableLayout(null).setFallbackOnNavigateUpListener { false }.build()
        appBarConfiguration = appBarConfigurationTop

        // The action bar treats the four bottom-bar destinations as top level, so none of them
        // shows an up arrow.
        setupActionBarWithNavController(navController, appBarConfigurationTop)
        navView.setupWithNavController(navController)

        val graph = navController.graph
        // Built from the whole graph, which treats only the graph's start destination as top
        // level; the action bar keeps the configuration it was given above, so this one affects
        // onSupportNavigateUp only.
        val appBarConfiguration = AppBarConfiguration.Builder(
            graph
        )
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        this.appBarConfiguration = appBarConfiguration
        Log.d("MainDriverActivity", MySharedPreferences.get(this).getString("user", ""))
        // Syncs device settings on the SDK instance built from the key that
        // DraneTecUtils.getPubKey returns for this context.
        val ht = DraneTec.getInstance(DraneTecUtils.getPubKey(this))
        ht.syncDeviceSettings()
        Log.d(TAG,"hypertrackpublisherkey : "+ DraneTecUtils.getPubKey(this))
        // With fine location already granted, the location setup runs straight away; otherwise the
        // permissions fragment opens and createLocationRequest waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            createLocationRequest()
        } else {
            startPermissionsRequest()
        }

        // On a successful fetch, the string parameter is parsed as a JSON object whose
        // reject_reason array becomes the list; a failed fetch leaves the list untouched.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if(task.isSuccessful){
                try{
                    val jsonObject = JSONObject(mFirebaseRemoteConfig.getString("Ride_Cancel_Reason_Driver"))
                    // Clearing only after the JSON parses means malformed JSON keeps the previous
                    // list, but a missing or non-array reject_reason throws after the clear and
                    // leaves the list empty.
                    Common.driverCancellationReasons.clear()
                    // Example: {"reject_reason":["Too far","Busy"]} yields two entries, in array
                    // order, each taken through toString.
                    for(i in 0 until (jsonObject["reject_reason"] as JSONArray).length()){
                        Common.driverCancellationReasons.add((jsonObject["reject_reason"] as JSONArray)[i].toString())
                    }

                }catch (e:Exception){e.printStackTrace()}

            }
        }

        // Channels exist only from API 26; creating one with an ID that is already registered does
        // not reset its earlier importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "Velo"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(getString(R.string.default_notification_channel_id), name, importance)
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager!!.createNotificationChannel(mChannel)
        }

        // Every extra is logged, and the type value alone decides whether the screen changes.
        intent?.extras?.let {
            var notifString = ""
            for (key in it.keySet()) {
                val value = it.get(key)
                notifString += "$key : $value\n"
                Log.d(TAG, "Extras received at onCreate:  Key: $key Value: $value")
            }

            // Only two type values act; any other value or a missing type leaves the default start
            // destination.
            when(it.getString("type")){
                "new_ride"->{
                    navController.navigate(R.id.navigation_home)
                }
                "driver_profile_status"->{
                    // Unlike the profile listener, this opens BlockedUserActivity without
                    // finishing this activity, so back returns here.
                    startActivity(Intent(this, BlockedUserActivity::class.java))
                }

            }
        }



    }
    /**
     * Shows an informational dialog whose single OK button only dismisses it.
     */
    fun showNewRideLaterPopup(){
        DialogInfo.show(this, "New schedule", "Hey, you have a new schedule ride, please check.", "OK",
            View.OnClickListener {
                DialogInfo.dismiss()
            })
    }


    /**
     * Listens to the driver's profile document; on each change it stores the status code and image
     * URL in Common, then routes some statuses to BlockedUserActivity.
     */
    private fun getProfile() {
        FirebaseAuth.getInstance().currentUser?.let { firebaseUser->
            firebaseUser.uid?.let { uid->
                profileListener = FirebaseFirestoreApiDriver.getDriverProfileUpdates(uid).addSnapshotListener(EventListener<DocumentSnapshot> { snapshot, e ->
                    if (e != null) {
                        // On a listener error the event is only logged, and the status last stored
                        // in Common stays in effect.
                        Log.w(TAG, "Listen failed.", e)
                        return@EventListener
                    }

                    // A document that does not exist changes nothing, so Common keeps whatever
                    // status it had.
                    if (snapshot!!.exists()) {
                        Log.d("ProfileViewModel", "DocumentSnapshot data: " + snapshot.data)
                        val driver = snapshot.toObject(Driver::class.java)
                        // A document without profile_status_code counts as a new profile (100):
                        // it stays on this screen and may not accept rides.
                        Common.driverProfileStatus = driver?.profile_status_code?.toInt() ?: 100
                        // Both ride dialogs read this image URL when they are shown.
                        Common.driverProfileImage = driver?.profile_image_url
                        // Statuses 101, 103 and 104 each open BlockedUserActivity with the status
                        // and first name and then finish this activity; any other value, including
                        // 100 and 102, stays here.
                        when(Common.driverProfileStatus){
                            101->{
                                startActivity(Intent(this@MainDriverActivity, BlockedUserActivity::class.java).apply {
                                    putExtra("profile_status",101)
                                    putExtra("name",snapshot.data!!["first_name"] as String)
                                })
                                finish()
                            }
                            103->{
                                // Falls back to an empty string both when the field is absent and
                                // when it is stored as null.
                                val rejectedReason:String = if(snapshot.data!!.containsKey("rejected_reason")){
                                    if(snapshot.data!!["rejected_reason"]!=null){
                                        snapshot.data!!["rejected_reason"] as String
                                    }else {""}

                                }else {""}
                                startActivity(Intent(this@MainDriverActivity, BlockedUserActivity::class.java).apply {
                                    putExtra("profile_status",103)
                                    putExtra("name",snapshot.data!!["first_name"] as String)
                                    putExtra("rejected_reason",rejectedReason)
                                })
                                finish()
                            }

                            104->{
                                startActivity(Intent(this@MainDriverActivity, BlockedUserActivity::class.java).apply {
                                    putExtra("profile_status",104)
                                    putExtra("name",snapshot.data!!["first_name"] as String)
                                })
                                finish()
                            }

                        }

                    }
                })
            }
        }

    }

    /**
     * Listens for ride-now orders for this driver and raises the ringing dialog, whose two buttons
     * route to acceptRide or rejectRide.
     */
    private fun getRideNow() {
        FirebaseAuth.getInstance().currentUser?.let { firebaseUser->
            firebaseUser.uid?.let { uid->
                rideNowListener = FirebaseFirestoreApiDriver.getNewRideNowRide(uid).addSnapshotListener(EventListener<QuerySnapshot> { snapshot, e ->
                    if (e != null) {
                        Log.w(TAG, "Listen failed.", e)
                        return@EventListener
                    }

                    // Only the first document this driver has not rejected is shown. Every later
                    // snapshot event raises the dialog again for whatever is first then.
                    if(snapshot!=null && !snapshot.isEmpty && snapshot.size()>0){
                        try {
                            // Example: if the first order lists this uid in rejected_order_IDs and
                            // the second does not, the second is shown; if every order lists it,
                            // the event ends without a dialog.
                            val document = snapshot.documents.firstOrNull { it.toObject(Order::class.java)?.rejected_order_IDs?.contains(uid) != true } ?: return@EventListener
                            val ride = document.toObject(Order::class.java)
                            // Copies the document id onto the order, so the accept and reject
                            // paths receive an order that carries it.
                            ride?._id = document.id
                            DialogInfo.showNewRideDialogRing(this@MainDriverActivity,"New \"Ride Now\" Request", ride!!, Common.driverProfileImage, View.OnClickListener {
                                acceptRide(ride)
                            }, View.OnClickListener {
                                rejectRide(ride)
                            })
                        }catch (e:Exception){e.printStackTrace()}
                    }
                }
                )
            }
        }
    }

    /**
     * Dismisses whatever dialog DialogInfo holds so no ride prompt stays over a paused screen; a
     * ride dialog comes back only on the next snapshot event.
     */
    override fun onPause() {
        DialogInfo.dismiss()
        super.onPause()
    }

    /**
     * Same flow as getRideNow for scheduled orders, differing only in the query and the dialog
     * title.
     */
    private fun getRideLater() {
        FirebaseAuth.getInstance().currentUser?.let { firebaseUser ->
            firebaseUser.uid?.let { uid ->
                rideLaterListener = FirebaseFirestoreApiDriver.getNewRideLaterRide(uid)
                    .addSnapshotListener(EventListener<QuerySnapshot> { snapshot, e ->
                        if (e != null) {
                            Log.w(TAG, "Listen failed.", e)
                            return@EventListener
                        }

                        if (snapshot != null && !snapshot.isEmpty && snapshot.size() > 0) {
                            try {
                                // Same handling as the ride-now listener: first document not
                                // rejected only, id copied, failures only printed.
                                val document = snapshot.documents.firstOrNull { it.toObject(Order::class.java)?.rejected_order_IDs?.contains(uid) != true } ?: return@EventListener
                                val ride = document.toObject(Order::class.java)
                                ride?._id = document.id
                                DialogInfo.showNewRideDialogRing(
                                    this@MainDriverActivity,
                                    "New \"Schedule Ride\" Request",
                                    ride!!,
                                    Common.driverProfileImage,
                                    View.OnClickListener {
                                        acceptRide(ride)
                                    }, View.OnClickListener {
                                        rejectRide(ride)
                                    })
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    )
            }
        }
    }


    /**
     * Accepts only when the stored profile status is 102; any other status, including the 100
     * default, shows the waiting-for-approval dialog and leaves the order unchanged.
     */
    internal fun acceptRide(ride: Order) {

        if(Common.driverProfileStatus == 102){
            // Read on the main thread before the switch; an empty stored value makes readValue
            // throw inside the coroutine.
            val json = MySharedPreferences.get(this).getString("user", "")
            uiScope.launch {
                // Parsing, the order update and the dialog dismissal all run on the IO dispatcher.
                withContext(Dispatchers.IO) {

                    // nextInt(9999) gives 0 to 9998, and the format pads to four digits, e.g. 42
                    // becomes "0042"; toInt then stores 42, so the padding is not kept on the
                    // order.
                    val otp = DecimalFormat("0000").format(SecureRandom().nextInt(9999))

                    val user = ObjectMapper().readValue(json, User::class.java)
                    // Only the stored user's device_id is copied into the driver attached to the
                    // order.
                    val driver = Driver().apply {
                        device_id = user.device_id
                    }
                    // The order is mutated in place, so the instance captured by the dialog
                    // callbacks also carries the accepted state.
                    ride.apply {
                        status = "ACCEPTED"
                        driver_id = FirebaseAuth.getInstance().currentUser?.uid
                        this.driver = driver
                        this.otp = otp.toInt()
                        updated_at = System.currentTimeMillis()

                    }
                    // The ride dialog is dismissed only after this update call returns.
                    FirebaseFirestoreApiDriver.updateRide(ride)
                    DialogInfo.dismiss()
                }
            }
        }else {
            DialogInfo.show(this, "Profile review status : Waiting for approval",
                "Thanks for your patience, we are currently reviewing your documents.\nStay tuned with Velo for the next update.",
                "OK",
                View.OnClickListener {
                    DialogInfo.dismiss()
                })
        }
    }

    /**
     * Uses the same 102 gate as acceptRide; the order is passed with the current uid, which is
     * null if no user is signed in by then.
     */
    internal fun rejectRide(ride: Order) {
        if(Common.driverProfileStatus == 102){
            uiScope.launch {
                withContext(Dispatchers.IO) {
                    FirebaseFirestoreApiDriver.rejectRide(
                        ride,
                        FirebaseAuth.getInstance().currentUser?.uid
                    )
                    DialogInfo.dismiss()
                }
            }
        }else {
            DialogInfo.show(this, "Profile review status : Waiting for approval",
                "Thanks for your patience, we are currently reviewing your documents.\nStay tuned with Velo for the next update.",
                "OK",
                View.OnClickListener {
                    DialogInfo.dismiss()
                })
        }
    }

    /**
     * Detaching all three listeners stops snapshot events from reaching this activity once it is
     * destroyed.
     */
    override fun onDestroy() {
        profileListener?.remove()
        rideNowListener?.remove()
        rideLaterListener?.remove()
        super.onDestroy()
    }

    /**
     * Uses the graph-based configuration assigned last in onCreate.
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return NavigationUI.navigateUp(navController, appBarConfiguration)
    }

    private fun startPermissionsRequest() {
        // Shows the permissions fragment in the navigation host; startMap pops it off again once
        // the permission result allows it.
        findNavController(R.id.nav_host_fragment).navigate(R.id.permissionsFragment)
    }

    /**
     * Handles only request code 10; every other code falls into the empty branch.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Any package name without "driver" yields "rider".
        val user: String =
            if (applicationContext.packageName.contains("driver")) "driver" else "rider"
        when (requestCode) {
            // Because && binds tighter than ||, this passes for a single granted fine-location
            // permission, or in a rider package whatever the result; a driver package that denies
            // gets the settings dialog.
            10 -> if (permissions.size == 1 &&
                permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED || user == "rider") {
                // The permissions fragment is popped before the location setup starts.
                startMap()
                createLocationRequest()


            } else {

                // Offer to open the app settings so the permission can be granted there.
                AlertDialog.Builder(this)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(
                        R.string.open
                    ) { dialog, which ->
                        val intent = Intent()
                        // Opens this app's details page in the system settings, where the
                        // permission can be granted.
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.parse(
                            "package:" + getPackageName()
                        )
                        startActivityForResult(intent, 10)
                    }
                    .setTitle(R.string.app_settings)
                    .setMessage(R.string.you_can_allow)
                    .create()
                    .show()
            }
            else -> {
            }
        }
    }

    /**
     * Leaves the permissions fragment by popping the navigation back stack.
     */
    private fun startMap() {
        findNavController(R.id.nav_host_fragment).popBackStack()

    }

    /**
     * Builds a high-accuracy request and asks the settings client whether device settings meet it;
     * if they do not, the user can fix them through a system dialog. It also fetches the instance
     * ID and logs the outcome.
     */
    private fun createLocationRequest() {
        locationRequest = LocationRequest.create().apply {
            interval = 300
            fastestInterval = 500
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        // The settings check covers only this one request.
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val client: SettingsClient = LocationServices.getSettingsClient(this)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())
        task.addOnSuccessListener(this) { locationSettingsResponse ->
            // All location settings are satisfied; nothing more to do here.
        }

        // The instance ID result is only logged; the token itself is not read here.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(TAG, "getInstanceId failed", task.exception)
                return@addOnCompleteListener
            }

            Log.d(TAG, "Instance ID token received")
        }
        // Only resolvable failures prompt the user, with the result delivered under
        // REQUEST_CHECK_SETTINGS; other failures, and a dialog that cannot be launched, are
        // dropped.
        task.addOnFailureListener(this) { exception ->
            if (exception is ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult().
                    exception.startResolutionForResult(
                        this@MainDriverActivity,
                        REQUEST_CHECK_SETTINGS
                    )
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                for (location in locationResult.locations) {
                }
            }
        }
    }
}
