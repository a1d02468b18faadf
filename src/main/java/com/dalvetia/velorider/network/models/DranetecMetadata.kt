/*
 * Metadata holding one environment string, read from the JSON key environment.
 */
package com.dalvetia.velorider.network.models

import com.google.gson.annotations.SerializedName

data class DranetecMetadata(
                @SerializedName("environment")
                var environment: String
)
