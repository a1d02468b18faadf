/*
 * Position whose coordinates array and type string map to JSON keys of the same names.
 */
package com.dalvetia.velorider.network.models

import com.google.gson.annotations.SerializedName

data class Coordinates(
        @SerializedName("coordinates")
        var coordinates: Array<Double>,
        @SerializedName("type")
        var type: String
)
