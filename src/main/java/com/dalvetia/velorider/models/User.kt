package com.dalvetia.velorider.models

/**
 * A rider document, and the signed-in user cached as JSON under the "user" preference.
 */
class User(
    var role: String? = null,
    var name: String? = null,
    var email_id: String? = null,
    var phone: String? = null,
    var device_id: String? = null,
    var languages: ArrayList<String>? = null,
    var onBoarding: Boolean? = null
)
