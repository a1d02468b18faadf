/*
 * Takes a new phone number from OTP verification through onboarding to the main screen.
 * RiderTests.verify supplies the verification id and code. The OTP screen signs in, leaves a Rider
 * document with onBoarding false, and starts OnboardingDataActivity. That activity is then built
 * from the exact intent the OTP screen started. It refuses a submit with no email, leaving the
 * document and navigation untouched, and saves on a valid submit.
 */
package com.dalvetia.velorider.rider

import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.dalvetia.velorider.OtpVerificationActivity
import com.dalvetia.velorider.R
import com.dalvetia.velorider.components.MainActivity
import com.dalvetia.velorider.rider.RiderTests.doc
import com.dalvetia.velorider.rider.RiderTests.idleUntil
import com.dalvetia.velorider.rider.RiderTests.read
import com.dalvetia.velorider.rider.activities.OnboardingDataActivity
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RiderOnboardingTest {

    @Test
    fun newRiderThroughOtpAndOnboardingReachesMainScreen() {
        val (verificationId, code) = RiderTests.verify("+447700900123")
        // The national number and the country code travel as separate extras. The onboarding
        // screen shows the national part, while the stored phone joins the two.
        val otpIntent = Intent(RuntimeEnvironment.getApplication(), OtpVerificationActivity::class.java)
                .putExtra("verificationId", verificationId).putExtra("phone", "7700900123").putExtra("country_code", "+44")
        val otp = Robolectric.buildActivity(OtpVerificationActivity::class.java, otpIntent).setup().get()
        otp.findViewById<EditText>(R.id.editText_otp).setText(code)
        otp.findViewById<Button>(R.id.button_verify).performClick()
        var next: Intent? = null
        // Sign-in runs asynchronously, so the loop polls until an activity has started. next keeps
        // that intent for the step below.
        idleUntil { next = shadowOf(otp).nextStartedActivity; next != null }
        assertEquals(OnboardingDataActivity::class.java.name, next!!.component!!.className)
        val rider = doc("Rider", FirebaseAuth.getInstance().currentUser!!.uid)
        assertEquals(false, read(rider)!!["onBoarding"])

        val onboarding = Robolectric.buildActivity(OnboardingDataActivity::class.java, next).setup().get()
        assertEquals("7700900123", onboarding.findViewById<TextView>(R.id.textView_phone).text.toString())
        onboarding.findViewById<EditText>(R.id.editText_name).setText("Ann Rider")
        onboarding.findViewById<CheckBox>(R.id.checkBox_spanish).isChecked = true
        // The first submit has no email: the email field gets an error, onBoarding stays false,
        // and no screen starts.
        onboarding.findViewById<Button>(R.id.button_submit).performClick()
        RiderTests.idle()
        assertNotNull(onboarding.findViewById<EditText>(R.id.editText_email).error)
        assertEquals(false, read(rider)!!["onBoarding"])
        assertNull(shadowOf(onboarding).nextStartedActivity)

        onboarding.findViewById<EditText>(R.id.editText_email).setText("ann@example.com")
        onboarding.findViewById<Button>(R.id.button_submit).performClick()
        RiderTests.idle()
        // The second submit stores the name, email, ticked languages and full phone, and sets
        // onBoarding true.
        val data = read(rider)!!
        assertEquals(true, data["onBoarding"])
        assertEquals("Ann Rider", data["name"])
        assertEquals("ann@example.com", data["email_id"])
        assertEquals(listOf("Spanish"), data["languages"])
        assertEquals("+447700900123", data["phone"])
        // Only a completed onboarding starts MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
    }
}
