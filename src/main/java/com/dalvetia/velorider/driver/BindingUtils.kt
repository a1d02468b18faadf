/*
 * Data-binding adapters that layout XML uses to fill driver views. Two load images from Firebase
 * Storage paths through Glide, and one loads an in-memory bitmap. The rest set a radio button's
 * checked state or format text. Each is a top-level extension function, so layouts refer to the
 * binding attribute name, not the function name.
 */
package com.dalvetia.velorider.driver

import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.storage.FirebaseStorage

import java.util.ArrayList

@BindingAdapter("profileImage")
fun ImageView.setProfileImage(path: String?) {
    // A null path leaves the image untouched. An empty path still goes to the storage lookup,
    // unlike in setImageRef.
    path?.let {
        val storage = FirebaseStorage.getInstance()
        val storageRef = storage.reference
        val spaceRef = storageRef.child(path)
        Glide.with(context).load(spaceRef)
            .apply(RequestOptions().circleCrop()).into(this)
    }
}

@BindingAdapter("setImageBitmap")
fun ImageView.setImage(bitmap: Bitmap?) {
    Glide.with(context).load(bitmap).apply(RequestOptions().centerCrop()).into(this)
}

@BindingAdapter("setImageReference")
fun ImageView.setImageRef(path: String?) {
    if (path != null) {
        if (path.isNotEmpty()) {
            val storage = FirebaseStorage.getInstance()
            val storageRef = storage.reference
            val spaceRef = storageRef.child(path)
            Glide.with(context).load(spaceRef).apply(RequestOptions().centerCrop()).into(this)
        }
    }
}

@BindingAdapter("setRadioChecked")
fun RadioButton.setChecked(text: String?) {
    // This only ever checks the button. A null or non-matching value leaves the current checked
    // state as it is.
    if (text != null && text == this.text) {
        this.isChecked = true
    }
}

@BindingAdapter("driver_code")
fun TextView.setDriverCode(code: String?) {
    // The string template renders a null code as the text null.
    text = "Driver Code : $code"
}

@BindingAdapter("languages")
fun TextView.setLanguages(languages: ArrayList<String>?) {

    // A null or empty list keeps whatever text was already shown. Otherwise a list of a and b
    // becomes "a, b".
    if (!languages.isNullOrEmpty()) {

        this.text = TextUtils.join(", ", languages)

    }
}
