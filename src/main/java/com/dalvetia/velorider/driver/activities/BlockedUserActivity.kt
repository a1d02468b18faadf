/*
 * Full-screen status page for a driver whose profile is pending, rejected or blocked. It first
 * renders from intent extras and the status already in Common. It then subscribes to the driver's
 * Firestore document and re-renders on every change, moving to MainDriverActivity once the status
 * becomes approved. The listener registration is kept so onDestroy can remove it, and back presses
 * are swallowed, so logout or approval are the ways out.
 */
package com.dalvetia.velorider.driver.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration
import com.dranetec.sdk.DraneTec
import com.dalvetia.velorider.R
import com.dalvetia.velorider.SignInActivity
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.utils.Common
import com.dalvetia.velorider.utils.DraneTecUtils

class BlockedUserActivity : AppCompatActivity() {
    private var title: String? = null
    private var description: String? = null
    private var profileListener: ListenerRegistration? = null
    private var name: String? = null
    private var rejectedReason: String? = null
    /**
     * Lazy lookups run findViewById on first access, which must come after setContentView in
     * onCreate.
     */
    private val imageView_copy by lazy { findViewById<ImageView>(R.id.imageView_copy) }
    private val button_logout by lazy { findViewById<Button>(R.id.button_logout) }
    private val imageView by lazy { findViewById<ImageView>(R.id.imageView) }
    private val textViewTitle by lazy { findViewById<TextView>(R.id.textViewTitle) }
    private val textViewDescription by lazy { findViewById<TextView>(R.id.textViewDescription) }
    private val textView_email by lazy { findViewById<TextView>(R.id.textView_email) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blocked_user)
        // Extras only seed name and rejectedReason for the first render; the snapshot listener
        // later overwrites both.
        if (intent != null) {
            if (intent.extras != null) {
                if (intent.extras!!.containsKey("name")) {
                    name = intent.extras!!.getString("name")
                }
                if (intent.extras!!.containsKey("rejected_reason")) {
                    rejectedReason = intent.extras!!.getString("rejected_reason")
                }
            }
        }

        // setData runs before getProfile so the screen has content while the first snapshot is
        // pending.
        setData()
        getProfile()

        imageView_copy.setOnClickListener {
            copyToClipboard()
        }

        button_logout.setOnClickListener {
            logout()
        }

    }

    private fun setData() {
        // A status outside 101, 103 and 104 changes nothing here. The views then get the previous
        // title and description, or null and therefore empty text on the first call.
        when (Common.driverProfileStatus) {
            // pending approval
            101 -> {
                title = "Pending Approval"
                imageView.setImageResource(R.drawable.profile_waiting)
                description = "Hi $name" + ", Thanks for your patience, we are currently reviewing your documents. Stay tuned with Velo for the next update."
            }
            // rejected
            103 -> {
                title = "Profile Rejected"
                imageView.setImageResource(R.drawable.profile_reject)
                description = "Hi $name" + ", Thanks for your patience, We're sorry to inform you that your profile has been rejected due to following reason:\n $rejectedReason"
            }
            // blocked
            104 -> {
                title = "Profile Blocked"
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_warning_red))
                description = "Hi $name" + ", Your profile has been blocked by Velo admin. You can contact admin."
            }
        }

        textViewTitle.text = title
        textViewDescription.text = description
    }

    private fun copyToClipboard() {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The clip holds the email TextView's current text.
        val clip = ClipData.newPlainText("label", textView_email.text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, "Email ID is copied", Toast.LENGTH_SHORT).show()
    }

    private fun logout() {
        // Sign-out and stopping DraneTec happen before SignInActivity opens. finish() keeps this
        // screen out of the back stack.
        FirebaseAuth.getInstance().signOut()
        DraneTec.getInstance(DraneTecUtils.getPubKey(this)).stop()
        startActivity(Intent(this, SignInActivity::class.java))
        finish()
    }


    private fun getProfile() {
        val mAuth = FirebaseAuth.getInstance()
        val currentUser = mAuth.currentUser
        val firebaseId = currentUser?.uid
        // Without a signed-in user no listener is attached, and the screen keeps its first render.
        if (firebaseId != null) {

            val docRef = FirebaseFirestoreApiDriver.getDriverProfileUpdates(firebaseId)
            // The callback fires for the current document and again on each later change until the
            // registration is removed.
            profileListener = docRef.addSnapshotListener { snapshot, e ->

                if (e != null) {
                    Log.w("MainDriverActivity", "Listen failed.", e)
                    return@addSnapshotListener
                }

                if (snapshot!!.exists()) {
                    Log.d("ProfileViewModel", "DocumentSnapshot data: ${snapshot.data}")
                    val driver = snapshot.toObject(Driver::class.java)

                    // The status is stored in Common because both setData and the 102 check below
                    // read it from there. A document without one counts as a new profile (100).
                    Common.driverProfileStatus = driver?.profile_status_code?.toInt() ?: 100
                    name = snapshot.data!!["first_name"] as String
                    // A missing key and an explicit null both become an empty string, so after a
                    // snapshot the rejected text never shows null.
                    rejectedReason = if (snapshot.data!!.containsKey("rejected_reason")) {
                        if (snapshot.data!!["rejected_reason"] != null) {
                            snapshot.data!!["rejected_reason"] as String
                        } else {
                            ""
                        }
                    } else {
                        ""
                    }

                    // approved
                    if (Common.driverProfileStatus == 102) {
                        // finish() drops this screen so pressing back from the main screen does
                        // not return here; onDestroy then removes the listener.
                        startActivity(Intent(this, MainDriverActivity::class.java))
                        finish()
                    } else {
                        setData()
                    }
                }

            }
        }
    }

    /**
     * Removing the registration stops Firestore callbacks that would otherwise call setData or
     * startActivity on a destroyed activity.
     */
    override fun onDestroy() {
        profileListener?.remove()
        super.onDestroy()
    }

    /**
     * Not calling super means the back button does nothing on this screen.
     */
    override fun onBackPressed() {

    }
}
