package com.dalvetia.velorider.models

/**
 * The pickup or dropoff place of an order.
 */
class OrderLocation(
    var address: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null
)
