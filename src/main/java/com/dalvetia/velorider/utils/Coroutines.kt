/*
 * Launches work on the main or IO dispatcher in a new standalone CoroutineScope; only the returned
 * Job can cancel it.
 */
package com.dalvetia.velorider.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Coroutines {
    fun main(work: suspend (() -> Unit)) =  CoroutineScope(Dispatchers.Main).launch {
        work()
    }

    fun io(work: suspend (() -> Unit)) =  CoroutineScope(Dispatchers.IO).launch {
        work()
    }
}
