package com.dalvetia.velorider

import android.app.Activity
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.dranetec.sdk.CoreSDKProvider
import com.dranetec.sdk.CoreSDKState
import com.dranetec.sdk.DraneTec
import com.dranetec.sdk.config.HTConfig
import com.dranetec.sdk.persistence.DataStore
import com.dranetec.sdk.persistence.database.DBHelper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import local.tracking.TrackingServer
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The app's start under Robolectric: `mvn -q test-compile exec:exec -Dvariant=driver|rider` (rider by default).
 * Does the host's part (fresh SDK state, the declared content providers), starts the tracking server stand-in and
 * points the SDK at it, starts the launcher activity SplashScreen, runs the main looper so its delays and tasks run,
 * follows each activity it starts and prints the activity that shows with its visible views and texts.
 */
abstract class Start {
    @Test
    fun run() {
        host()
        val server = server()
        var activity = launch(Intent(app(), SplashScreen::class.java))
        while (true) {
            println(describe(activity))
            settle()
            activity = shadowOf(activity).nextStartedActivity?.let { launch(it) } ?: break
        }
        server.close()
    }

    @RunWith(RobolectricTestRunner::class)
    class Rider : Start()

    @RunWith(DriverTestRunner::class)
    class Driver : Start()

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val variant = if (System.getProperty("variant") == "driver") Driver::class.java else Rider::class.java
            val result = JUnitCore.runClasses(variant)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }

        fun app(): Context = RuntimeEnvironment.getApplication()

        /**
         * The host's part before the app's first activity: a fresh process (the tracking SDK's singletons are empty)
         * and the content providers the manifest declares.
         */
        fun host() {
            for ((type, field) in listOf(DraneTec::class.java to "sInstance", CoreSDKState::class.java to "sInstance",
                    CoreSDKProvider::class.java to "sTrackingStateObserver", DataStore::class.java to "sInstance",
                    DBHelper::class.java to "sInstance", HTConfig::class.java to "sConfig", HTConfig::class.java to "sStorage",
                    EventBus::class.java to "defaultInstance")) {
                type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
            }
            val info = app().packageManager.getPackageInfo(app().packageName, PackageManager.GET_PROVIDERS)
            @Suppress("UNCHECKED_CAST")
            info.providers?.forEach { Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it) }
        }

        /** The tracking server stand-in on loopback, with the SDK's base URL setting pointed at it. */
        fun server(): TrackingServer {
            val server = TrackingServer()
            app().getSharedPreferences("com.dranetec.sdk.config.HTConfig", Context.MODE_PRIVATE).edit()
                .putString("base_API_URL", server.url()).commit()
            return server
        }

        fun launch(intent: Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            return Robolectric.buildActivity(cls, intent).setup().get()
        }

        /** Runs the main looper through [millis] of the app's time, giving background threads time to answer. */
        fun settle(millis: Long = 4000) {
            for (i in 0 until millis / 200) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                Thread.sleep(10)
            }
        }

        /** Runs the main looper until [done] holds, for 10 s of real time at most. */
        fun settleUntil(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < end) settle(200)
        }

        /** Signs [phone] in through the sign-in stand-in's own members; returns the uid. */
        fun signIn(phone: String): String {
            var id = ""
            PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null,
                object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    override fun onVerificationCompleted(credential: com.google.firebase.auth.PhoneAuthCredential) {}
                    override fun onVerificationFailed(e: com.google.firebase.FirebaseException) {}
                    override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                        id = verificationId
                    }
                })
            settle(200)
            FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(id, code()))
            settle(200)
            return FirebaseAuth.getInstance().currentUser!!.uid
        }

        /** The last verification code the sign-in stand-in logged. */
        fun code(): String = ShadowLog.getLogsForTag("FirebaseAuth").last().msg.substringAfterLast(": ")

        fun doc(collection: String, id: String) =
            FirebaseFirestore.getInstance().collection("Live").document("Root").collection(collection).document(id)

        /** A document's data as read back through the Firestore stand-in. */
        fun data(collection: String, id: String): Map<String, Any>? {
            val task = doc(collection, id).get()
            settle(200)
            return task.result.data
        }

        /** The intent of the activity [activity] started last, or null. */
        fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

        fun click(activity: Activity, text: String) {
            fun find(view: View): View? = if (view.isShown && (view as? TextView)?.text?.toString() == text) view
                else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            find(activity.window.decorView)!!.performClick()
            settle(200)
        }

        /** SignInActivity with [phone] (country code "+1") sent: the OtpVerificationActivity it opens. */
        fun otp(phone: String): Activity {
            val signIn = launch(Intent(app(), SignInActivity::class.java))
            signIn.findViewById<EditText>(R.id.editText_phone).setText(phone)
            click(signIn, signIn.getString(R.string.send_code))
            return launch(started(signIn)!!)
        }

        fun describe(activity: Activity): String {
            val out = StringBuilder("== ").append(activity.javaClass.simpleName).append('\n')
            fun walk(view: View, depth: Int) {
                if (!view.isShown) return
                val id = if (view.id != View.NO_ID && view.id ushr 24 != 0) try { activity.resources.getResourceEntryName(view.id) } catch (e: Exception) { null } else null
                val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
                    ?: (view as? EditText)?.hint?.let { "($it)" }
                if (id != null || text != null) {
                    out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
                    if (id != null) out.append(" #").append(id)
                    if (text != null) out.append(" \"").append(text).append('"')
                    (view as? TextView)?.error?.let { out.append(" error: ").append(it) }
                    out.append('\n')
                }
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), depth + 1)
            }
            walk(activity.findViewById(android.R.id.content), 1)
            return out.toString()
        }
    }
}
