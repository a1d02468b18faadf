package com.dalvetia.velorider.driver

import android.Manifest
import android.app.Application
import android.os.Looper
import com.dalvetia.velorider.MySharedPreferences
import com.dalvetia.velorider.driver.activities.MainDriverActivity
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

/** What the driver tests share: a signed-in driver, its Driver document and orders in the stand-in. */
object DriverRides {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds; work handed to Dispatchers.IO needs a moment. */
    fun waitFor(done: () -> Boolean) {
        repeat(200) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        idle()
    }

    fun signIn(phone: String = "+15550100"): String {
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

    /** A signed-in driver with [status], the user cached as the app caches it. */
    fun driver(status: Long, extra: Map<String, Any?> = emptyMap()): String {
        val uid = signIn()
        root().collection("Driver").document(uid).set(mapOf("first_name" to "Dan", "profile_status_code" to status) + extra)
        MySharedPreferences.get(app()).edit().putString("user", "{\"device_id\":\"dev-1\",\"role\":\"driver\"}").commit()
        idle()
        return uid
    }

    fun order(id: String, fields: Map<String, Any?>) {
        root().collection("orders").document(id).set(mapOf(
            "status" to "NEW", "ride_now" to true, "ride_time" to System.currentTimeMillis() - 60_000,
            "pickup" to mapOf("address" to "1 Pickup St"), "dropoff" to mapOf("address" to "9 Dropoff Ave")) + fields)
        idle()
    }

    fun orderData(id: String): Map<String, Any>? {
        var data: Map<String, Any>? = null
        root().collection("orders").document(id).get().addOnSuccessListener { data = it.data }
        idle()
        return data
    }

    fun app(): Application = RuntimeEnvironment.getApplication()

    fun grantLocation() = shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    fun startMain(): ActivityController<MainDriverActivity> {
        val controller = Robolectric.buildActivity(MainDriverActivity::class.java).setup()
        idle()
        return controller
    }
}
