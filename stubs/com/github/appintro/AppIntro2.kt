/*
 * Slides change here only through the Next button: the stub swaps fragments in one container with
 * commitNow instead of paging them in a ViewPager as AppIntro2 does, so swiping does nothing.
 */
package com.github.appintro

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Stand-in for AppIntro's `AppIntro2` (com.github.appintro is not served by the registry): an
 * activity that shows the slides given to [addSlide] one at a time, above a bar with Skip, a row of
 * dots marking the current slide, and Next (Done on the last slide). Skip calls [onSkipPressed],
 * Next shows the next slide, Done calls [onDonePressed]. The layout is built in code.
 */
open class AppIntro2 : AppCompatActivity() {
    private val slides = ArrayList<Fragment>()
    private var current = 0
    private var selectedColor = Color.BLACK
    private var unselectedColor = Color.LTGRAY
    private val containerId = View.generateViewId()
    private lateinit var skip: Button
    private lateinit var indicator: TextView
    private lateinit var next: Button
    private lateinit var done: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        skip = Button(this).apply { text = "Skip"; setOnClickListener { onSkipPressed(currentSlide()) } }
        indicator = TextView(this).apply { gravity = Gravity.CENTER }
        next = Button(this).apply { text = "Next"; setOnClickListener { goToNextSlide() } }
        done = Button(this).apply { text = "Done"; setOnClickListener { onDonePressed(currentSlide()) } }
        val bar = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
        bar.addView(skip)
        bar.addView(indicator, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
        bar.addView(next)
        bar.addView(done)
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(FrameLayout(this).apply { id = containerId }, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        root.addView(bar, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        setContentView(root)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        show(current)
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
    }

    fun setIndicatorColor(selectedIndicatorColor: Int, unselectedIndicatorColor: Int) {
        selectedColor = selectedIndicatorColor
        unselectedColor = unselectedIndicatorColor
        if (::indicator.isInitialized) show(current)
    }

    fun goToNextSlide() {
        if (current < slides.size - 1) show(current + 1)
    }

    open fun onSkipPressed(currentFragment: Fragment?) {
    }

    open fun onDonePressed(currentFragment: Fragment?) {
    }

    private fun currentSlide(): Fragment? = slides.getOrNull(current)

    private fun show(position: Int) {
        if (position != current || supportFragmentManager.findFragmentById(containerId) == null) {
            slides.getOrNull(position)?.let {
                supportFragmentManager.beginTransaction().replace(containerId, it).commitNow()
            }
        }
        current = position
        val last = current >= slides.size - 1
        skip.visibility = if (last) View.GONE else View.VISIBLE
        next.visibility = if (last) View.GONE else View.VISIBLE
        done.visibility = if (last) View.VISIBLE else View.GONE
        val dots = SpannableStringBuilder()
        for (i in slides.indices) {
            val start = dots.length
            dots.append("\u25CF ")
            val color = if (i == current) selectedColor else unselectedColor
            dots.setSpan(ForegroundColorSpan(color), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        indicator.text = dots
    }
}
