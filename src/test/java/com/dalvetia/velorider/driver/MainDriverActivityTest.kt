/*
 * Drives MainDriverActivity and BlockedUserActivity. Each test begins from DriverTest's fresh
 * state: driver(status) signs in and writes the Driver document, then a screen is built and the
 * main looper is idled. Later writes through setDriver or root() reach screens that are already
 * open. So the tests check both the first screen chosen for a status and how an open screen reacts
 * when the status changes. Started activities are read from an activity's shadow, or from the
 * application's through startedClasses, which also drains that queue.
 */
package com.dalvetia.velorider.driver

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import com.dalvetia.velorider.DriverTestRunner
import com.dalvetia.velorider.R
import com.dalvetia.velorider.SignInActivity
import com.dalvetia.velorider.driver.activities.BlockedUserActivity
import com.dalvetia.velorider.driver.activities.MainDriverActivity
import com.dalvetia.velorider.driver.ui.canceledrides.CanceledRidesFragment
import com.dalvetia.velorider.driver.ui.completedrides.CompletedRidesFragment
import com.dalvetia.velorider.driver.ui.ridelater.RideLaterFragment
import com.dalvetia.velorider.driver.ui.ridenow.RideNowFragment
import com.dalvetia.velorider.driver.ui.scheduledrides.ScheduledRidesFragment
import com.dalvetia.velorider.utils.Common
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * DriverTestRunner swaps in the driver resources apk, so R ids and strings here resolve against
 * the driver build.
 */
@RunWith(DriverTestRunner::class)
class MainDriverActivityTest : DriverTest() {

