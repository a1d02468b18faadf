/*
 * Shows the signed-in rider's profile and keeps its spoken-language list in step with four
 * checkboxes. onCreate gets the Firebase instances and starts an asynchronous profile load. When
 * the stored document exists, it becomes the shared user field, fills the name, email and phone
 * views, and ticks the matching boxes, and only then is the change listener attached. After that,
 * each box toggle rebuilds the list from all four boxes and writes the whole user back under the
 * current account's ID.
 */
package com.dalvetia.velorider.rider.activities

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.dalvetia.velorider.R
import com.dalvetia.velorider.models.User
import com.dalvetia.velorider.rider.database.FirebaseFirestoreApiRider

class ProfileActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener {

    private lateinit var auth: FirebaseAuth
    private lateinit var db: FirebaseFirestore
    /**
     * Holds an empty User until the profile load replaces it. Listeners are attached only after
     * that load, so the writes send the loaded data with role set to rider.
     */
    var user: User = User()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        auth = FirebaseAuth.getInstance()
        db = FirebaseFirestore.getInstance()

        getProfile()
    }

    /**
     * Runs only after setLanguages, so boxes ticked from stored data do not fire onCheckedChanged
     * and trigger a write.
     */
    private fun setListener() {
        findViewById<CheckBox>(R.id.checkBox_english).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.checkBox_hindi).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.checkBox_spanish).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.checkBox_japanese).setOnCheckedChangeListener(this)

    }

    private fun getProfile() {

        // Requires a signed-in user, since the !! on currentUser throws otherwise. A missing
        // document or a failed read leaves the views empty and attaches no listeners.
        FirebaseFirestoreApiRider
                .getUserProfile(auth.currentUser!!.uid)
                .addOnSuccessListener { document ->
                    if (document.exists()) {
                        Log.d(TAG, "DocumentSnapshot data: ${document.data}")
                        user = document.toObject(User::class.java)!!
                        user.role = "rider"
                        findViewById<TextView>(R.id.textView_name).text = user.name
                        findViewById<TextView>(R.id.textView_email).text = user.email_id
                        findViewById<TextView>(R.id.textView_phone).text = user.phone
                        setLanguages()
                        setListener()
                    }
                }
                .addOnFailureListener { exception ->
                    Log.d(TAG, "get failed with ", exception)
                }
    }

    /**
     * Only ticks boxes and never clears them. A stored list of Hindi and Japanese ticks those two
     * and leaves English and Spanish untouched. A null list ticks nothing.
     */
    private fun setLanguages() {
        if(user.languages!=null) {
            when {
                user.languages!!.contains("English") -> {
                    val checkBox = findViewById<CheckBox>(R.id.checkBox_english)
                    checkBox.isChecked = true
                }
            }
            when {
                user.languages!!.contains("Hindi") -> {
                    val checkBox = findViewById<CheckBox>(R.id.checkBox_hindi)
                    checkBox.isChecked = true
                }
            }
            when {
                user.languages!!.contains("Spanish") -> {
                    val checkBox = findViewById<CheckBox>(R.id.checkBox_spanish)
                    checkBox.isChecked = true
                }
            }
            when {
                user.languages!!.contains("Japanese") -> {
                    val checkBox = findViewById<CheckBox>(R.id.checkBox_japanese)
                    checkBox.isChecked = true
                }
            }
        }
    }
    /**
     * Closes the screen when the toolbar's up button is pressed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                supportFinishAfterTransition()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Ignores which box changed and rebuilds the list from all four boxes in a fixed order, so
     * checking Hindi and then English yields English, Hindi. Unchecking every box writes an empty
     * list.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val languages = ArrayList<String>()
        if((findViewById<CheckBox>(R.id.checkBox_english).isChecked)) {
            languages.add("English")
        }
        if((findViewById<CheckBox>(R.id.checkBox_hindi).isChecked)) {
            languages.add("Hindi")
        }
        if((findViewById<CheckBox>(R.id.checkBox_spanish).isChecked)) {
            languages.add("Spanish")
        }
        if((findViewById<CheckBox>(R.id.checkBox_japanese).isChecked)) {
            languages.add("Japanese")
        }
        updateData(languages)
    }

    private fun updateData(languages: ArrayList<String>) {
        // The whole user object is written, not just the languages. The returned result is not
        // observed here, so the local list keeps the new value whatever the write's outcome.
        user.languages = languages
        FirebaseFirestoreApiRider
                .setUserProfiledata(auth.currentUser!!.uid,user)

    }

    companion object {
        private const val TAG = "ProfileActivity"
    }

}
