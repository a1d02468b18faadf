/*
 * Loads a stored rider into the profile screen, then ticks one language checkbox. No save button
 * is pressed, and the click alone must write back. The read-back shows that the new language is
 * appended after the existing one and that onBoarding and email_id keep their values.
 */
package com.dalvetia.velorider.rider

import android.widget.CheckBox
import android.widget.TextView
import com.dalvetia.velorider.R
import com.dalvetia.velorider.rider.RiderTests.doc
import com.dalvetia.velorider.rider.RiderTests.idle
import com.dalvetia.velorider.rider.RiderTests.read
import com.dalvetia.velorider.rider.RiderTests.signIn
import com.dalvetia.velorider.rider.activities.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    @Test
    fun showsTheRiderAndSavesALanguageChange() {
        // signIn returns the new user's uid, which doubles as the Rider document id.
        val rider = doc("Rider", signIn("+447700900123"))
        rider.set(hashMapOf("name" to "Ann Rider", "email_id" to "ann@example.com", "phone" to "+447700900123",
                "languages" to listOf("English"), "onBoarding" to true))
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        idle()
        assertEquals("Ann Rider", activity.findViewById<TextView>(R.id.textView_name).text.toString())
        assertTrue(activity.findViewById<CheckBox>(R.id.checkBox_english).isChecked)

        activity.findViewById<CheckBox>(R.id.checkBox_japanese).performClick()
        idle()
        val data = read(rider)!!
        assertEquals(listOf("English", "Japanese"), data["languages"])
        // These two checks fail if the language update overwrites the whole document instead of
        // merging into it.
        assertEquals(true, data["onBoarding"])
        assertEquals("ann@example.com", data["email_id"])
    }
}
