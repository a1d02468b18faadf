/*
 * Builds the slide's views in code from the newInstance arguments instead of inflating AppIntro's
 * layout resources, so the library's slide styling is absent.
 */
package com.github.appintro

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Stand-in for AppIntro's ready-made slide (com.github.appintro is not served by the registry):
 * a title, an image and a description, on the background colour of the colour resource
 * [newInstance]'s `backgroundColorRes` names; title and description in the given colour values.
 */
class AppIntroFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(ContextCompat.getColor(context, args.getInt(BACKGROUND_COLOR_RES)))
            addView(TextView(context).apply {
                text = args.getCharSequence(TITLE)
                setTextColor(args.getInt(TITLE_COLOR))
                textSize = 24f
                gravity = Gravity.CENTER
            })
            addView(ImageView(context).apply { setImageResource(args.getInt(IMAGE_DRAWABLE)) })
            addView(TextView(context).apply {
                text = args.getCharSequence(DESCRIPTION)
                setTextColor(args.getInt(DESCRIPTION_COLOR))
                gravity = Gravity.CENTER
            })
        }
    }

    companion object {
        private const val TITLE = "title"
        private const val DESCRIPTION = "description"
        private const val IMAGE_DRAWABLE = "imageDrawable"
        private const val BACKGROUND_COLOR_RES = "backgroundColorRes"
        private const val TITLE_COLOR = "titleColor"
        private const val DESCRIPTION_COLOR = "descriptionColor"

        @JvmStatic
        fun newInstance(
            title: CharSequence?,
            description: CharSequence?,
            imageDrawable: Int,
            backgroundColorRes: Int,
            titleColor: Int,
            descriptionColor: Int
        ): AppIntroFragment = AppIntroFragment().apply {
            arguments = Bundle().apply {
                putCharSequence(TITLE, title)
                putCharSequence(DESCRIPTION, description)
                putInt(IMAGE_DRAWABLE, imageDrawable)
                putInt(BACKGROUND_COLOR_RES, backgroundColorRes)
                putInt(TITLE_COLOR, titleColor)
                putInt(DESCRIPTION_COLOR, descriptionColor)
            }
        }
    }
}
