/*
 * Robolectric tests of the driver app's entry flow. They cover how the splash routes by the
 * signed-in user's Driver document, the intro slides, the sign-in form, the OTP step, and a full
 * sign-in that registers a driver with the tracking server. The tests run through the Start
 * companion helpers: launch gives a running activity, click acts on a control by its text, settle
 * and settleUntil let pending work run, and started yields the intent an activity started, or
 * null. Documents seeded with doc(...).set are read back with data(...). The stored user is read
 * from MySharedPreferences as JSON with Jackson.
 */
package com.dalvetia.velorider

import android.Manifest
import android.app.Application
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import com.dalvetia.velorider.Start.Companion.app
import com.dalvetia.velorider.Start.Companion.click
import com.dalvetia.velorider.Start.Companion.code
import com.dalvetia.velorider.Start.Companion.data
import com.dalvetia.velorider.Start.Companion.describe
import com.dalvetia.velorider.Start.Companion.doc
import com.dalvetia.velorider.Start.Companion.host
import com.dalvetia.velorider.Start.Companion.launch
import com.dalvetia.velorider.Start.Companion.otp
import com.dalvetia.velorider.Start.Companion.server
import com.dalvetia.velorider.Start.Companion.settle
import com.dalvetia.velorider.Start.Companion.settleUntil
import com.dalvetia.velorider.Start.Companion.signIn
import com.dalvetia.velorider.Start.Companion.started
import com.dalvetia.velorider.driver.activities.MainDriverActivity
import com.dalvetia.velorider.driver.activities.OnboardingActivity
import com.dalvetia.velorider.models.User
import com.dranetec.sdk.service.DraneTecSDKService
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Jobs C1-C4 as the driver app, from the start's own steps. */
@RunWith(DriverTestRunner::class)
class CoreDriverTest {
    /**
     * Copies the given extras into a fresh intent aimed at the splash, lets the splash run, and
     * returns the intent it started. The non-null assertion fails the test if nothing was started.
     */
    private fun route(extras: Intent = Intent()): Intent =
        launch(Intent(extras).setClass(app(), SplashScreen::class.java)).let { settle(); started(it)!! }

    @Test
    fun c1SplashShowsDriverLogoThenIntroWithoutUser() {
        val splash = launch(Intent(app(), SplashScreen::class.java))
        assertEquals(R.drawable.ic_ride_velo_logo_text_white,
            shadowOf(splash.findViewById<ImageView>(R.id.imageView).drawable).createdFromResId)
        // The two settles bracket the splash delay: nothing has started after 2800, and the intro
        // has started after 400 more. A delay outside that window fails the test.
        settle(2800)
        assertNull(started(splash))
        settle(400)
        assertEquals(IntroActivity::class.java.name, started(splash)!!.component!!.className)
    }

    @Test
    fun splashRoutesSignedInDriverByDocumentAndStatus() {
        val uid = signIn("+15550201")
        // A signed-in user with no Driver document yet is still routed to the intro.
        assertEquals(IntroActivity::class.java.name, route().component!!.className)
        // A null status, 100 and 105 each send the driver to onboarding with the phone passed on.
        // set replaces the whole document on every pass.
        for (status in listOf(null, 100L, 105L)) {
            doc("Driver", uid).set(hashMapOf("phone" to "+15550201", "profile_status_code" to status))
            route().let {
                assertEquals(OnboardingActivity::class.java.name, it.component!!.className)
                assertEquals("+15550201", it.getStringExtra("phone"))
            }
        }
        for (status in listOf(101L, 104L)) {
            doc("Driver", uid).set(hashMapOf("phone" to "+15550201", "profile_status_code" to status))
            // Statuses 101 and 104 open the main screen, and the "type" extra given to the splash
            // must reach it unchanged.
            route(Intent().putExtra("type", "new_ride")).let {
                assertEquals(MainDriverActivity::class.java.name, it.component!!.className)
                assertEquals("new_ride", it.getStringExtra("type"))
            }
        }
        // The splash stores the user as JSON under "user". Jackson must be able to read it back
        // into User, with role driver and the document's phone.
        val user = ObjectMapper().readValue(MySharedPreferences.get(app()).getString("user", ""), User::class.java)
        assertEquals("driver", user.role)
        assertEquals("+15550201", user.phone)
    }

    @Test
    fun c2IntroShowsTwoSlidesThenSignIn() {
        val intro = launch(Intent(app(), IntroActivity::class.java))
        assertTrue(describe(intro).contains("Welcome to Velo Smarter transportation for every patient need"))
        click(intro, "Skip")
        // One Skip moves from the first slide to the second, and that slide's Done opens sign-in.
        assertTrue(describe(intro).contains("Real Time Ride Tracking"))
        click(intro, "Done")
        assertEquals(SignInActivity::class.java.name, started(intro)!!.component!!.className)
    }

