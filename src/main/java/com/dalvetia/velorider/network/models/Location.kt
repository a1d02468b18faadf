/*
 * Holds one recorded device position; every field is nullable, so callers must handle any missing
 * value.
 */
package com.dalvetia.velorider.network.models

data class Location(
    val accuracy: Double?, val arrived_at: String?, val device_id: String?,
    val geometry: Geometry?,
    val id: String?,
    val recorded_at: String?,
    val speed: Double?
)
