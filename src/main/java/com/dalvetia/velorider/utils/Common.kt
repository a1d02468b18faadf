/*
 * Keeps shared cancellation-reason lists and the driver's profile status and image in mutable,
 * process-wide companion fields.
 */
package com.dalvetia.velorider.utils

import java.util.ArrayList

class Common {

    companion object {
        val driverCancellationReasons = ArrayList<String>()
        val riderCancellationReasons = ArrayList<String>()
        var driverProfileStatus = 101
        var driverProfileImage: String? = null
    }
}
