package com.dalvetia.velorider

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's preferences; the signed-in user is cached as JSON under "user".
 */
object MySharedPreferences {
    fun get(context: Context?): SharedPreferences =
        context!!.getSharedPreferences("velorider", Context.MODE_PRIVATE)
}
