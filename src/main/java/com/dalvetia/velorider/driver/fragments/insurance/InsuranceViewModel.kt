/*
 * Holds a driver's insurance details while they are edited, uploads the document photos and saves
 * the profile through FirebaseFirestoreApiDriver. The fragment feeds text fields through
 * updateData and photos through the set*Image methods, each of which stores the upload path on the
 * shared driver object; saveData then validates that object and writes it. The boolean choose
 * flags and saveMessage/saveFlag work as one-shot events: each is set here and cleared by the
 * matching *PickingCompleted, setMsgCompleted or setSaveComplete call. taskStatus reports upload
 * and save progress with the companion constants.
 */
package com.dalvetia.velorider.driver.fragments.insurance

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.auth.FirebaseAuth
import com.dranetec.sdk.DraneTec
import com.dalvetia.velorider.MySharedPreferences
import com.dalvetia.velorider.driver.database.FirebaseFirestoreApiDriver
import com.dalvetia.velorider.models.Driver
import com.dalvetia.velorider.models.User
import com.dalvetia.velorider.utils.DraneTecUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The init block reads driverData.profile_status_code with !!, so a driver whose status code is
 * null throws as soon as the ViewModel is built.
 */
class InsuranceViewModel(val application: Application, driverData: Driver) : ViewModel() {

    val draneTec: DraneTec
    val auth: FirebaseAuth

    private val viewModelJob = Job()
    /**
     * Launched coroutines start on the main thread and are children of viewModelJob, so cancelling
     * that job in onCleared stops any that are still running.
     */
    private val uiScope = CoroutineScope(viewModelJob + Dispatchers.Main)

    private var _driver = MutableLiveData<Driver>()
    val driver: LiveData<Driver> get() = _driver

    private val _insuranceImageChoose = MutableLiveData<Boolean>()
    val insuranceImageChoose: LiveData<Boolean> get() = _insuranceImageChoose

    private val _hackImageChoose = MutableLiveData<Boolean>()
    val hackImageChoose: LiveData<Boolean> get() = _hackImageChoose

    private val _tlcImageChoose = MutableLiveData<Boolean>()
    val tlcImageChoose: LiveData<Boolean> get() = _tlcImageChoose

    private val _registrationImage = MutableLiveData<Bitmap>()
    val registrationImage: LiveData<Bitmap> get() = _registrationImage

    private val _saveMessage = MutableLiveData<String>()
    val saveMessage: LiveData<String> get() = _saveMessage

    private var _saveFlag = MutableLiveData<Boolean>()
    val saveFlag: LiveData<Boolean> get() = _saveFlag

    /**
     * Holds one of the companion status values: STARTED when an upload or save begins, then
     * COMPLETED or FAILED from the task listeners.
     */
    private var _taskStatus = MutableLiveData<Int>()
    val taskStatus: LiveData<Int> get() = _taskStatus

    private val _buttonText = MutableLiveData<String>()
    val buttonText: LiveData<String> get() = _buttonText

    init {
        val publishableKey = DraneTecUtils.getPubKey(application)
        draneTec = DraneTec.getInstance(publishableKey)
        auth = FirebaseAuth.getInstance()
        _driver.value = driverData

        // Status 101 or 102 labels the button "Save"; any other code, for example 100, labels it
        // "Submit".
        if (driver.value?.profile_status_code!!.toInt() == 102 || driver.value?.profile_status_code!!.toInt() == 101) {
            _buttonText.value = "Save"
        } else {
            _buttonText.value = "Submit"
        }

    }

    fun updateData(insuranceCompany: String, policy: String, state: String) {
        _driver.value?.insurance_company = insuranceCompany
        _driver.value?.policy_number = policy
        _driver.value?.state = state

        // The fields above change the existing Driver in place, which LiveData cannot detect;
        // assigning the same object again makes observers receive it.
        _driver.value = _driver.value
    }

