/*
 * Describes a region by country, state and geohash, each of which may be null.
 */
package com.dalvetia.velorider.network.models

data class Region(
    val country: String?, val geohash: String?, val state: String?
)
