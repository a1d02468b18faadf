/*
 * Car details from the API, with plate and model that may be null.
 */
package com.dalvetia.velorider.network.models

data class Car(
    val license_plate: String?,
    val model: String?
)
