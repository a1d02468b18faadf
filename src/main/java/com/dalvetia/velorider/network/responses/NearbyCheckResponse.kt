/*
 * Carries only a nullable request URL, the single value a nearby check yields.
 */
package com.dalvetia.velorider.network.responses

data class NearbyCheckResponse(
    val request_url: String?
)
