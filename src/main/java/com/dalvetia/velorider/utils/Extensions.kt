/*
 * Lowercases strings with US locale rules, whatever the device language.
 */
package com.dalvetia.velorider.utils

import java.util.Locale

fun String.lower(): String {
    return this.lowercase(Locale.US)
}
