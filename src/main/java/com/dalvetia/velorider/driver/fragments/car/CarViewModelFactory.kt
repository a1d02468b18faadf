/*
 * Builds a CarViewModel from the Application and Driver handed to the factory, so a
 * ViewModelProvider can create that view model with these constructor arguments.
 */
package com.dalvetia.velorider.driver.fragments.car

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalvetia.velorider.models.Driver

class CarViewModelFactory (
    private val application: Application,
    private val driver: Driver) : ViewModelProvider.Factory {
    @Suppress("unchecked_cast")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // The check passes for CarViewModel or any supertype of it; any other class ends in
            // IllegalArgumentException.
            if (modelClass.isAssignableFrom(CarViewModel::class.java)) {
                return CarViewModel(application, driver) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
    }
}
