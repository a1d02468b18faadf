/*
 * Device record as Gson reads it: each property name matches its JSON key, and every field is
 * nullable because any key may be absent.
 */
package com.dalvetia.velorider.network.models

data class Data(
    val account_id: String?,
    val battery: String?,
    val deleted: String?,
    val device_id: String?,
    val distance: Double?,
    val duration: Double?,
    val expiry_time: Int?,
    val has_active_trips: Boolean?,
    val last_updated_at: String?,
    val latitude: Double?,
    val location: Location?,
    val location_geohash: String?,
    val longitude: Double?,
    val metadata: Metadata?,
    val region: Region?,
    val tracking_started_at: String?,
    val uninstalled: String?
)
