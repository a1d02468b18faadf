/*
 * Builds CompanyViewModel with the given application and driver, because the default
 * ViewModelProvider cannot pass constructor arguments.
 */
package com.dalvetia.velorider.driver.fragments.company

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalvetia.velorider.models.Driver

class CompanyViewModelFactory(private val application: Application, private val driver: Driver) : ViewModelProvider.Factory {
    @Suppress("unchecked_cast")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Only CompanyViewModel or its supertypes are served; any other requested class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(CompanyViewModel::class.java)) {
            return CompanyViewModel(application, driver) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
