/*
 * Shows a short AppIntro2 walkthrough before sign-in, choosing its slides by the app's package
 * name: a name containing "driver" gets two slides and one containing "rider" gets three. The
 * splash screen opens it when nobody is signed in or no usable profile is found. Pressing Done
 * hands over to SignInActivity and closes the walkthrough.
 */
package com.dalvetia.velorider

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.appintro.AppIntro2
import com.github.appintro.AppIntroFragment

class IntroActivity : AppIntro2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The driver check comes first, so a package name holding both words gets the driver
        // slides, and a name holding neither adds no slides at all.
        if (packageName.contains("driver")) {
            addSlide(
                AppIntroFragment.newInstance(
                    title = "Welcome...",
                    description = "Welcome to Velo Smarter transportation for every patient need",
                    imageDrawable = R.drawable.walkthroughdriver,
                    backgroundColorRes = R.color.white,
                    titleColor = Color.BLACK,
                    descriptionColor = Color.BLACK
                )
            )
            addSlide(
                AppIntroFragment.newInstance(
                    title = "Real Time Ride Tracking",
                    description = "Know where your ride is by tracking in real time",
                    imageDrawable = R.drawable.walkthroughrider,
                    backgroundColorRes = R.color.white,
                    titleColor = Color.BLACK,
                    descriptionColor = Color.BLACK
                )
            )
        } else if (packageName.contains("rider")) {

        // Slides appear in the order they are added, so the rider sees welcome, then booking, then
        // tracking.
        addSlide(
            AppIntroFragment.newInstance(
                title = "Welcome...",
                description = "The easiest and quickest way to book rides in your city",
                imageDrawable = R.drawable.walkthroughrider,
                backgroundColorRes = R.color.white,
                titleColor = Color.BLACK,
                descriptionColor = Color.BLACK
            )
        )
        addSlide(
            AppIntroFragment.newInstance(
                title = "Book A Ride",
                description = "Pick your preference and book for now  or later",
                imageDrawable = R.drawable.walkthroughdriver,
                backgroundColorRes = R.color.white,
                titleColor = Color.BLACK,
                descriptionColor = Color.BLACK
            )
        )

        addSlide(
            AppIntroFragment.newInstance(
                title = "Real Time Ride Tracking",
                description = "Know where your ride is by tracking in real time",
                imageDrawable = R.drawable.walkthroughrider,
                backgroundColorRes = R.color.white,
                titleColor = Color.BLACK,
                descriptionColor = Color.BLACK
            )
        )
        }
        // The indicator colours apply whichever branch ran: the current page's dot uses
        // colorPrimary and the others are black.
        setIndicatorColor(
        selectedIndicatorColor = getColor(R.color.colorPrimary),
            unselectedIndicatorColor = (getColor(android.R.color.black)))



    }

    /**
     * Skip moves forward by one slide rather than leaving the walkthrough, so the user still
     * reaches the last slide and must press Done to get to sign-in.
     */
    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        // Decide what to do when the user clicks on "Skip"
        goToNextSlide()
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        // Decide what to do when the user clicks on "Done"
        startActivity(Intent(this, SignInActivity::class.java))
        // Finishing removes the walkthrough from the back stack, so Back from sign-in does not
        // return to it.
        finish()

    }

}
