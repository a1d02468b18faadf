package com.dalvetia.velorider.models

/**
 * An order (Live/Root/orders/{id}). Saved with a full set, so it holds every field of the document.
 */
class Order(
    var _id: String = "",
    var id: String? = null,
    var status: String = "",
    var ride_now: Boolean? = null,
    var ride_time: Long = 0,
    var pickup: OrderLocation = OrderLocation(),
    var dropoff: OrderLocation = OrderLocation(),
    var eligible_drivers: List<String>? = null,
    var fav_drivers: List<String> = ArrayList(),
    var rejected_order_IDs: List<String> = ArrayList(),
    var rider_id: String? = null,
    var driver_id: String? = null,
    var driver: Driver? = null,
    var otp: Int? = null,
    var updated_at: Long? = null,
    var trip_id: String? = null,
    var cancel_reason: String? = null,
    var cancel_time: Long? = null,
    var cancel_user_type: String? = null
)
