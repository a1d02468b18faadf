/*
 * Mutable company record whose id and name both default to null.
 */
package com.dalvetia.velorider.models

data class Company(
        var _id: String? = null,
        var name: String? = null
)