    fun saveData() {
        val flag = validateData()

        // When validation fails, validateData has already set saveMessage, and only saveFlag false
        // is posted here.
        if (flag) {
            uiScope.launch {
                _taskStatus.value = STARTED

                withContext<Any>(Dispatchers.IO) {
                    // Status 102 takes a short path: the driver is written as is and the block
                    // returns, skipping the status change, DraneTec setup and user cache below.
                    if (driver.value?.profile_status_code?.toInt() == 102 && flag) {
                        return@withContext FirebaseFirestoreApiDriver.updateUserProfileData(auth.currentUser!!.uid, driver.value!!).addOnSuccessListener {
                            _taskStatus.value = COMPLETED
                            _saveFlag.value = flag
                        }.addOnFailureListener { failed() }
                    }

                    _driver.value?.last_updated_time = System.currentTimeMillis()
                    // created_at is set only on the first save; later saves refresh only
                    // last_updated_time.
                    if (_driver.value?.created_at == null) {
                        _driver.value?.created_at = System.currentTimeMillis()
                    }
                    // The status is set to 101 before the write, so the stored profile is marked
                    // "Pending Approval".
                    _driver.value?.profile_status_code = 101L
                    _driver.value?.profile_status_message = "Pending Approval"

                    draneTec.setDeviceName(driver.value?.first_name + " " + driver.value?.last_name)


                    // The device metadata carries the Firebase uid, the name, the phone as text, a
                    // fixed "Live" environment and an empty car map.
                    val metadata: MutableMap<String, Any> = HashMap()
                    metadata["user_id"] = auth.currentUser!!.uid
                    metadata["name"] = driver.value?.first_name + " " + driver.value?.last_name
                    metadata["phone_number"] = driver.value?.phone.toString()
                    metadata["environment"] = "Live"
                    metadata["car"] = HashMap<String, Any>()


                    draneTec.setDeviceMetadata(metadata)
                    // The DraneTec device id is copied to both the driver and the cached user,
                    // so both records point to the same tracked device.
                    _driver.value?.device_id = draneTec.deviceID
                    // Tracking starts only after the name and metadata are set and the device id
                    // has been copied to the driver.
                    draneTec.start()

                    val user = User()
                    user.name = driver.value?.first_name + " " + driver.value?.last_name
                    user.email_id = driver.value?.email_id
                    user.phone = driver.value?.phone
                    user.device_id = draneTec.deviceID

                    // A User built from the driver is cached as JSON under the "user" key; a
                    // serialization error is only printed, and the Firestore write still goes
                    // ahead.
                    val mapper = ObjectMapper()
                    try {
                        val json: String = mapper.writeValueAsString(user)
                        MySharedPreferences.get(application).edit().putString("user", json).apply()
                    } catch (e: JsonProcessingException) {
                        e.printStackTrace()
                    }

                    FirebaseFirestoreApiDriver.updateUserProfileData(auth.currentUser!!.uid, driver.value!!).addOnSuccessListener {
                        // The local copy switches to 100 after the write, while the stored record
                        // keeps 101; since _driver is not reassigned, observers are not notified
                        // of this change.
                        _driver.value?.profile_status_code = 100L
                        _taskStatus.value = COMPLETED
                        _saveFlag.value = flag
                    }.addOnFailureListener { failed() }
                }

            }

        } else {
            _saveFlag.value = flag
        }
    }

    /**
     * Shared failure handler for both save paths: marks the task failed, clears saveFlag and posts
     * a retry message.
     */
    private fun failed() {
        _taskStatus.value = FAILED
        _saveFlag.value = false
        _saveMessage.value = "Failed to save please try again"
    }


    /**
     * Checks run in a fixed order and stop at the first gap, so only one message shows at a time;
     * for example, state "New York" with an insurance image but no HACK image yields "Please Add
     * HACK License Image".
     */
    private fun validateData(): Boolean {

        if (driver.value!!.insurance_company.isNullOrEmpty()) {
            _saveMessage.value = "Please Enter Insurance Company"
            return false
        }

        if (driver.value!!.policy_number.isNullOrEmpty()) {
            _saveMessage.value = "Please Enter Policy Number"
            return false
        }

        if (driver.value!!.state.isNullOrEmpty()) {
            _saveMessage.value = "Please Enter State"
            return false
        }

        if (driver.value?.insurance_cert_imageURL.isNullOrEmpty()) {
            _saveMessage.value = "Please Add Insurance Image"
            return false
        }
        // The match is exact, so only the text "New York" demands the HACK and TLC images.
        if (driver.value!!.state == "New York") {
            if (driver.value?.hack_LIC_imageURL.isNullOrEmpty()) {
                _saveMessage.value = "Please Add HACK License Image"
                return false
            }

            if (driver.value?.tlc_vehicle_lic_imageURL.isNullOrEmpty()) {
                _saveMessage.value = "Please Add TLC vehicle Image"
                return false
            }
        }

        return true
    }

