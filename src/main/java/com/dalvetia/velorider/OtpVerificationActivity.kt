/*
 * Completes sign-in by phone number. The SMS code the user types is paired with the verification
 * ID from the launching Intent, and Firebase Auth signs in with that credential. After sign-in an
 * FCM token is fetched and stored against the user ID. The package name then picks the rider or
 * driver path, and each path reads the user's Firestore profile. An existing profile is cached as
 * JSON under "user" in MySharedPreferences and opens the main screen; a missing one is created
 * with the phone number and leads to onboarding.
 */
package com.dalvetia.velorider

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.iid.FirebaseInstanceId
import com.dranetec.sdk.DraneTec
import com.dalvetia.velorider.components.MainActivity
import com.dalvetia.velorider.driver.activities.MainDriverActivity
import com.dalvetia.velorider.driver.activities.OnboardingActivity
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.models.User
import com.dalvetia.velorider.rider.activities.OnboardingDataActivity
import com.dalvetia.velorider.rider.database.FirebaseFirestoreApiRider
import com.dalvetia.velorider.utils.DraneTecUtils
import com.dalvetia.velorider.utils.TextFormatUtils

/**
 * Keeps the values read from the Intent in onCreate. The progress bar's visibility acts as a busy
 * flag, so each failure handler hides it again to let the user retry.
 */
class OtpVerificationActivity : AppCompatActivity() {

    private lateinit var db: FirebaseFirestore
    /**
     * Must come from the launching Intent, because verify asserts it is non-null with !!.
     */
    private var verificationId: String? = null
    private var phone: String? = null
    /**
     * Optional, and set only when the Intent carries country_code. It is put in front of phone
     * when a new profile is written.
     */
    private var countryCode: String? = null
    private lateinit var auth: FirebaseAuth
    /**
     * These lazy lookups call findViewById on first use, so they must not be touched before
     * setContentView runs in onCreate.
     */
    private val imageView4 by lazy { findViewById<ImageView>(R.id.imageView4) }
    private val editText_otp by lazy { findViewById<EditText>(R.id.editText_otp) }
    private val button_verify by lazy { findViewById<Button>(R.id.button_verify) }
    private val progressBar_otp by lazy { findViewById<ProgressBar>(R.id.progressBar_otp) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verification)

        if (packageName.contains("driver")) {
            imageView4.setImageResource(R.drawable.ic_rider_app_logo)
        } else if (packageName.contains("rider")) {
            imageView4.setImageResource(R.drawable.ic_rider_app_logo)
        }

