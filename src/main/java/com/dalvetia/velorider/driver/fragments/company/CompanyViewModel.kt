/*
 * Holds a driver's account details for the company screen and saves them to Firestore. The driver
 * passed in is published through the driver LiveData. The setters for account type, company type,
 * SSN and tax ID edit that same object and publish it again. saveData validates by account type.
 * It writes the driver under the signed-in user's uid only when the profile status code is 102,
 * and reports through taskStatus, saveFlag and saveMessage. The screen resets the message and the
 * flag with setMsgCompleted and setSaveComplete, and onCleared cancels the coroutine job.
 */
package com.dalvetia.velorider.driver.fragments.company

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Driver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The application argument is not stored; only driverData is used, and only in init.
 */
class CompanyViewModel(application: Application, driverData: Driver) : ViewModel() {
   private val _driver = MutableLiveData<Driver>()
    val driver:LiveData<Driver>
        get() = _driver
    val auth = FirebaseAuth.getInstance()

    private val viewModelJob = Job()//coroutine job
    /**
     * Coroutines launched here start on the main thread, so they can set LiveData through value;
     * cancelling viewModelJob stops them.
     */
    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)
    /**
     * These are the status values that saveData posts to taskStatus.
     */
    companion object{
        const val FAILED = 0
        const val COMPLETED = 1
        const val IN_PROGRESS = 2
        const val PAUSED = 3
        const val STARTED = 4
        const val TAG = "CompanyViewModel"
    }
    private var _taskStatus = MutableLiveData<Int>()
    val taskStatus: LiveData<Int>
        get() = _taskStatus
    private var _saveMessage = MutableLiveData<String>()
    val saveMessage: LiveData<String>
        get() = _saveMessage
    private var _saveFlag = MutableLiveData<Boolean>()
    val saveFlag: LiveData<Boolean>
        get() = _saveFlag
    private var _buttonText = MutableLiveData<String>()
    val buttonText:LiveData<String>
        get() = _buttonText


    init {
        _driver.value = driverData
        // A missing or empty account type defaults to "Individual", which sends saveData down the
        // individual path.
        if (driver.value?.account_type.isNullOrEmpty()){
            setAccountType("Individual")
        }
        // A status code of 101 or 102 labels the button "Save" and any other code labels it
        // "Next". For example, "102" gives "Save" and "103" gives "Next". profile_status_code must
        // be non-null and parse as an integer, or construction throws.
        _buttonText.value = if (driver.value?.profile_status_code!!.toInt() == 102 || driver.value?.profile_status_code!!.toInt() == 101 ){"Save"}else "Next"
    }



     /**
      * The same Driver object is changed and assigned back, so observers of driver are notified of
      * the new value.
      */
     fun setAccountType(account_type:String){
         val driverUpdate = driver.value
         driverUpdate?.account_type = account_type
         _driver.value = driverUpdate
    }

     fun setCompanyType(companyType:String){
        val driverUpdate = driver.value
        driverUpdate?.company_type = companyType
        _driver.value = driverUpdate

    }

    fun saveData(ssn:String, taxID:String){
       // Only the exact, case-sensitive value "Company" takes the company path; any other account
       // type is treated as individual.
       if (driver.value?.account_type.equals("Company")){
          val valid = validateCompanyData(taxID)
           // The write happens only for status 102 with valid data. For any other code, saveFlag
           // gets the validation result with no write. For example, status 101 with a company type
           // chosen sets saveFlag to true at once.
           if (driver.value?.profile_status_code?.toInt() == 102 && valid) {
               uiScope.launch {
                   _taskStatus.value = CompanyViewModel.STARTED

                   withContext(Dispatchers.IO) {
                       // Sends the whole current driver under the signed-in user's uid, so a user
                       // must be signed in before saving.
                       FirebaseFirestoreApiDriver.updateUserProfileData(
                           auth.currentUser!!.uid,
                           driver.value!!,
                       ).addOnSuccessListener {
                           _taskStatus.value = CompanyViewModel.COMPLETED
                           // valid is true at this point, so saveFlag turns true only after the
                           // write succeeds.
                           _saveFlag.value = valid

                       }.addOnFailureListener {
                           _taskStatus.value = CompanyViewModel.FAILED
                           _saveMessage.value = "Failed to save please try again"
                       }
                   }
               }
           }else{ _saveFlag.value = valid }
        }
        else{
           // The individual path mirrors the company path but uses the SSN validation.
           val valid = validateIndividualData(ssn)
           if (driver.value?.profile_status_code?.toInt() == 102 && valid) {
               uiScope.launch {
                   _taskStatus.value = CompanyViewModel.STARTED

                   withContext(Dispatchers.IO) {
                       FirebaseFirestoreApiDriver.updateUserProfileData(
                           auth.currentUser!!.uid,
                           driver.value!!,
                       ).addOnSuccessListener {
                           _taskStatus.value = CompanyViewModel.COMPLETED
                           _saveFlag.value = valid

                       }.addOnFailureListener {
                           _taskStatus.value = CompanyViewModel.FAILED
                           _saveMessage.value = "Failed to save please try again"
                       }
                   }
               }
           }else{ _saveFlag.value = valid }
        }

    }
    /**
     * This fails only when no company type has been chosen, and it sets the message shown to the
     * user; taxID is not examined.
     */
    private fun validateCompanyData(taxID:String):Boolean{
        var valid = true
        if (_driver.value?.company_type.isNullOrEmpty()){
            valid = false
            _saveMessage.value="Please Select Company Type"
        }

        return valid
    }
    private fun validateIndividualData(ssn:String):Boolean{
        var valid = true
        return valid
    }
    /**
     * Clears the message after the view has shown it, so the same text is not shown again.
     */
    fun setMsgCompleted(){_saveMessage.value = ""}
    /**
     * Resets saveFlag so that a past success does not trigger the screen's save handling again.
     */
    fun setSaveComplete(){_saveFlag.value=false}


    /**
     * Call this before saveData, because the write sends driver.value and not saveData's ssn and
     * taxID arguments.
     */
    fun updateData(ssn: String, taxID: String) {
        val driverUpdate = driver.value
        driverUpdate?.ssn = ssn
        driverUpdate?.taxID = taxID
        _driver.value = driverUpdate
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels any coroutine still running in uiScope when the ViewModel is destroyed.
        viewModelJob.cancel()
    }
}