    @Test
    fun c3SignInOpensOtpWithNumberAndCountryCode() {
        val signIn = launch(Intent(app(), SignInActivity::class.java))
        signIn.findViewById<EditText>(R.id.editText_country_code).setText("+44")
        signIn.findViewById<EditText>(R.id.editText_phone).setText("7700900123")
        // The country code entered in its own field travels as a separate extra, not joined to the
        // number.
        click(signIn, signIn.getString(R.string.send_code))
        val otp = started(signIn)!!
        assertEquals(OtpVerificationActivity::class.java.name, otp.component!!.className)
        assertEquals("7700900123", otp.getStringExtra("phone"))
        assertEquals("+44", otp.getStringExtra("country_code"))
    }

    @Test
    fun c4OtpMakesNewDriverWithStatus100AndDriverCode() {
        val otp = otp("5550202")
        otp.findViewById<EditText>(R.id.editText_otp).setText(code())
        // After verification the document stores "+15550202", while the onboarding extra keeps the
        // bare "5550202".
        click(otp, otp.getString(R.string.verify))
        settle(1000)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        started(otp)!!.let {
            assertEquals(OnboardingActivity::class.java.name, it.component!!.className)
            assertEquals("5550202", it.getStringExtra("phone"))
        }
        val driver = data("Driver", uid)!!
        assertEquals("+15550202", driver["phone"])
        assertEquals(100L, driver["profile_status_code"])
        assertEquals("driver", driver["role"])
        // driver_code must be exactly six letters or digits, such as "K7P2QX".
        assertTrue((driver["driver_code"] as String).matches(Regex("[A-Za-z0-9]{6}")))
        val tokens = FirebaseFirestore.getInstance().collection("Live").document("Root").collection("FCM_Tokens")
            .whereEqualTo("user_id", uid).get()
        // The token query's task is only read after settle lets it finish. Exactly one token
        // document must exist for the user.
        settle(200)
        assertEquals("driver", tokens.result.documents.single().data!!["user_type"])
    }

    @Test
    fun otpRegistersAndStartsApprovedDriverWithTrackingThenOpensMain() {
        host()
        val server = server()
        shadowOf(app() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // signIn creates the account and its uid. The document is then seeded with status 102 and
        // a full profile, and signOut makes the OTP flow sign the same phone in again. That flow
        // must land on the same uid for the checks below to find the document.
        val uid = signIn("+15550203")
        doc("Driver", uid).set(hashMapOf("phone" to "+15550203", "profile_status_code" to 102L, "first_name" to "Dan",
            "last_name" to "Lee", "car_model" to "Prius", "car_reg_number" to "AB12", "driver_code" to "K7P2QX",
            "rejected_reason" to ""))
        FirebaseAuth.getInstance().signOut()
        val otp = otp("5550203")
        otp.findViewById<EditText>(R.id.editText_otp).setText(code())
        click(otp, otp.getString(R.string.verify))
        settleUntil { shadowOf(otp).peekNextStartedActivity() != null }
        assertEquals(MainDriverActivity::class.java.name, started(otp)!!.component!!.className)
        val driver = data("Driver", uid)!!
        // OTP registration must add device_id while keeping the seeded driver_code, the empty
        // rejected_reason and the status.
        val deviceId = driver["device_id"] as String
        assertEquals("K7P2QX", driver["driver_code"])
        assertEquals("", driver["rejected_reason"])
        assertEquals(102L, driver["profile_status_code"])
        // Device registration finishes later, so the test waits until the server's record for
        // device_id shows the joined first and last name. The failure message adds everything from
        // server.requests().
        settleUntil { server.device(deviceId)?.toString()?.contains("Dan Lee") == true }
        val device = server.device(deviceId).toString()
        assertTrue(device + server.requests(), device.contains("Dan Lee") && device.contains("Prius") && device.contains(uid))
        // generateSequence calls nextStartedService until it returns null, which drains every
        // service start recorded so far.
        val services = generateSequence { shadowOf(app() as Application).nextStartedService }.toList()
        assertTrue(services.any { it.component!!.className == DraneTecSDKService::class.java.name })
        val user = ObjectMapper().readValue(MySharedPreferences.get(app()).getString("user", ""), User::class.java)
        // The stored user must carry the joined name and the same device_id as the Driver
        // document.
        assertEquals("Dan Lee", user.name)
        assertEquals(deviceId, user.device_id)
        server.close()
    }
}
