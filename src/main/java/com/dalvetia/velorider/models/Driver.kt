package com.dalvetia.velorider.models

import java.io.Serializable

/**
 * A driver document (Live/Root/Driver/{uid}). Saved with a full set, so it holds every field of the document.
 */
class Driver(
    var id: String = "",
    var first_name: String? = null,
    var last_name: String? = null,
    var phone: String? = null,
    var email_id: String? = null,
    var role: String? = null,
    var device_id: String? = null,
    var driver_code: String? = null,
    var profile_status_code: Long? = null,
    var profile_status_message: String? = null,
    var rejected_reason: String? = null,
    var profile_image_url: String? = null,
    var date_of_birth: String? = null,
    var gender: String? = null,
    var languages: ArrayList<String>? = null,
    var companies: ArrayList<String>? = null,
    var driver_company_id: String? = null,
    var address: String? = null,
    var address_city: String? = null,
    var address_state: String? = null,
    var address_zip: String? = null,
    var account_type: String? = null,
    var company_type: String? = null,
    var ssn: String? = null,
    var taxID: String? = null,
    var driver_license_number: String? = null,
    var driver_LIC_imageURL: String? = null,
    var car_reg_number: String = "",
    var car_registration_imageURL: String? = null,
    var license_plat_number: String? = null,
    var car_category: String? = null,
    var car_company: String? = null,
    var car_model: String = "",
    var car_year: String? = null,
    var car_color: String? = null,
    var insurance_company: String? = null,
    var policy_number: String? = null,
    var state: String? = null,
    var insurance_cert_imageURL: String? = null,
    var hack_LIC_imageURL: String? = null,
    var tlc_vehicle_lic_imageURL: String? = null,
    var last_updated_time: Long? = null,
    var created_at: Long? = null
) : Serializable
