/*
 * One settings entry: a drawable resource id and its label.
 */
package com.dalvetia.velorider.driver.ui.profile

data class SettingsMenu(val icon: Int, val title: String)
