/*
 * Drives a screen where a driver attaches photos of five documents and then saves the profile,
 * holding one Driver record as LiveData for the screen to observe. Each document has three steps:
 * a pick call raises its choose flag, a completed call lowers it, and a set call uploads the
 * chosen Bitmap. When the upload succeeds, that call writes the stored image path and the update
 * time into the shared Driver and posts it again. saveData then sends the whole Driver. Every
 * upload and the save report their progress through the one taskStatus value, so whichever
 * finishes last sets what observers see.
 */
package com.dalvetia.velorider.driver.fragments.documents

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
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class DocumentsViewModel(application: Application,driverData:Driver) : ViewModel() {

    /**
     * Supplies the signed-in user's uid, which is part of every upload path and is the key that
     * saveData writes under.
     */
    val auth = FirebaseAuth.getInstance()
    /**
     * Status codes for taskStatus. This class only ever sets STARTED, COMPLETED and FAILED.
     */
    companion object{
        const val TAG="DocumentsViewModel"
        const val FAILED=0
        const val COMPLETED=1
        const val IN_PROGRESS=2
        const val PAUSED=3
        const val STARTED=4
    }


    /**
     * Parent of every coroutine started through uiScope; cancelling it in onCleared cancels any of
     * them still running.
     */
    private var viewModelJob = Job()
    /**
     * Runs on Main because the launched blocks assign LiveData values directly, and setValue must
     * be called on the main thread.
     */
    private val uiScope= CoroutineScope(viewModelJob+Dispatchers.Main)


    private val _driver = MutableLiveData<Driver>()
    val driver:LiveData<Driver>
        get() = _driver


    /**
     * Each choose flag stays true from its pick call until the matching completed call, so an
     * observer that attaches in between is handed true again.
     */
    private val _licenseImageChoose= MutableLiveData<Boolean>()
    val licenseImageChoose:LiveData<Boolean>
        get() = _licenseImageChoose


    private val _registrationImageChoose=MutableLiveData<Boolean>()
    val registrationImageChoose:LiveData<Boolean>
        get() = _registrationImageChoose

    private val _insuranceImageChoose=MutableLiveData<Boolean>()
    val insuranceImageChoose:LiveData<Boolean>
        get() = _insuranceImageChoose

    private val _hackImageChoose=MutableLiveData<Boolean>()
    val hackImageChoose:LiveData<Boolean>
        get() = _hackImageChoose

    private val _tlcImageChoose=MutableLiveData<Boolean>()
    val tlcImageChoose:LiveData<Boolean>
        get() = _tlcImageChoose



    /**
     * Shared by all five uploads and saveData, with no record of which task a value belongs to.
     */
    private val _taskStatus= MutableLiveData<Int>()
    val taskStatus:LiveData<Int>
        get() = _taskStatus


    /**
     * Set only to true, and only after a successful save; nothing here resets it.
     */
    private val _saveFlag=MutableLiveData<Boolean>()
    val saveFlag:LiveData<Boolean>
        get() = _saveFlag




    init {
        // Assigned with setValue, so the ViewModel has to be constructed on the main thread.
        _driver.value=driverData
    }


    /**
     * following functions deal with driver license
     */

    fun pickLicenseImage(){
        _licenseImageChoose.value=true
    }

    /**
     * Lowers the licence flag after a pick, so the LiveData no longer holds true.
     */
    fun imageLicensePickingCompleted(){
        _licenseImageChoose.value=false
    }

    fun setLicenseImage(licenseImage: Bitmap){
        uiScope.launch {
            _taskStatus.value= STARTED
            withContext(IO){
                // The uid and the millisecond time are joined with no separator. With uid "abc"
                // and time 42 the path is "Driver_LIC/abc42.jpeg".
                val imageURL="Driver_LIC/"+auth.currentUser?.uid+System.currentTimeMillis().toString()+".jpeg"
                // A failed upload ends in FAILED, a successful one in COMPLETED.
                FirebaseFirestoreApiDriver.saveImage(imageURL,licenseImage).addOnFailureListener {
                    _taskStatus.value= FAILED
                }
                    .addOnSuccessListener {
                        _taskStatus.value= COMPLETED
                        // The Driver is changed in place and then assigned back, which makes
                        // LiveData notify observers even though it is the same object.
                        val driverlicense=driver.value
                        driverlicense?.let { driverlicense.driver_LIC_imageURL=imageURL
                        driverlicense.last_updated_time=System.currentTimeMillis()
                        }
                        // If driver was null, the uploaded path is not stored anywhere and null is
                        // posted again.
                        _driver.value=driverlicense
                    }
            }
        }
    }



    /**
     * following functions deal with driver Registration
     */
    fun pickRegImage(){
        // Same flag cycle as the licence, for the car registration image.
        _registrationImageChoose.value=true
    }
    fun imageRegPickingCompleted(){

        _registrationImageChoose.value=false
    }

    fun setRegImage(registrationImage:Bitmap){
            uiScope.launch{
                _taskStatus.value= STARTED
                withContext(IO){
                    // Same flow as setLicenseImage, with the CAR_REGISTRATION/ prefix and the
                    // result stored in car_registration_imageURL.
                    val imageURL="CAR_REGISTRATION/"+auth.currentUser?.uid+System.currentTimeMillis().toString()+".jpeg"
                    FirebaseFirestoreApiDriver.saveImage(imageURL,registrationImage).addOnFailureListener {
                        _taskStatus.value= FAILED
                    }
                        .addOnSuccessListener {
                            _taskStatus.value= COMPLETED
                            val driverRegistration=driver.value
                            driverRegistration?.let { driverRegistration.car_registration_imageURL=imageURL
                                driverRegistration.last_updated_time=System.currentTimeMillis()
                            }
                            _driver.value=driverRegistration
                        }
                }
            }
    }


    /**
     * following functions deal with driver's insurance
     */

    fun pickInsuranceImage(){
        _insuranceImageChoose.value=true
    }
    /**
     * Despite its name, this lowers the insurance flag, not the licence flag.
     */
    fun licenseInsurancePickingCompleted(){
        _insuranceImageChoose.value=false
    }

    fun setInsuranceImage(insuranceImage:Bitmap){
        uiScope.launch{

            _taskStatus.value= STARTED
            withContext(IO){
                // Same flow as setLicenseImage, with the INSURANCE_CERTIFICATE/ prefix and the
                // result stored in insurance_cert_imageURL.
                val imageURL="INSURANCE_CERTIFICATE/"+auth.currentUser?.uid+System.currentTimeMillis().toString()+".jpeg"
                FirebaseFirestoreApiDriver.saveImage(imageURL,insuranceImage).addOnFailureListener {
                    _taskStatus.value= FAILED
                }
                    .addOnSuccessListener {
                        _taskStatus.value= COMPLETED
                        val driverInsurance=driver.value
                        driverInsurance?.let { driverInsurance.insurance_cert_imageURL=imageURL
                            driverInsurance.last_updated_time=System.currentTimeMillis()
                        }
                        _driver.value=driverInsurance
                    }
            }
        }
    }



    /**
     * following functions deal with driver's Hack Licence
     */
    fun hackLicenseImage(){
        // Despite its name, this only raises the hack choose flag. The upload itself happens in
        // setHackImage.
        _hackImageChoose.value=true
    }
    fun hackLicensePickingCompleted(){

        _hackImageChoose.value=false
    }

    fun setHackImage(hackImage:Bitmap){
        uiScope.launch{

           _taskStatus.value= STARTED
           withContext(IO){
               // Same flow as setLicenseImage, with the HACK_LIC/ prefix and the result stored in
               // hack_LIC_imageURL.
               val imageURL="HACK_LIC/"+auth.currentUser?.uid+System.currentTimeMillis().toString()+".jpeg"
               FirebaseFirestoreApiDriver.saveImage(imageURL,hackImage).addOnFailureListener {
               _taskStatus.value= FAILED
           }
               .addOnSuccessListener {
                   _taskStatus.value= COMPLETED
                   val driverHackLicense=driver.value
                   driverHackLicense?.let { driverHackLicense.hack_LIC_imageURL=imageURL
                       driverHackLicense.last_updated_time=System.currentTimeMillis()
                   }
                   _driver.value=driverHackLicense
               }
           }
        }
    }


    /**
     * following functions deal with driver's TLC Licence
     */

    fun tlcLicenseImage(){
        // Despite its name, this only raises the TLC choose flag. The upload itself happens in
        // setTlcImage.
        _tlcImageChoose.value=true
    }
    fun tlcLicensePickingCompleted(){
        _tlcImageChoose.value=false
    }
    fun setTlcImage(tlcLicenseImage:Bitmap){
        uiScope.launch{

            _taskStatus.value= STARTED

            withContext(IO){
                // Same flow as setLicenseImage, with the TLC_VEHICLE_LIC/ prefix and the result
                // stored in tlc_vehicle_lic_imageURL.
                val imageURL="TLC_VEHICLE_LIC/"+auth.currentUser?.uid+System.currentTimeMillis().toString()+".jpeg"
                FirebaseFirestoreApiDriver.saveImage(imageURL,tlcLicenseImage).addOnFailureListener {
                    _taskStatus.value= FAILED
                }
                    .addOnSuccessListener {
                        _taskStatus.value= COMPLETED
                        val driverTlcLicense=driver.value
                        driverTlcLicense?.let { driverTlcLicense.tlc_vehicle_lic_imageURL=imageURL
                            driverTlcLicense.last_updated_time=System.currentTimeMillis()
                        }
                        _driver.value=driverTlcLicense
                    }
            }
        }
    }


    /**
     * following functions deal with saving data
     */
    fun saveData(){
        uiScope.launch{

            // taskStatus shows STARTED from this point until one of the listeners below fires.
            _taskStatus.value= STARTED

            withContext(IO){
                // The withContext block ends as soon as the listeners are attached, so the
                // coroutine completes before the save result arrives.
                val user_id: String = auth.currentUser!!.uid
                // This needs a signed-in user and a non-null driver, or it throws. On failure
                // taskStatus becomes FAILED and saveFlag is not set.
                FirebaseFirestoreApiDriver.updateUserProfileData(user_id, driver.value!!)
                    .addOnSuccessListener {
                    // COMPLETED is posted before saveFlag, so a saveFlag observer that reads
                    // taskStatus will already see COMPLETED.
                    _taskStatus.value= COMPLETED
                    _saveFlag.value=true
                }.addOnFailureListener {
                    _taskStatus.value= FAILED
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels only coroutines under viewModelJob; the listeners are attached to the objects
        // that saveImage and updateUserProfileData return, not to this job.
        viewModelJob.cancel()
    }
}
