/*
 * Callback for a click on an item, given the clicked view and its position.
 */
package com.dalvetia.velorider.utils

import android.view.View

interface ItemClickListener {
    fun onItemClick(view: View, position: Int)
}
