/*
 * Shows the phone number passed in the launching intent and requires a name and an e-mail. It
 * writes these, along with the ticked languages and an onboarding flag, to the signed-in user's
 * profile through FirebaseFirestoreApiRider. Only a successful write opens MainActivity in a fresh
 * task and closes this screen; a failed write is logged and leaves the form as it is.
 */
package com.dalvetia.velorider.rider.activities

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.dalvetia.velorider.R
import com.dalvetia.velorider.components.MainActivity
import com.dalvetia.velorider.rider.database.FirebaseFirestoreApiRider

/**
 * Takes a new rider's name, e-mail and languages, marks the Rider document as onboarded and opens
 * the main screen.
 */
class OnboardingDataActivity : AppCompatActivity() {

    private lateinit var auth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding_data)
        auth = FirebaseAuth.getInstance()
        // A missing "phone" extra leaves the text empty instead of failing.
        findViewById<TextView>(R.id.textView_phone).text = intent.getStringExtra("phone")
        findViewById<Button>(R.id.button_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        val name = findViewById<EditText>(R.id.editText_name)
        val email = findViewById<EditText>(R.id.editText_email)
        // Stops at the first blank field, name before e-mail, so only one error shows at a time.
        // Because of trim, a field holding only spaces counts as blank.
        for (field in listOf(name, email)) {
            if (TextUtils.isEmpty(field.text.toString().trim())) {
                field.error = getString(R.string.rider_required)
                return
            }
        }
        // Languages follow checkbox order, not tick order: ticking Spanish and then English stores
        // ["English", "Spanish"]. With nothing ticked, an empty list is stored.
        val languages = ArrayList<String>()
        if (findViewById<CheckBox>(R.id.checkBox_english).isChecked) languages.add("English")
        if (findViewById<CheckBox>(R.id.checkBox_hindi).isChecked) languages.add("Hindi")
        if (findViewById<CheckBox>(R.id.checkBox_spanish).isChecked) languages.add("Spanish")
        if (findViewById<CheckBox>(R.id.checkBox_japanese).isChecked) languages.add("Japanese")

        val data = hashMapOf<String, Any>(
                "name" to name.text.toString().trim(),
                "email_id" to email.text.toString().trim(),
                "languages" to languages,
                "onBoarding" to true
        )
        // The !! throws if no user is signed in.
        FirebaseFirestoreApiRider.updateUserProfiledata(auth.currentUser!!.uid, data)
                .addOnSuccessListener {
                    val intent = Intent(this, MainActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK wipes the task, so pressing Back on the
                    // main screen cannot return to onboarding.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                }
                .addOnFailureListener { e -> Log.w(TAG, "Error updating document", e) }
    }

    companion object {
        private const val TAG = "OnboardingDataActivity"
    }
}