        auth = FirebaseAuth.getInstance()
        db = FirebaseFirestore.getInstance()
        // Values are read only when extras exist. A missing country_code key leaves countryCode
        // null.
        if (intent != null) {
            if (intent.extras != null) {
                verificationId = intent!!.getStringExtra("verificationId")
                phone = intent!!.getStringExtra("phone")
                if (intent!!.extras!!.containsKey("country_code")) {
                    countryCode = intent!!.getStringExtra("country_code")
                }
            }
        }
        button_verify.setOnClickListener {
            // While the bar is visible a request is already in flight, so a second tap does
            // nothing rather than starting a duplicate sign-in.
            if (progressBar_otp.visibility != View.VISIBLE) {
                val code = editText_otp.text.toString()
                // Only an empty field is rejected here. Any non-empty text is sent, and a wrong
                // code fails later in signIn.
                if (code.isEmpty()) {
                    editText_otp.error = "Please enter verification code"
                } else {
                    progressBar_otp.visibility = View.VISIBLE
                    verify(verificationId, editText_otp.text.toString())
                }
            }
        }
    }

    private fun verify(id: String?, otp: String) {
        // Pairs the ID from the code-sending step with the typed code.
        val credential = PhoneAuthProvider.getCredential(id!!, otp)
        signIn(credential)
    }

    private fun signIn(credential: PhoneAuthCredential) {
        // The listener is registered with the activity, so the Tasks API drops it when the
        // activity stops.
        auth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                // Routing into the driver or rider flow happens only after an FCM token is
                // obtained. If the token fetch fails, it is logged and the progress bar hidden, so
                // Verify can be tapped again.
                FirebaseInstanceId.getInstance().instanceId
                        .addOnCompleteListener(OnCompleteListener { fcmTask ->
                            if (!fcmTask.isSuccessful) {
                                Log.w(TAG, "getInstanceId failed", fcmTask.exception)
                                hideProgressBar()
                                return@OnCompleteListener
                            }

                            // Get new Instance ID token
                            val fcmToken = fcmTask.result?.token
                            Log.d(TAG, fcmToken)
                            // The token write is started but not awaited, so routing goes ahead
                            // whatever its outcome.
                            addFCMToken(fcmToken)
                            // "driver" is tested first, so a package name containing both words
                            // takes the driver path.
                            if (packageName.contains("driver")) {
                                signInDriver()
                            } else if (packageName.contains("rider")) {
                                signInRider()
                            }
                        })


            } else {
                hideProgressBar()
                // Only a wrong code produces a toast. Other sign-in errors just hide the progress
                // bar.
                if (task.exception is FirebaseAuthInvalidCredentialsException) {
                    //verification code entered was invalid
                    Toast.makeText(this, "Invalid verification code", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Both apps write the token through FirebaseFirestoreApiRider. user_type stays empty if the
     * package name contains neither word. A signed-in user and a non-null token are required,
     * because both are asserted with !!.
     */
    internal fun addFCMToken(token: String?) {
        var userType = ""
        if (packageName.contains("driver")) {
            userType = "driver"
        } else if (packageName.contains("rider")) {
            userType = "rider"
        }
        val fcmData = HashMap<String, Any>()
        fcmData["user_id"] = auth.currentUser!!.uid
        fcmData["timestamp"] = System.currentTimeMillis()
        fcmData["platform"] = "Android"
        fcmData["fcm_token"] = token!!
        fcmData["user_type"] = userType
        FirebaseFirestoreApiRider.addFCMToken(fcmData)
    }

    internal fun signInRider() {
        // On success the branch depends on whether the profile document exists. A failed read only
        // hides the bar and logs.
        FirebaseFirestoreApiRider.getUserProfile(auth.currentUser!!.uid).addOnSuccessListener { documentSnapshot ->
            if (documentSnapshot.exists()) {
                Log.d(TAG, "DocumentSnapshot data: " + documentSnapshot.data)
                val user = documentSnapshot.toObject<User>(User::class.java)
                // The rider role is set only on the cached copy and is not written back to
                // Firestore here.
                user?.role = "rider"

                // A serialization error is only printed. Navigation still continues, with no
                // cached user saved.
                try {
                    val om = ObjectMapper()
                    val jsonStr = om.writeValueAsString(user)
                    MySharedPreferences.get(this).edit().putString("user", jsonStr).apply()
                } catch (e: JsonProcessingException) {
                    e.printStackTrace()
                }

                Toast.makeText(this, "Verification Success", Toast.LENGTH_SHORT).show()
                hideProgressBar()
                val intent = Intent(this, MainActivity::class.java)
                // These flags clear the task, so Back from the main screen cannot return to this
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()

            } else {
                Log.d(TAG, "No such document")
                // The stored phone includes the country code, but the onboarding screen receives
                // phone without it.
                val userData = hashMapOf<String, Any?>(
                        "phone" to countryCode + phone,
                        "onBoarding" to false
                )
                FirebaseFirestoreApiRider.setUserProfiledata(auth.currentUser!!.uid, userData)
                        .addOnSuccessListener {
                            //hide Progress Bar
                            hideProgressBar()
                            val intent = Intent(this, OnboardingDataActivity::class.java)
                            intent.putExtra("phone", phone)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                            finish()
                            Log.d(TAG, "DocumentSnapshot successfully updated!")
                        }
                        .addOnFailureListener { e ->
                            //hide Progress Bar
                            hideProgressBar()
                            Log.w(TAG, "Error updating document", e)
                        }

            }
        }.addOnFailureListener { exception ->
            hideProgressBar()
            Log.d(TAG, "get failed with ", exception)
        }
    }

    internal fun signInDriver() {
        FirebaseFirestoreApiDriver.getUserProfile(auth.currentUser!!.uid).addOnSuccessListener { documentSnapshot ->
            if (documentSnapshot.exists()) {
                Log.d(TAG, "DocumentSnapshot data: " + documentSnapshot.data)
                // Firestore returns whole numbers as Long, so the value is cast and then narrowed.
                // The field must exist, because a missing value fails the cast to Long.
                val profileStatusCode = (documentSnapshot.data?.get("profile_status_code") as Long).toInt()
                // Only these four codes open the main screen. Every other value, including the 100
                // written for new drivers below, goes to onboarding.
                if (profileStatusCode == 102 || profileStatusCode == 101 ||
                        profileStatusCode == 103 || profileStatusCode == 104) {
                    val driver = documentSnapshot.toObject<Driver>(Driver::class.java)

                    //Register Driver with DraneTec
                    val draneTec = DraneTec.getInstance(DraneTecUtils.getPubKey(this))
                    draneTec.setDeviceName(driver?.first_name + " " + driver?.last_name)
                    //Setting metadata...
                    val deviceMetadata = HashMap<String, Any>()
                    deviceMetadata["user_id"] = auth.currentUser!!.uid
                    deviceMetadata["name"] = driver?.first_name + " " + driver?.last_name
                    // Both driver and its phone are asserted non-null. The later uses of driver
                    // rely on this smart cast.
                    deviceMetadata["phone_number"] = driver!!.phone!!
                    deviceMetadata["environment"] = "Live"

                    // Driver specific metadata
                    val carMetadata = HashMap<String, Any>()
                    // The car fields sit in a nested map under the "car" key of the device
                    // metadata.
                    carMetadata["model"] = driver.car_model
                    carMetadata["license_plate"] = driver.car_reg_number
                    deviceMetadata["car"] = carMetadata
                    draneTec.setDeviceMetadata(deviceMetadata)

                    // The DraneTec device ID is saved both on the Firestore profile and in the
                    // cached user, so both copies refer to the same device.
                    driver.device_id = draneTec.deviceID
                    driver.role = "driver"
                    draneTec.start()
                    // The updated profile, carrying the device ID and role, is written without
                    // waiting for the result.
                    FirebaseFirestoreApiDriver.setUserProfileData(auth.currentUser!!.uid,driver)

                    try {

                        // The cached user is a smaller User built from chosen driver fields, not
                        // the full Driver object.
                        val userInfo = User()
                        userInfo.name = driver.first_name + " " + driver.last_name
                        userInfo.email_id = driver.email_id
                        userInfo.phone = driver.phone
                        userInfo.device_id = draneTec.deviceID
                        val om = ObjectMapper()
                        val jsonStr = om.writeValueAsString(userInfo)
                        MySharedPreferences.get(this).edit().putString("user", jsonStr).apply()

                    } catch (e: JsonProcessingException) {
                        e.printStackTrace()
                    }

                    Toast.makeText(this, "Verification Success", Toast.LENGTH_SHORT).show()
                    hideProgressBar()

                    val intent = Intent(this, MainDriverActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                } else {
                    // Unlike the other routes, this one adds no task-clearing flags. The phone is
                    // taken from the stored profile; for profiles created by this screen, that
                    // value includes the country code.
                    val intent = Intent(this, OnboardingActivity::class.java)
                    intent.putExtra("phone", "" + documentSnapshot.data?.get("phone"))
                    startActivity(intent)
                    finish()
                }
            } else {
                Log.d(TAG, "No such document")
                // Status 100 is not in the completed set above, so later sign-ins keep going to
                // onboarding until the stored code changes. driver_code is a random 6-character
                // alphanumeric string.
                val userData = hashMapOf<String, Any>(
                        "phone" to countryCode + phone,
                        "profile_status_code" to 100,
                        "role" to "driver",
                        "driver_code" to TextFormatUtils.randomAlphaNumeric(6))
                FirebaseFirestoreApiDriver.setUserProfiledata(auth.currentUser!!.uid, userData)
                        .addOnSuccessListener {
                            //hide Progress Bar
                            hideProgressBar()
                            val intent = Intent(this, OnboardingActivity::class.java)
                            intent.putExtra("phone", phone)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                            finish()
                            Log.d(TAG, "DocumentSnapshot successfully updated!")
                        }
                        .addOnFailureListener { e ->
                            //hide Progress Bar
                            hideProgressBar()
                            Log.w(TAG, "Error updating document", e)
                        }
            }
        }.addOnFailureListener { exception ->
            hideProgressBar()
            Log.d(TAG, "get failed with ", exception)
        }
    }

    /**
     * Hiding the bar also lets the Verify button submit again.
     */
    internal fun hideProgressBar() {
        progressBar_otp.visibility = View.GONE
    }

    companion object {
        private val TAG = "PhoneAuthActivity"
    }
}
