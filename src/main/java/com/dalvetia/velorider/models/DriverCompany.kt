/*
 * Holds a driver's company, and its text form is the name, or empty when the name is null.
 */
package com.dalvetia.velorider.models

class DriverCompany(
  var _id:String? = null,
  var name:String? = null
) {
  override fun toString():String{
   return "${name ?: ""}"
  }


}