    @Test
    fun mainScreenJoinsItsDestinations() {
        // The defaults are set before driver() and startMain, so the cancellation reasons the
        // screen reads come from this JSON; the last assertion on Common.driverCancellationReasons
        // relies on that order.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("Ride_Cancel_Reason_Driver" to
            "{\"reject_reason\":[\"Rider not reachable\",\"Other\"]}"))
        driver(102)
        val activity = startMain()
        val nav = activity.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.navigation_home, nav.currentDestination?.id)
        // list(activity, it) selects tab it and returns whatever fragment sits in
        // frameLayout_rides, so this pins the tab-to-fragment order for tabs 0 to 4.
        assertEquals(listOf(RideNowFragment::class, RideLaterFragment::class, ScheduledRidesFragment::class,
            CompletedRidesFragment::class, CanceledRidesFragment::class), (0..4).map { list(activity, it)::class })
        val bottom = activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // The loop ends on navigation_home so the screen is left where it began; each selection is
        // idled before the destination is read.
        for (tab in listOf(R.id.navigation_map, R.id.navigation_notifications, R.id.navigation_profile, R.id.navigation_home)) {
            bottom.selectedItemId = tab
            idle()
            assertEquals(tab, nav.currentDestination?.id)
        }
        assertEquals(listOf("Rider not reachable", "Other"), Common.driverCancellationReasons)
        // The SDK syncs once its device is registered, so the next opening of the screen asks.
        assertTrue(waitFor { server.requests().any { it.startsWith("PATCH /device-info/") } })
        // A second build of the screen is what is expected to send GET /device-settings, once the
        // PATCH above has been seen.
        startMain()
        assertTrue(waitFor { server.requests().contains("GET /device-settings") })
    }

    @Test
    fun withoutLocationThePermissionRequestComesFirst() {
        driver(102)
        // Location is denied after sign-in but before the screen is built, so the nav graph starts
        // on permissionsFragment.
        denyLocation()
        val activity = startMain()
        val nav = activity.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.permissionsFragment, nav.currentDestination?.id)
        val request = shadowOf(activity).lastRequestedPermission
        // The request code the screen is expected to use is 10, and only fine location is asked
        // for.
        assertEquals(10, request.requestCode)
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())

        // The result is handed over by hand because Robolectric does not answer permission
        // requests; a denial is expected to show the app-settings dialog.
        activity.onRequestPermissionsResult(10, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(activity.getString(R.string.app_settings),
            ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        // The grant goes on the application before the second result, so any check the screen
        // makes on that path sees the permission held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(10, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertEquals(R.id.navigation_home, nav.currentDestination?.id)
    }

    @Test
    fun notificationTypeRoutes() {
        driver(102)
        denyLocation()
        val main = Robolectric.buildActivity(MainDriverActivity::class.java,
            Intent(app, MainDriverActivity::class.java).putExtra("type", "new_ride")).setup().get()
        idle()
        // With location still denied, the new_ride type lands on navigation_home rather than
        // permissionsFragment.
        assertEquals(R.id.navigation_home, main.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        // Called only to drain the started-activity queue, so the next call sees just what the
        // second build starts.
        startedClasses()
        // No idle follows setup, so BlockedUserActivity has to be started during creation for the
        // driver_profile_status type.
        Robolectric.buildActivity(MainDriverActivity::class.java,
            Intent(app, MainDriverActivity::class.java).putExtra("type", "driver_profile_status")).setup()
        assertTrue(startedClasses().contains(BlockedUserActivity::class.java.name))
    }

    @Test
    fun rejectedDriverGetsTheBlockedScreenWithTheReasonUntilApproved() {
        // Status 103 with a rejected_reason: the main screen hands off to BlockedUserActivity and
        // finishes, and the description ends with the reason.
        driver(103, mapOf("rejected_reason" to "Licence photo unreadable"))
        val main = startMain()
        val intent = started(main)!!
        assertEquals(BlockedUserActivity::class.java.name, intent.component!!.className)
        assertTrue(main.isFinishing)
        val blocked = Robolectric.buildActivity(BlockedUserActivity::class.java, intent).setup().get()
        idle()
        assertEquals("Profile Rejected", blocked.findViewById<TextView>(R.id.textViewTitle).text.toString())
        assertTrue(blocked.findViewById<TextView>(R.id.textViewDescription).text.endsWith("Licence photo unreadable"))

        // setDriver idles, so writing 102 to the open document is enough for the blocked screen to
        // start MainDriverActivity and finish.
        setDriver(102)
        assertEquals(listOf(MainDriverActivity::class.java.name), startedClasses())
        assertTrue(blocked.isFinishing)
    }

    @Test
    fun aDriverDocWithoutStatusIsANewProfileOnBothScreens() {
        driver(102)
        val main = startMain()
        Robolectric.buildActivity(BlockedUserActivity::class.java).setup()
        // set replaces the whole document, dropping profile_status_code; with both screens open,
        // the status is expected to fall back to 100 without closing the main screen.
        root().collection("Driver").document(uid).set(mapOf("first_name" to "Dan"))
        idle()
        assertEquals(100, Common.driverProfileStatus)
        assertFalse(main.isFinishing)
    }

    @Test
    fun blockedScreenTextsCopyBackAndLogout() {
        driver(104)
        val blocked = Robolectric.buildActivity(BlockedUserActivity::class.java).setup().get()
        idle()
        assertEquals("Profile Blocked", blocked.findViewById<TextView>(R.id.textViewTitle).text.toString())
        // A write of 101 retitles the open screen without reopening it.
        setDriver(101)
        assertEquals("Pending Approval", blocked.findViewById<TextView>(R.id.textViewTitle).text.toString())

        blocked.findViewById<ImageView>(R.id.imageView_copy).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(blocked.getString(R.string.admin_email), clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Back is swallowed on this screen.
        blocked.onBackPressed()
        assertFalse(blocked.isFinishing)

        // Logout signs out, starts SignInActivity and finishes.
        blocked.findViewById<TextView>(R.id.button_logout).performClick()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(listOf(SignInActivity::class.java.name), startedClasses())
        assertTrue(blocked.isFinishing)
    }
}
