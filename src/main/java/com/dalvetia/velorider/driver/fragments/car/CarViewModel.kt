/*
 * Holds a driver's car and license details for an editing form, exposing them through LiveData
 * that the view observes. The shared Driver object is edited in place and then reassigned so that
 * observers are notified. For each image, a pick call raises a flag, and the bitmap then arrives
 * through setLicenseImage or setRegImage. A coroutine uploads it through
 * FirebaseFirestoreApiDriver and stores the storage path on the driver if the upload succeeds.
 * Text arrives through updateData and the setters. saveData validates every required field and
 * writes the driver remotely only for status code 102, reporting through taskStatus, saveMessage
 * and saveFlag.
 */
package com.dalvetia.velorider.driver.fragments.car

import android.app.Application
import android.graphics.Bitmap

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
 * The driverData object is held by reference in _driver, so every setter below edits that same
 * instance.
 */
class CarViewModel(application: Application, driverData: Driver) : ViewModel() {

    val auth: FirebaseAuth = FirebaseAuth.getInstance()

    private val viewModelJob = Job()
    /**
     * Coroutines launched here are dispatched on the main thread, so their LiveData values are set
     * directly. Cancelling viewModelJob in onCleared cancels all of them.
     */
    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    private val _driver = MutableLiveData<Driver>()

    val driver: LiveData<Driver>
        get() = _driver

    private val _licenseImageChoose = MutableLiveData<Boolean>()

    private val _licenseImage = MutableLiveData<Bitmap>()

    val licenseImageChoose: LiveData<Boolean>
        get() = _licenseImageChoose

    val licenseImage: LiveData<Bitmap>
        get() = _licenseImage

    /**
     * Sets the flag observed through licenseImageChoose. imageLicensePickingCompleted lowers it
     * again, so each request is seen as true only until it is acknowledged.
     */
    fun pickLicenseImage(){
        _licenseImageChoose.value=true
    }

    fun imageLicensePickingCompleted(){
        _licenseImageChoose.value=false
    }

    private val _registrationImageChoose = MutableLiveData<Boolean>()

    private val _registrationImage = MutableLiveData<Bitmap>()

    val registrationImageChoose: LiveData<Boolean>
        get() = _registrationImageChoose

    val registrationImage: LiveData<Bitmap>
        get() = _registrationImage

    fun pickRegImage(){
        _registrationImageChoose.value=true
    }

    fun imageRegPickingCompleted(){
        _registrationImageChoose.value=false
    }


    private val _saveMessage = MutableLiveData<String>()

    private val _saveFlag = MutableLiveData<Boolean>()

    val saveMessage: LiveData<String>
        get() = _saveMessage


    val saveFlag: LiveData<Boolean>
        get() = _saveFlag

    private val _taskStatus = MutableLiveData<Int>()

    val taskStatus: LiveData<Int>
        get() = _taskStatus


    private val _buttonText = MutableLiveData<String>()

    val buttonText: LiveData<String>
        get() = _buttonText

    init {
        // This must come before the status check, which reads the value back through driver. A
        // null profile_status_code throws at the !! below.
        _driver.value = driverData

        // Profile status codes 102 and 101 show "Save", any other shows "Next"
        if(driver.value?.profile_status_code!!.toInt() != 102){

            if(driver.value?.profile_status_code!!.toInt() != 101){
                _buttonText.value = "Next"
            }else{
                _buttonText.value = "Save"
            }

        }else{
            _buttonText.value = "Save"
        }
    }


    fun setLicenseImage(bitmap: Bitmap){
        uiScope.launch {

            // Because uiScope dispatches rather than running the body at once, this body starts
            // after setLicenseImage returns. By then _licenseImage already holds the new bitmap
            // that is read below.
            _taskStatus.value = STARTED

            withContext(Dispatchers.IO){

                // The folder, user id and current milliseconds are joined with no separator. For
                // example, uid abc at 1700 gives Driver_LIC/abc1700.jpeg, so each upload gets a
                // fresh name.
                val storagePath = "Driver_LIC/${auth.currentUser?.uid}${System.currentTimeMillis()}.jpeg"

                FirebaseFirestoreApiDriver.saveImage(storagePath,licenseImage.value!!)
                    .addOnFailureListener {
                        _taskStatus.value = FAILED
                    }
                    .addOnSuccessListener {
                        _taskStatus.value = COMPLETED

                        // The path is stored only on success, so validateData's license image
                        // check passes only after an upload has succeeded.
                        _driver.value?.driver_LIC_imageURL = storagePath
                        _driver.value?.last_updated_time = System.currentTimeMillis()
                        // Changing a field does not notify observers. Reassigning the same object
                        // does, and the other setters repeat this step.
                        _driver.value = _driver.value
                    }
            }

        }

        // This runs before the coroutine body above, which uploads this bitmap.
        _licenseImage.value = bitmap
    }