    /**
     * Sets a one-shot flag for the UI to open an image picker; licenseInsurancePickingCompleted
     * must reset it so the picker does not open again when observers re-attach.
     */
    fun pickLicenseImage() {
        _insuranceImageChoose.value = true
    }

    fun licenseInsurancePickingCompleted() {
        _insuranceImageChoose.value = false
    }

    /**
     * Uploads the bitmap and, on success only, records the storage path in
     * insurance_cert_imageURL, the field validateData requires before saving.
     */
    fun setLicenseImage(bitmap: Bitmap) {
        uiScope.launch {
            _taskStatus.value = STARTED

            withContext(Dispatchers.IO) {
                // Path is folder + uid + millis with no separator, e.g. "INSURANCE_CERTIFICATE/" +
                // "abc" + 1700 + ".jpeg" gives "INSURANCE_CERTIFICATE/abc1700.jpeg".
                @Suppress("SpellCheckingInspection") val imagePath = "INSURANCE_CERTIFICATE/" + auth.currentUser?.uid + System.currentTimeMillis() + ".jpeg"
                FirebaseFirestoreApiDriver.saveImage(imagePath, bitmap).addOnFailureListener {
                    _taskStatus.value = FAILED
                }.addOnSuccessListener {
                    _taskStatus.value = COMPLETED
                    _driver.value?.insurance_cert_imageURL = imagePath
                    _driver.value?.last_updated_time = System.currentTimeMillis()
                    _driver.value = _driver.value
                }
            }
        }
    }

    fun hackLicenseImage() {
        _hackImageChoose.value = true
    }

    fun hackLicensePickingCompleted() {
        _hackImageChoose.value = false
    }

    /**
     * Same flow as setLicenseImage, under the HACK_LIC folder, filling hack_LIC_imageURL.
     */
    fun setHackImage(bitmap: Bitmap) {
        uiScope.launch {
            _taskStatus.value = STARTED

            withContext(Dispatchers.IO) {
                @Suppress("SpellCheckingInspection") val imagePath = "HACK_LIC/" + auth.currentUser?.uid + System.currentTimeMillis() + ".jpeg"
                FirebaseFirestoreApiDriver.saveImage(imagePath, bitmap).addOnFailureListener {
                    _taskStatus.value = FAILED
                }.addOnSuccessListener {
                    _taskStatus.value = COMPLETED
                    _driver.value?.hack_LIC_imageURL = imagePath
                    _driver.value?.last_updated_time = System.currentTimeMillis()
                    _driver.value = _driver.value
                }
            }
        }
    }

    fun tlcLicenseImage() {
        _tlcImageChoose.value = true
    }

    fun tlcLicensePickingCompleted() {
        _tlcImageChoose.value = false
    }

    /**
     * Same flow as setLicenseImage, under the TLC_VEHICLE_LIC folder, filling
     * tlc_vehicle_lic_imageURL.
     */
    fun setTlcImage(bitmap: Bitmap) {
        uiScope.launch {
            _taskStatus.value = STARTED

            withContext(Dispatchers.IO) {
                val imagePath = "TLC_VEHICLE_LIC/" + auth.currentUser?.uid + System.currentTimeMillis() + ".jpeg"
                FirebaseFirestoreApiDriver.saveImage(imagePath, bitmap).addOnFailureListener {
                    _taskStatus.value = FAILED
                }.addOnSuccessListener {
                    _taskStatus.value = COMPLETED
                    _driver.value?.tlc_vehicle_lic_imageURL = imagePath
                    _driver.value?.last_updated_time = System.currentTimeMillis()
                    _driver.value = _driver.value
                }
            }
        }
    }


    /**
     * An empty string marks the message as consumed, so observers should ignore empty values.
     */
    fun setMsgCompleted() {
        _saveMessage.value = ""
    }

    /**
     * Resets saveFlag after the UI has handled a save result, so that result is not replayed.
     */
    fun setSaveComplete() {
        _saveFlag.value = false
    }

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

    /**
     * FAILED, COMPLETED and STARTED are the values this class posts to taskStatus.
     */
    companion object {
        const val FAILED = 0
        const val COMPLETED = 1
        const val IN_PROGRESS = 2
        const val TAG = "InsuranceViewModel"
        const val PAUSED = 3
        const val STARTED = 4
    }
}
