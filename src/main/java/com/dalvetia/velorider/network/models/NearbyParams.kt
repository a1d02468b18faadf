/*
 * Gson-mapped parameters of a location, radius and metadata; SerializedName pins the JSON keys
 * even if the properties are renamed.
 */
package com.dalvetia.velorider.network.models

import com.google.gson.annotations.SerializedName

data class NearbyParams(
    @SerializedName("location") var location: Coordinates,
    @SerializedName("radius") var radius: Double,
    @SerializedName("metadata") var metadata: DranetecMetadata
)
