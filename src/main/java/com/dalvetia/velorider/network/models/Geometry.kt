/*
 * Geometry whose coordinate list and type are nullable and matched by property name.
 */
package com.dalvetia.velorider.network.models

data class Geometry(
    val coordinates: List<Double>?,
    val type: String?
)
