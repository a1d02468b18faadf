/*
 * Starts phone-number sign-in. A tap validates the phone field, shows the progress bar and asks
 * Firebase phone auth to send a code to the country code joined with the number. The visible
 * progress bar doubles as an in-flight flag, so taps are ignored while a request is pending. Once
 * the code is sent, the verification id and both input parts go to OtpVerificationActivity; a
 * failure hides the bar and shows a toast.
 */
package com.dalvetia.velorider

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.FirebaseException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import java.util.concurrent.TimeUnit

class SignInActivity : AppCompatActivity() {

    /**
     * The views are looked up lazily on first use inside the click listener, which runs only after
     * setContentView has set the layout.
     */
    private val editText_country_code by lazy { findViewById<EditText>(R.id.editText_country_code) }
    private val editText_phone by lazy { findViewById<EditText>(R.id.editText_phone) }
    private val button_sign_in by lazy { findViewById<Button>(R.id.button_sign_in) }
    private val progressBar_sign_in by lazy { findViewById<ProgressBar>(R.id.progressBar_sign_in) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)

        button_sign_in.setOnClickListener {
            if (progressBar_sign_in.visibility != View.VISIBLE) {
                val countryCode = editText_country_code.text.toString()
                val phone = editText_phone.text.toString()
                if (phone.isEmpty()) {
                    editText_phone.error = "Please enter phone number"
                } else {
                    progressBar_sign_in.visibility = View.VISIBLE
                    sendCode(countryCode, phone)
                }
            }
        }
    }

    private fun sendCode(countryCode: String, phone: String) {
        // The two strings are joined as typed, so "+1" and "5550100" give "+15550100", and the
        // country code is prefixed unchanged, whatever the field holds. The request times out
        // after 60 seconds, and passing this activity ties the callbacks to it.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(countryCode + phone, 60, TimeUnit.SECONDS, this,
            object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                // Only logs here; this screen moves on solely from onCodeSent.
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                    Log.d(TAG, "onVerificationCompleted")
                }

                override fun onVerificationFailed(e: FirebaseException) {
                    progressBar_sign_in.visibility = View.GONE
                    Log.w(TAG, "onVerificationFailed", e)
                    Toast.makeText(this@SignInActivity, "Verification failed", Toast.LENGTH_SHORT).show()
                }

                override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                    progressBar_sign_in.visibility = View.GONE
                    val intent = Intent(this@SignInActivity, OtpVerificationActivity::class.java)
                    intent.putExtra("verificationId", verificationId)
                    intent.putExtra("phone", phone)
                    intent.putExtra("country_code", countryCode)
                    startActivity(intent)
                }
            })
    }

    companion object {
        private val TAG = "PhoneAuthActivity"
    }
}
