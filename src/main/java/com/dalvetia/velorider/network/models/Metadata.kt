/*
 * Groups a car, name, phone number and user id, each of which may be null.
 */
package com.dalvetia.velorider.network.models

data class Metadata(
    val car: Car?,
    val name: String?,
    val phone_number: String?,
    val user_id: String?
)
