/*
 * Backs a driver profile screen. On creation it loads the signed-in driver's Firestore record and
 * the company list, then exposes them and several one-shot UI flags as LiveData. Each picker
 * method sets a Boolean flag to true to ask the view to open a picker, and its matching
 * ...Completed method resets the flag to false. The driver setters change the Driver held in
 * _driver in place and then reassign it, so observers are notified. saveData validates the form
 * and may write to Firestore; the image upload and the save report progress through taskStatus.
 */
package com.dalvetia.velorider.driver.fragments.profile

import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.models.DriverCompany
import com.dalvetia.velorider.utils.lower
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileViewModel : ViewModel() {
    companion object {
        const val TAG = "ProfileViewModel"
        /**
         * Integer codes written into taskStatus; the view tells upload and save progress apart by
         * these values.
         */
        const val COMPLETED = 1
        const val FAILED = 0
        const val IN_PROGRESS = 2
        const val PAUSED = 3
        const val STARTED = 4
    }

    internal var _taskStatus = MutableLiveData<Int>()
    val taskStatus: LiveData<Int>
        get() = _taskStatus

    val auth: FirebaseAuth = FirebaseAuth.getInstance()
    private var viewModelJob: CompletableJob = Job()
    /**
     * Coroutines run on the main thread and are children of viewModelJob, so cancelling that job
     * in onCleared stops any work still pending.
     */
    private val uiScope = CoroutineScope(this.viewModelJob + Dispatchers.Main)

    internal var _driver = MutableLiveData<Driver>()
    val driver: LiveData<Driver>
        get() = this._driver

    private var _profileImageChoose = MutableLiveData<Boolean>()
    val profileImageChoose: LiveData<Boolean>
        get() = this._profileImageChoose

    private var _profileImage = MutableLiveData<Bitmap>()
    internal val profileImage: LiveData<Bitmap>
        get() = this._profileImage

    private var _datePicker = MutableLiveData<Boolean>()
    val datePicker: LiveData<Boolean>
        get() = this._datePicker

    private var _languagePicker = MutableLiveData<Boolean>()
    val languagePicker: LiveData<Boolean>
        get() = this._languagePicker

    private var _companiesPicker = MutableLiveData<Boolean>()
    val companiesPicker: LiveData<Boolean>
        get() = this._companiesPicker

    private var _companies = MutableLiveData<ArrayList<String>>()
    val companies: LiveData<ArrayList<String>>
        get() = this._companies


    private var _driverCompanies = MutableLiveData<ArrayList<DriverCompany>>()
    val driverCompanies: LiveData<ArrayList<DriverCompany>>
        get() = this._driverCompanies


    /**
     * Validation message to show to the user
     */
    private var _saveMessage = MutableLiveData<String>()
    val saveMessage: LiveData<String>
        get() = this._saveMessage

    internal var _saveFlag = MutableLiveData<Boolean>()
    val saveFlag: LiveData<Boolean>
        get() = this._saveFlag


    private var _buttonText = MutableLiveData<String>()
    val buttonText: LiveData<String>
        get() = this._buttonText

    /**
     * Both loads start at construction, and getDriverData needs a signed-in user because it
     * dereferences currentUser with !!.
     */
    init {
        getDriverData()
        getCompanies()
    }


    /**
     * Fills _driver only when the profile document exists; a missing document leaves driver and
     * buttonText unset, and a failure is only logged.
     */
    private fun getDriverData() {
        val userID = auth.currentUser!!.uid
        FirebaseFirestoreApiDriver.getUserProfile(userID).addOnSuccessListener { document ->
                    if (document.exists()) {
                        Log.d(TAG, "DocumentSnapshot data: ${document.data}")
                        _driver.value = document.toObject(Driver::class.java)

                        // The document must carry profile_status_code. Codes 101 and 102 label the
                        // button "Save" and any other code gives "Next"; for example, 101 gives
                        // "Save" and 100 gives "Next".
                        when(driver.value?.profile_status_code!!.toInt()){
                            102, 101 -> {
                                _buttonText.value = "Save"
                            }

                            else -> {
                                _buttonText.value = "Next"
                            }
                        }
                    }
                }.addOnFailureListener { exception ->
                    Log.d(TAG, "get failed with ", exception)
                }

    }


    /**
     * Each company document is mapped to a DriverCompany and keeps its Firestore document id in
     * _id, then the whole list is published at once.
     */
    private fun getCompanies(){
        FirebaseFirestoreApiDriver.getCompanies()
            .get()
            .addOnSuccessListener { result ->

                val companies: ArrayList<DriverCompany> = arrayListOf()

                for (document in result) {
                    Log.d(TAG, "${document.id} => ${document.data}")
                    val company: DriverCompany = document.toObject(DriverCompany::class.java)
                    company._id = document.id
                    companies.add(company)
                }

                _driverCompanies.postValue(companies)
            }
            .addOnFailureListener { exception ->
                Log.w(TAG, "Something went wrong in fetching company list", exception)
            }
    }

    /**
     * Raising this flag asks the view to open the image chooser; imagePickingCompleted lowers it
     * so the request is not handled twice.
     */
    fun pickImage() {
        _profileImageChoose.value = true
    }

    fun imagePickingCompleted() {
        _profileImageChoose.value = false
    }

    /**
     * Dispatchers.Main posts the launched block rather than running it at once, so the bitmap
     * stored at the end of this method is already in profileImage when the upload reads it.
     */
    fun setProfileImage(bitmap: Bitmap) {
        uiScope.launch {
            _taskStatus.value = STARTED

            withContext(Dispatchers.IO) {
                // The uid and timestamp are joined with no separator; for example, uid "abc" at
                // time 5000 gives "DRIVER_PROFILE_PICTURE/abc5000.jpeg".
                val imagePath = "DRIVER_PROFILE_PICTURE/" + auth.currentUser?.uid + System.currentTimeMillis() + ".jpeg"
                FirebaseFirestoreApiDriver.saveImage(imagePath, profileImage.value!!)
                    .addOnFailureListener { exception ->
                        _taskStatus.value = FAILED
                    }.addOnSuccessListener { task ->
                        _taskStatus.value = COMPLETED
                        // The storage path, not a download link, is saved on the driver;
                        // validateData later requires this field to be non-empty.
                        _driver.value?.profile_image_url = imagePath
                        _driver.value?.last_updated_time = System.currentTimeMillis()
                        // Reassigning the same object is what triggers driver observers after the
                        // in-place edits.
                        _driver.value = driver.value

                    }
            }
        }
        _profileImage.value = bitmap
    }

    fun pickDate() {
        _datePicker.value = true
    }

    fun datePickingCompleted(){
        _datePicker.value = false
    }

    fun pickLanguages() {
        _languagePicker.value = true
    }


    fun languagePickingCompleted(){
        _languagePicker.value = false
    }

    fun pickCompanies(){
        _companiesPicker.value = true
    }

    fun companyPickingCompleted(){
        _companiesPicker.value = false
    }

    /**
     * A null date fails at the !!, so callers must pass a value.
     */
    fun setBirthDate(date:String?){
        _driver.value?.date_of_birth = date!!
        _driver.value = driver.value

    }
    fun setGender(gender:String){
        _driver.value?.gender = gender
        _driver.value = driver.value

    }
    fun setLanguages(languages : ArrayList<String>){
        _driver.value?.languages = languages
        _driver.value = driver.value
    }

    fun setCompanies(companies : ArrayList<String>){
        _driver.value?.companies = companies
        _driver.value = driver.value
    }

    /**
     * Only updates the display list of company names; the driver record is left untouched.
     */
    fun setCompaniesText(companies : ArrayList<String>){
        _companies.value = companies
    }

    fun setDriverCompany(companyID: String?){
        _driver.value?.driver_company_id = companyID
        _driver.value = driver.value
    }

    /**
     * A write happens only when profile_status_code is 102 and validation passes. For other codes,
     * saveFlag receives the validation result directly, so with code 101 a valid form raises
     * saveFlag at once with no write from here.
     */
    fun saveData(firstName: String, lastName:String, email: String, address:String,  dob:String, city:String, state: String, zip: String) {
        val flag = validateData(firstName, lastName,email,address, dob, city,state, zip)
        if(driver.value?.profile_status_code != null && driver.value?.profile_status_code!!.toInt() == 102 && flag){
            uiScope.launch {
                _taskStatus.value = STARTED

                withContext(Dispatchers.IO) {
                    val userID =  auth.currentUser!!.uid
                    FirebaseFirestoreApiDriver.updateUserProfileData(userID,driver.value!!)
                        .addOnSuccessListener { _ ->
                            _taskStatus.value = COMPLETED
                            // saveFlag is raised only after Firestore confirms the update, so the
                            // view moves on only after a successful save.
                            _saveFlag.value = flag
                        }.addOnFailureListener {
                            _taskStatus.value = FAILED
                            _saveMessage.value = "Failed to save please try again"
                        }
                }
            }
            // Returning here keeps the line below from raising saveFlag before the asynchronous
            // write finishes.
            return
        }
        _saveFlag.value = flag
    }

    /**
     * The checks run in a fixed order, and the first failure sets one message and returns false.
     * With both first name and city empty, only "Please Enter First Name" is shown. The gender and
     * language checks need the driver to be loaded.
     */
    private fun validateData(firstName: String, lastName:String, email: String, address:String,  dob:String, city:String, state: String, zip: String ) : Boolean {

        if(driver.value?.profile_image_url.isNullOrEmpty()){
            _saveMessage.value = "Please upload Profile Photo"
            return false
        }else if(firstName.isEmpty()){
            _saveMessage.value = "Please Enter First Name"
            return false

        }else if(lastName.isEmpty()){
            _saveMessage.value = "Please Enter Last Name"
            return false

        }else if(address.isEmpty()) {
            _saveMessage.value = "Please Enter Address"
            return false

        }else if(city.isEmpty()) {
            _saveMessage.value = "Please Enter City"
            return false

        }else if(state.isEmpty()) {
            _saveMessage.value = "Please Enter State"
            return false

        }else if(zip.isEmpty()){
            _saveMessage.value = "Please Enter Zip"
            return false

        }else if(dob.isEmpty()) {
            _saveMessage.value = "Please Enter Date of Birth"
            return false

        }else if(email.isEmpty()) {
            _saveMessage.value = "Please Enter Email"
            return false

        }else if(driver.value!!.gender.isNullOrEmpty()) {
            _saveMessage.value = "Please Select Gender"
            return false

        }else if(driver.value!!.gender.isNullOrEmpty()) {
            _saveMessage.value = "Please Select Gender"
            return false

        }else if(driver.value!!.languages.isNullOrEmpty()) {
            _saveMessage.value = "Please add languages"
            return false

        }
        return true
    }

    /**
     * The observer calls this after acting on saveFlag, so the same save is not handled again.
     */
    fun setSaveComplete(){
        _saveFlag.value = false
    }

    /**
     * Copies the form fields into the driver; only the city goes through lower(), and the other
     * fields are stored as typed.
     */
    fun updateData(firstName: String, lastName:String, email: String, address:String,  dob:String, city:String, state: String, zip: String ){

        _driver.value?.first_name = firstName
        _driver.value?.last_name = lastName
        _driver.value?.email_id = email
        _driver.value?.address = address
        _driver.value?.address_city = city.lower()
        _driver.value?.address_state = state
        _driver.value?.address_zip = zip
        _driver.value?.date_of_birth = dob


        _driver.value = driver.value

    }

    /**
     * An empty string marks the message as consumed, so the view should not show an empty message.
     */
    fun setMsgCompleted(){
        _saveMessage.value = ""
    }


    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

}
