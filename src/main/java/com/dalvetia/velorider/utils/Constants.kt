/*
 * Shared string constants; ENVIRONMENT names the top-level Firestore collection used by the FCM
 * token calls.
 */
package com.dalvetia.velorider.utils

object Constants {
    const val ENVIRONMENT = "Live"
    const val userTypeDriver = "driver"
    const val userTypeRider = "rider"

}
