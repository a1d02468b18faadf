/*
 * Sends data messages through whichever service the manifest resolves for the messaging-event
 * action, then reads back what the shadow notification manager recorded. deliver and posted are
 * top-level functions, so the push tests and the tracking SDK test share them. One test checks the
 * channel, title, text and tap target of the single notification posted. Another checks that
 * nothing is posted with no signed-in user or with empty data. The SDK test checks that a tracking
 * command starts the SDK and adds nothing to the app's own channel.
 */
package com.dalvetia.velorider.notifications

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import com.dalvetia.velorider.DriverTestRunner
import com.dalvetia.velorider.SplashScreen
import com.dalvetia.velorider.rider.RiderTests.idle
import com.dalvetia.velorider.rider.RiderTests.signIn
import com.dranetec.sdk.DraneTec
import com.dranetec.sdk.SdkTestBase
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Delivers a data message as the host does: to the service the manifest names for MESSAGING_EVENT. */
fun deliver(data: Map<String, String>) {
    // Looking the service up by action tests whatever class the manifest registers. If none
    // matches, resolveService gives null and the !! fails the test.
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.packageName)
    // Each map entry becomes a string extra, the shape in which data-message keys reach the
    // service.
    data.forEach { (key, value) -> intent.putExtra(key, value) }
    val name = app.packageManager.resolveService(intent, 0)!!.serviceInfo.name
    @Suppress("UNCHECKED_CAST")
    Robolectric.buildService(Class.forName(name) as Class<Service>, intent.setClassName(app, name)).create().startCommand(0, 1)
    idle()
}

/**
 * Returns every notification the shadow manager has recorded since the test began, not just the
 * latest one.
 */
fun posted(): List<Notification> =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    @Test
    fun dataMessagePostsAVeloNotificationWhoseTapOpensSplash() {
        signIn("+447700900123")
        deliver(mapOf("title" to "Ride accepted", "body" to "Your driver is on the way"))
        val notification = posted().single()
        assertEquals("Velo", notification.channelId)
        assertEquals("Ride accepted", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Your driver is on the way", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(SplashScreen::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun noSignedInUserOrNoDataPostsNothing() {
        // The first message arrives before anyone signs in. The second arrives signed in but with
        // no keys. The final check covers both.
        deliver(mapOf("title" to "Ride accepted", "body" to "Your driver is on the way"))
        signIn("+447700900123")
        deliver(emptyMap())
        assertTrue(posted().isEmpty())
    }
}

/** The tracking SDK's push commands still reach its messaging logic, in each variant. */
open class SdkPushCommandTest : SdkTestBase() {

    @Test
    fun startCommandStartsTrackingAndPostsNothing() {
        val sdk = DraneTec.getInstance("pk_push")
        signIn("+447700900123")
        // The SDK's command goes under its own key as JSON text, next to no title or body.
        deliver(mapOf("dranetec" to """{"tracking":"START"}"""))
        await { sdk.isRunning }
        // A running SDK shows the command reached it. Having nothing on the app's channel shows
        // the app did not also turn the command into a notification.
        assertTrue(posted().none { it.channelId == "Velo" })
    }

    /**
     * This nested subclass reruns the inherited test under DriverTestRunner, so the same check
     * also covers the driver variant.
     */
    @RunWith(DriverTestRunner::class)
    class Driver : SdkPushCommandTest()
}
