/*
 * Supplies ViewModelProvider with DocumentsViewModel instances built from the given Application
 * and Driver, which a no-argument factory could not pass in.
 */
package com.dalvetia.velorider.driver.fragments.documents

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.dalvetia.velorider.models.Driver

class DocumentsViewModelFactory(
        private val application: Application,
        private val driver: Driver
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DocumentsViewModel::class.java)) {
            // The cast holds because the check above proved the requested class accepts a
            // DocumentsViewModel.
            @Suppress("UNCHECKED_CAST")
            return DocumentsViewModel(application, driver) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
