/*
 * Robolectric tests of the rider app's entry flow, built on the same Start helpers as the driver
 * tests. They cover the splash and its routing by the Rider document's onBoarding flag, three
 * intro slides, refusal of an empty phone number, and refusal of empty and wrong OTP codes. A
 * correct code must create the rider document and its token record. Routing is checked through the
 * intents the activities start.
 */
package com.dalvetia.velorider

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.dalvetia.velorider.Start.Companion.app
import com.dalvetia.velorider.Start.Companion.click
import com.dalvetia.velorider.Start.Companion.code
import com.dalvetia.velorider.Start.Companion.data
import com.dalvetia.velorider.Start.Companion.describe
import com.dalvetia.velorider.Start.Companion.doc
import com.dalvetia.velorider.Start.Companion.launch
import com.dalvetia.velorider.Start.Companion.otp
import com.dalvetia.velorider.Start.Companion.settle
import com.dalvetia.velorider.Start.Companion.signIn
import com.dalvetia.velorider.Start.Companion.started
import com.dalvetia.velorider.components.MainActivity
import com.dalvetia.velorider.models.User
import com.dalvetia.velorider.rider.activities.OnboardingDataActivity
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs C1-C4 as the rider app, from the start's own steps. */
@RunWith(RobolectricTestRunner::class)
class CoreRiderTest {
    /**
     * Unlike the driver helper, this one passes no extras. It launches the splash, settles, and
     * returns the intent the splash started.
     */
    private fun route(): Intent = launch(Intent(app(), SplashScreen::class.java)).let { settle(); started(it)!! }

    @Test
    fun c1SplashShowsRiderLogoThenIntroWithoutUser() {
        val splash = launch(Intent(app(), SplashScreen::class.java))
        assertEquals(R.drawable.ic_rider_app_logo,
            shadowOf(splash.findViewById<ImageView>(R.id.imageView).drawable).createdFromResId)
        settle(2800)
        assertNull(started(splash))
        settle(400)
        assertEquals(IntroActivity::class.java.name, started(splash)!!.component!!.className)
    }

    @Test
    fun splashRoutesSignedInRiderByDocumentAndOnBoarding() {
        val uid = signIn("+15550101")
        // A signed-in rider with no document goes to the intro. onBoarding false leads to
        // OnboardingDataActivity with the phone, and true leads to the main screen.
        assertEquals(IntroActivity::class.java.name, route().component!!.className)
        doc("Rider", uid).set(hashMapOf("phone" to "+15550101", "onBoarding" to false))
        route().let {
            assertEquals(OnboardingDataActivity::class.java.name, it.component!!.className)
            assertEquals("+15550101", it.getStringExtra("phone"))
        }
        doc("Rider", uid).set(hashMapOf("phone" to "+15550101", "onBoarding" to true, "name" to "Ann"))
        assertEquals(MainActivity::class.java.name, route().component!!.className)
        // The splash stores the user as JSON under "user", with role rider and the document's
        // name.
        val user = ObjectMapper().readValue(MySharedPreferences.get(app()).getString("user", ""), User::class.java)
        assertEquals("rider", user.role)
        assertEquals("Ann", user.name)
    }

    @Test
    fun c2IntroShowsThreeSlidesSkipAdvancesDoneOpensSignIn() {
        val intro = launch(Intent(app(), IntroActivity::class.java))
        assertTrue(describe(intro).contains("The easiest and quickest way to book rides in your city"))
        // The fragment manager holds a single fragment, the current slide, and its background must
        // be plain white.
        val slide = (intro as FragmentActivity).supportFragmentManager.fragments.single().requireView()
        assertEquals(Color.WHITE, (slide.background as ColorDrawable).color)
        click(intro, "Skip")
        assertTrue(describe(intro).contains("Book A Ride"))
        // The second Skip reaches the third and last slide. There the quoted Skip label is gone,
        // and nothing starts until Done is clicked.
        click(intro, "Skip")
        assertTrue(describe(intro).contains("Know where your ride is by tracking in real time"))
        assertFalse(describe(intro).contains("\"Skip\""))
        assertNull(started(intro))
        click(intro, "Done")
        assertEquals(SignInActivity::class.java.name, started(intro)!!.component!!.className)
    }

    @Test
    fun c3SignInRefusesEmptyNumberThenSendsCodeAndOpensOtp() {
        val signIn = launch(Intent(app(), SignInActivity::class.java))
        // Sending with an empty number sets an error on the phone field and starts nothing.
        click(signIn, signIn.getString(R.string.send_code))
        assertEquals("Please enter phone number", signIn.findViewById<EditText>(R.id.editText_phone).error)
        assertNull(started(signIn))
        signIn.findViewById<EditText>(R.id.editText_phone).setText("5550102")
        click(signIn, signIn.getString(R.string.send_code))
        val otp = started(signIn)!!
        assertEquals(OtpVerificationActivity::class.java.name, otp.component!!.className)
        assertEquals("5550102", otp.getStringExtra("phone"))
        // With no country code typed, "+1" is sent, and the OTP screen must receive a non-empty
        // verificationId.
        assertEquals("+1", otp.getStringExtra("country_code"))
        assertTrue(otp.getStringExtra("verificationId")!!.isNotEmpty())
    }

    @Test
    fun c4OtpRefusesEmptyAndWrongCodesThenMakesNewRider() {
        val otp = otp("5550103")
        val field = otp.findViewById<EditText>(R.id.editText_otp)
        val code = code()
        click(otp, otp.getString(R.string.verify))
        assertEquals("Please enter verification code", field.error)
        // Picks a code that surely differs from the right one: if the right code is "000000" the
        // test types "111111", otherwise it types "000000".
        field.setText(if (code == "000000") "111111" else "000000")
        click(otp, otp.getString(R.string.verify))
        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast())
        // A wrong code shows a toast and leaves no user signed in.
        assertNull(FirebaseAuth.getInstance().currentUser)
        field.setText(code)
        click(otp, otp.getString(R.string.verify))
        settle(1000)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        started(otp)!!.let {
            assertEquals(OnboardingDataActivity::class.java.name, it.component!!.className)
            assertEquals("5550103", it.getStringExtra("phone"))
        }
        // The new rider document must hold exactly the "+1"-prefixed phone and onBoarding false,
        // with no other fields.
        assertEquals(mapOf("phone" to "+15550103", "onBoarding" to false), data("Rider", uid))
        val tokens = FirebaseFirestore.getInstance().collection("Live").document("Root").collection("FCM_Tokens")
            .whereEqualTo("user_id", uid).get()
        settle(200)
        // The single token document for the rider must name the rider type and carry the current
        // instance ID token.
        val token = tokens.result.documents.single().data!!
        assertEquals("rider", token["user_type"])
        assertEquals(FirebaseInstanceId.getInstance().instanceId.result.token, token["fcm_token"])
    }
}
