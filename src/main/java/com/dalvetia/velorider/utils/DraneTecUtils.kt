package com.dalvetia.velorider.utils

import android.content.Context
import com.dalvetia.velorider.R

object DraneTecUtils {
    /** The tracking SDK's publishable key. */
    fun getPubKey(context: Context): String = context.getString(R.string.dranetec_pub_key)
}
