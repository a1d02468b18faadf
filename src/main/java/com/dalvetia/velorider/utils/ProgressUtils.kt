/*
 * Holds a Dialog subclass that adds nothing to Dialog and takes only a context.
 */
package com.dalvetia.velorider.utils

import android.app.Dialog
import android.content.Context

object ProgressUtils {
    class CustomDialog(context: Context) : Dialog(context)
}
