package com.dalvetia.velorider.rider

import android.os.Looper
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Sign-in and Firestore access for the rider tests, through the stand-ins' own members. */
object RiderTests {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the next frame run, so lists lay out what their adapters got. */
    fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Runs the main looper until [done] holds (work that hops through other threads). */
    fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 200) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    /** A verification for [phone]: its id and the code the auth stand-in logged. */
    fun verify(phone: String): Pair<String, String> {
        var id: String? = null
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null,
                object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    override fun onVerificationCompleted(credential: PhoneAuthCredential) {}
                    override fun onVerificationFailed(e: FirebaseException) {}
                    override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                        id = verificationId
                    }
                })
        idle()
        val code = ShadowLog.getLogsForTag("FirebaseAuth").last { it.msg.startsWith("Verification code for $phone:") }
                .msg.substringAfterLast(": ")
        return Pair(id!!, code)
    }

    /** Signs [phone] in and returns its uid. */
    fun signIn(phone: String): String {
        val (id, code) = verify(phone)
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(id, code))
        idle()
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    fun doc(collection: String, id: String): DocumentReference =
            FirebaseFirestore.getInstance().collection("Live").document("Root").collection(collection).document(id)

    fun read(ref: DocumentReference): Map<String, Any>? {
        val task = ref.get()
        idle()
        return task.result!!.data
    }

    fun orders(): List<Map<String, Any>> {
        val task = FirebaseFirestore.getInstance().collection("Live").document("Root").collection("orders").get()
        idle()
        return task.result!!.map { it.data }
    }
}