    fun setRegImage(bitmap: Bitmap){
        uiScope.launch {

            _taskStatus.value = STARTED

            withContext(Dispatchers.IO){

                // The name is built as in setLicenseImage, under the CAR_REGISTRATION folder.
                val storagePath = "CAR_REGISTRATION/${auth.currentUser?.uid}${System.currentTimeMillis()}.jpeg"

                FirebaseFirestoreApiDriver.saveImage(storagePath,registrationImage.value!!)
                    .addOnFailureListener {
                        _taskStatus.value = FAILED
                    }
                    .addOnSuccessListener {
                        _taskStatus.value = COMPLETED

                        _driver.value?.car_registration_imageURL = storagePath
                        _driver.value?.last_updated_time = System.currentTimeMillis()
                        _driver.value = _driver.value
                    }
            }

        }

        _registrationImage.value = bitmap
    }

    /**
     * A null category is stored as given and is later rejected by validateData.
     */
    fun setCarCategory(carCategory: String?){

        _driver.value?.car_category = carCategory

        _driver.value = _driver.value
    }


    fun setCarColor(carColor: String?){

        _driver.value?.car_color = carColor

        _driver.value = _driver.value
    }

    /**
     * All eight fields are overwritten unconditionally. Empty strings are accepted here and caught
     * by validateData.
     */
    fun updateData(editTextLicenseNumber:String,editTextRegNumber:String,editTextLicensePlateNumber:String
    ,edittextCategory:String,editTextCarCompany: String,editTextModel:String,editTextYear:String,editTextColor:String){

        _driver.value?.driver_license_number = editTextLicenseNumber
        _driver.value?.car_reg_number = editTextRegNumber
        _driver.value?.license_plat_number = editTextLicensePlateNumber
        _driver.value?.car_category = edittextCategory
        _driver.value?.car_company = editTextCarCompany
        _driver.value?.car_model = editTextModel
        _driver.value?.car_year = editTextYear
        _driver.value?.car_color = editTextColor

        _driver.value = _driver.value
    }

    /**
     * Example: a valid profile with status 101 sets saveFlag to true with no remote write. An
     * invalid profile with status 102 sets saveFlag to false, and validateData supplies
     * saveMessage.
     */
    fun saveData(){
        val result:Boolean = validateData()

        // The ?. chain makes a null status code fail this check, sending control to the else
        // branch.
        if(_driver.value?.profile_status_code?.toInt() == 102 && result){
            uiScope.launch {

                _taskStatus.value = STARTED

                withContext(Dispatchers.IO){

                    val userID = auth.currentUser!!.uid

                    FirebaseFirestoreApiDriver.updateUserProfileData(userID,_driver.value!!)
                        .addOnSuccessListener {
                            _taskStatus.value = COMPLETED
                            // This branch requires result, so this always publishes true.
                            _saveFlag.value = result
                        }
                        .addOnFailureListener {
                            _taskStatus.value = FAILED
                            _saveMessage.value = "Failed to save please try again"
                        }

                }
            }
        }else{
            // For valid data that is not status 102, this publishes true without saving. For any
            // invalid data it publishes false.
            _saveFlag.value = result
        }
    }

    /**
     * The checks run in a fixed order and stop at the first empty or null field. That field's
     * message goes to saveMessage. For example, an empty license number reports "Please Enter
     * Driver License Number" even if every other field is also empty.
     */
    private fun validateData():Boolean{

        if(_driver.value!!.driver_license_number.isNullOrEmpty()){
            _saveMessage.value ="Please Enter Driver License Number"
            return false
        }

        if(_driver.value?.driver_LIC_imageURL.isNullOrEmpty()){
            _saveMessage.value ="Please Add Driving License Image"
            return false
        }

        if(_driver.value!!.car_reg_number.isNullOrEmpty()){
            _saveMessage.value ="Please Enter Car Registration Number"
            return false
        }

        if(_driver.value?.car_registration_imageURL.isNullOrEmpty()){
            _saveMessage.value ="Please Add Registration Image"
            return false
        }

        if(_driver.value!!.license_plat_number.isNullOrEmpty()){
            _saveMessage.value ="Please Enter License Plate Number"
            return false
        }

        if(_driver.value!!.car_category.isNullOrEmpty()){
            _saveMessage.value ="Please Enter Car Category"
            return false
        }

        if(_driver.value!!.car_company.isNullOrEmpty()){
            _saveMessage.value ="Please Enter Car Company"
            return false
        }

        if(_driver.value!!.car_model.isNullOrEmpty()){
            _saveMessage.value ="Please Enter Car Model"
            return false
        }

        if(_driver.value!!.car_year.isNullOrEmpty()){
            _saveMessage.value ="Please Enter Car Year"
            return false
        }

        if(_driver.value!!.car_color.isNullOrEmpty()){
            _saveMessage.value ="Please Enter Car Color"
            return false
        }

        return true
    }

    /**
     * Clears the message to an empty string rather than null, after the view has shown it.
     */
    fun setMsgCompleted(){
        _saveMessage.value=""
    }

    /**
     * Lowers saveFlag after the view has acted on a successful save, so it is not handled twice.
     */
    fun setSaveComplete(){
        _saveFlag.value = false
    }


    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

    /**
     * The status codes below are the values published through taskStatus.
     */
    companion object {
        const val TAG = "CarViewModel"
        const val FAILED = 0
        const val COMPLETED = 1
        const val IN_PROGRESS = 2
        const val PAUSED = 3
        const val STARTED = 4
    }
}
