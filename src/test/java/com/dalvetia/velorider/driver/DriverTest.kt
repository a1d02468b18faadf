package com.dalvetia.velorider.driver

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalvetia.velorider.MySharedPreferences
import com.dalvetia.velorider.R
import com.dalvetia.velorider.utils.Common
import com.dranetec.sdk.SdkTestBase
import com.google.android.material.tabs.TabLayout
import com.dalvetia.velorider.driver.activities.MainDriverActivity
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

/**
 * What the driver tests share, on SdkTestBase (the tracking SDK in a fresh process, pointed at the
 * tracking server stand-in, location granted). The app's own process-wide values start fresh too.
 * Helpers sign a driver in and write its Driver document and orders into the Firestore stand-in.
 */
abstract class DriverTest : SdkTestBase() {
    lateinit var uid: String

    @Before
    fun freshApp() {
        Common.driverProfileStatus = 101
        Common.driverProfileImage = null
        Common.driverCancellationReasons.clear()
        val ring = Uri.parse("android.resource://${app.packageName}/${R.raw.order_ring}")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), ShadowMediaPlayer.MediaInfo(500, 0))
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds; work handed to Dispatchers.IO needs a moment. */
    fun waitFor(done: () -> Boolean): Boolean {
        repeat(300) {
            idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    fun signIn(phone: String): String {
        var verificationId = ""
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null,
            object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {}
                override fun onVerificationFailed(e: FirebaseException) {}
                override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) {
                    verificationId = id
                }
            })
        idle()
        val code = ShadowLog.getLogsForTag("FirebaseAuth").last().msg.substringAfterLast(": ")
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verificationId, code))
        idle()
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    fun root() = FirebaseFirestore.getInstance().collection("Live").document("Root")

    /** Signs the driver in and writes its Driver document with [status]; the user is cached as sign-in caches it. */
    fun driver(status: Long, extra: Map<String, Any?> = emptyMap()): String {
        uid = signIn("+15550100")
        setDriver(status, extra)
        MySharedPreferences.get(app).edit().putString("user", "{\"device_id\":\"dev-1\",\"role\":\"driver\"}").commit()
        return uid
    }

    fun setDriver(status: Long, extra: Map<String, Any?> = emptyMap()) {
        root().collection("Driver").document(uid).set(mapOf("first_name" to "Dan", "profile_status_code" to status,
            "profile_image_url" to "DRIVER_PROFILE_PICTURE/${uid}1.jpeg") + extra)
        idle()
    }

    /** A ride-now order due a minute ago, NEW, offered to this driver, with [fields] laid over. */
    fun order(id: String, fields: Map<String, Any?> = emptyMap()) {
        root().collection("orders").document(id).set(mapOf(
            "status" to "NEW", "ride_now" to true, "ride_time" to System.currentTimeMillis() - 60_000,
            "eligible_drivers" to listOf(uid), "pickup" to mapOf("address" to "1 Pickup St"),
            "dropoff" to mapOf("address" to "9 Dropoff Ave")) + fields)
        idle()
    }

    fun orderData(id: String): Map<String, Any> {
        val task = root().collection("orders").document(id).get()
        idle()
        return task.result.data!!
    }

    fun denyLocation() = shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    fun startMain(): MainDriverActivity {
        val activity = Robolectric.buildActivity(MainDriverActivity::class.java).setup().get()
        idle()
        return activity
    }

    fun started(activity: Activity) = shadowOf(activity).nextStartedActivity

    /** The classes of the activities started since the last call (a permission request names none). */
    fun startedClasses(): List<String?> =
        generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()

    /** The ride list on tab [tab] of the home destination (0 Ride Now ... 4 Cancelled). */
    fun list(activity: MainDriverActivity, tab: Int): Fragment {
        val home = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments[0]
        home.requireView().findViewById<TabLayout>(R.id.tabLayout_rides).getTabAt(tab)!!.select()
        idle()
        return home.childFragmentManager.findFragmentById(R.id.frameLayout_rides)!!
    }

    /** The list's rows, laid out as the screen shows them. */
    fun rows(list: Fragment): List<View> {
        idle()
        val recycler = (list.requireView() as ViewGroup).getChildAt(0) as RecyclerView
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 8000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    fun pickups(list: Fragment) = rows(list).map { it.findViewById<TextView>(R.id.textView_pickup).text.toString() }

    fun row(list: Fragment, pickup: String) = rows(list).first { it.findViewById<TextView>(R.id.textView_pickup).text == pickup }
}
