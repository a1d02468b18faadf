/*
 * Shows a branded splash, waits three seconds, then routes the user by sign-in state and Firestore
 * profile. The package name picks both the look and the route: driver builds read
 * profile_status_code and rider builds read the onBoarding flag. A profile that passes is
 * serialised with Jackson into shared preferences under "user", with its role set, and the
 * matching main screen opens. One that fails goes to onboarding with the stored phone, while no
 * user, no document or a failed read lands on IntroActivity. Each route finishes the splash.
 */
package com.dalvetia.velorider

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.dalvetia.velorider.components.MainActivity
import com.dalvetia.velorider.driver.activities.MainDriverActivity
import com.dalvetia.velorider.driver.activities.OnboardingActivity
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.User
import com.dalvetia.velorider.rider.activities.OnboardingDataActivity
import com.dalvetia.velorider.rider.database.FirebaseFirestoreApiRider

class SplashScreen : AppCompatActivity() {
    private lateinit var auth: FirebaseAuth
    private lateinit var db: FirebaseFirestore
    /**
     * Delay in milliseconds before routing starts: 3000 keeps the splash on screen for three
     * seconds even when the user is already signed in.
     */
    private val SPLASH_TIME_OUT: Long = 3000

    companion object {
        private const val TAG = "PhoneAuthActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        // A package name with neither word keeps the layout's own image and background.
        if (packageName.contains("driver")) {
            findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_ride_velo_logo_text_white)
            findViewById<ConstraintLayout>(R.id.constraintLayout).background = ContextCompat.getDrawable(this, R.drawable.ic_splash_background);
        } else if (packageName.contains("rider")){
            findViewById<ImageView>(R.id.imageView).setImageResource(R.drawable.ic_rider_app_logo)
            findViewById<ConstraintLayout>(R.id.constraintLayout).background = ContextCompat.getDrawable(this, R.color.white);
        }
        auth = FirebaseAuth.getInstance()
        db = FirebaseFirestore.getInstance()
        // Handler() binds to this thread's looper, so routing runs on the main thread after the
        // delay, and the sign-in check happens only then, not when the screen opens.
        Handler().postDelayed({
            if (auth.currentUser != null) {
                if (packageName.contains("driver")) {
                    driverFlow()
                } else if (packageName.contains("rider")){
                   riderFlow()
                }
            } else {
                start(IntroActivity::class.java)
            }
        }, SPLASH_TIME_OUT)
    }


    /**
     * Reads the signed-in driver's profile and opens the driver main screen, driver onboarding or
     * the walkthrough. It runs only from the delayed check in onCreate after currentUser was seen
     * non-null, which the !! below relies on.
     */
    private fun driverFlow() {
        val uid = auth.currentUser!!.uid
        FirebaseFirestoreApiDriver.getUserProfile(uid)
            .addOnSuccessListener { document ->
                if (document.exists()) {
                    Log.d(TAG, "DocumentSnapshot data: ${document.data}")
                    // Firestore returns whole numbers as Long, hence the cast before toInt. For
                    // example, a stored 103 passes the check below, while 100 or 105 goes to
                    // onboarding, as does a missing or null code.
                    if (document.data!!.containsKey("profile_status_code") && document.data!!["profile_status_code"] != null) {
                        val profileStatus =
                            (document.data?.get("profile_status_code") as Long).toInt()

                        // Only these profile statuses may enter the main driver screen
                        if (profileStatus == 102
                            || profileStatus == 101
                            || profileStatus == 103
                            || profileStatus == 104
                        ) {
                            val user = document.toObject(User::class.java)
                            user?.role = "driver"
                            // If serialisation fails, the trace is printed and nothing is cached,
                            // but navigation to the main screen still goes ahead.
                            try {
                                val jsonString: String =
                                    ObjectMapper().writeValueAsString(user)
                                MySharedPreferences.get(this).edit().putString(
                                    "user",
                                    jsonString
                                )
                                    .apply()
                            } catch (e: JsonProcessingException) {
                                e.printStackTrace()
                            }
                            val intent = Intent(this, MainDriverActivity::class.java)
                            // Extras the splash was started with are copied onto the main driver
                            // screen's intent, so they survive the splash finishing.
                            if (getIntent()?.getExtras() != null) {
                                intent.putExtras(getIntent().getExtras()!!);
                            }
                            startActivity(intent)
                            finish()
                        } else {
                            val intent = Intent(this, OnboardingActivity::class.java)
                            // Kotlin's toString on a null value gives the text "null", so a
                            // profile without a phone field passes that string as the phone extra.
                            intent.putExtra("phone", document.data?.get("phone").toString())
                            startActivity(intent)
                            finish()
                        }
                    } else {
                        val intent = Intent(this, OnboardingActivity::class.java)
                        intent.putExtra("phone", document.data?.get("phone").toString())
                        startActivity(intent)
                        finish()
                    }
                } else {
                    start(IntroActivity::class.java)
                }
            }
            .addOnFailureListener { exception ->
                Log.d(TAG, "get failed with ", exception)
                // A profile that can't be read routes as a missing one does, so the splash ends.
                start(IntroActivity::class.java)
            }
    }

    /**
     * Same routing for the rider build, keyed on the onBoarding flag instead of a status code:
     * true caches the user with role "rider" and opens MainActivity, while false or an absent key
     * sends the stored phone to OnboardingDataActivity.
     */
    private fun riderFlow(){
        val uid = auth.currentUser!!.uid
        FirebaseFirestoreApiRider.getUserProfile(uid)
            .addOnSuccessListener { document ->
                if (document.exists()) {
                    Log.d(TAG, "DocumentSnapshot data: ${document.data}")
                    if (document.data!!.containsKey("onBoarding") && document.data?.get("onBoarding") as Boolean) {

                            val user = document.toObject(User::class.java)
                            user?.role = "rider"
                            try {
                                val jsonString: String =
                                    ObjectMapper().writeValueAsString(user)
                                MySharedPreferences.get(this).edit().putString("user", jsonString)
                                    .apply()
                            } catch (e: JsonProcessingException) {
                                e.printStackTrace()
                            }
                            // Unlike the driver path, no launch extras are forwarded here.
                            startActivity(Intent(this, MainActivity::class.java))
                            finish()

                    } else {
                        val intent = Intent(this, OnboardingDataActivity::class.java)
                        intent.putExtra("phone", document.data?.get("phone").toString())
                        startActivity(intent)
                        finish()
                    }
                } else {
                    start(IntroActivity::class.java)
                }
            }
            .addOnFailureListener { exception ->
                Log.d(TAG, "get failed with ", exception)
                start(IntroActivity::class.java)
            }
    }

    /**
     * Opens the given screen and closes the splash so Back cannot return to it.
     */
    private fun start(cls: Class<*>) {
        startActivity(Intent(this, cls))
        finish()
    }
}
