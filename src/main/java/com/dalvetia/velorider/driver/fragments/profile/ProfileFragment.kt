/*
 * Binds the profile form to a ProfileViewModel and reacts to its LiveData. taskStatus toggles the
 * progress bar and the Next button. One-shot flags open the photo picker, a date picker, or the
 * language and company selection activities, and each is acknowledged right away. saveFlag chooses
 * between closing the screen and navigating on with the driver. Results from the pickers and
 * activities return through onActivityResult under four request codes. A rebind callback keeps the
 * company spinner on the driver's stored company.
 */
package com.dalvetia.velorider.driver.fragments.profile

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.OnRebindCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.dalvetia.velorider.R
import com.dalvetia.velorider.databinding.FragmentProfileBinding
import com.dalvetia.velorider.driver.Utils
import com.dalvetia.velorider.driver.activities.companyselection.CompanySelectionActivity
import com.dalvetia.velorider.driver.activities.languageselection.LanguageSelectionActivity
import com.dalvetia.velorider.models.DriverCompany
import com.dalvetia.velorider.rider.fragments.DatePickerFragment
import java.util.Calendar

/**
 * Personal profile form: the first onboarding step, and the "Profile Info" settings screen. The
 * view model loads the signed-in driver itself, so no arguments are needed.
 */
class ProfileFragment : Fragment() {

    private lateinit var binding: FragmentProfileBinding
    private lateinit var profileViewModel: ProfileViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false)
        // No factory is passed, so the provider's default factory creates ProfileViewModel, and
        // the same instance is returned after a configuration change.
        profileViewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        binding.profileViewModel = profileViewModel
        // The lifecycle owner lets LiveData bindings in the layout, such as the company list,
        // refresh the views.
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // STARTED shows the progress bar and blocks saving, COMPLETED and FAILED restore both.
        profileViewModel.taskStatus.observe(viewLifecycleOwner, Observer {
            when (it) {
                ProfileViewModel.STARTED -> {
                    binding.progressBarProfile.visibility = View.VISIBLE
                    binding.buttonNext.isEnabled = false
                }
                ProfileViewModel.COMPLETED, ProfileViewModel.FAILED -> {
                    binding.progressBarProfile.visibility = View.GONE
                    binding.buttonNext.isEnabled = true
                }
            }
        })

        profileViewModel.saveMessage.observe(viewLifecycleOwner, Observer {
            // A null or empty message produces no toast. setMsgCompleted is called only after one
            // is shown.
            if (it?.isNotEmpty() == true) {
                Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                profileViewModel.setMsgCompleted()
            }
        })

        profileViewModel.profileImageChoose.observe(viewLifecycleOwner, Observer {
            if (it) {
                chooseImage()
                profileViewModel.imagePickingCompleted()
            }
        })

        profileViewModel.datePicker.observe(viewLifecycleOwner, Observer {
            if (it) {
                // DatePickerDialog months start at 0, hence month + 1. The text has no zero
                // padding, so month 0 and day 9 become "1/9/" followed by the year.
                DatePickerFragment(DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    profileViewModel.setBirthDate("${month + 1}/$dayOfMonth/$year")
                }, Calendar.getInstance()).show(parentFragmentManager, "datePicker")
                profileViewModel.datePickingCompleted()
            }
        })

        profileViewModel.languagePicker.observe(viewLifecycleOwner, Observer {
            if (it) {
                // The selection activities return their picks through onActivityResult under
                // REQUEST_LANGUAGES and REQUEST_COMPANIES.
                startActivityForResult(Intent(activity, LanguageSelectionActivity::class.java), REQUEST_LANGUAGES)
                profileViewModel.languagePickingCompleted()
            }
        })

        profileViewModel.companiesPicker.observe(viewLifecycleOwner, Observer {
            if (it) {
                startActivityForResult(Intent(activity, CompanySelectionActivity::class.java), REQUEST_COMPANIES)
                profileViewModel.companyPickingCompleted()
            }
        })

        /**
         * selection of gender radio button; the button's label is stored as the gender
         */
        binding.radioGroupGender.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { radioGroup, checkedID ->
            val radioButton = radioGroup.findViewById(checkedID) as RadioButton
            // Only a checked button's label reaches setGender, so the stored gender is the visible
            // text of that button.
            if (radioButton.isChecked) {
                profileViewModel.setGender(radioButton.text.toString())
            }
        })

        binding.spinnerCompanies.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The cast requires the spinner's items to be DriverCompany objects, and only
                // their _id is passed on. onNothingSelected leaves the stored company unchanged.
                profileViewModel.setDriverCompany((parent.getItemAtPosition(position) as DriverCompany)._id)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // The spinner is bound to the list only, so after each rebind it is turned to the driver's
        // stored company.
        binding.addOnRebindCallback(object : OnRebindCallback<FragmentProfileBinding>() {
            override fun onBound(binding: FragmentProfileBinding) {
                // Until the company list has loaded there is nothing to match, so the callback
                // returns. For example, ids [a, b, c] with stored id b give index 1. A stored id
                // not in the list gives -1 and leaves the spinner as it is.
                val ids = profileViewModel.driverCompanies.value?.map { it._id } ?: return
                val index = ids.indexOf(profileViewModel.driver.value?.driver_company_id)
                // The current position is compared first, so a spinner already showing the stored
                // company is left alone.
                if (index >= 0 && index != binding.spinnerCompanies.selectedItemPosition) {
                    binding.spinnerCompanies.setSelection(index)
                }
            }
        })

        binding.buttonNext.setOnClickListener {
            // All eight fields are taken as raw text, with no trimming or checks here.
            val firstName = binding.editTextFirstName.text.toString()
            val lastName = binding.editTextLastName.text.toString()
            val email = binding.editTextEmailId.text.toString()
            val address = binding.editTextFullAddress.text.toString()
            val dob = binding.editTextDateOfBirth.text.toString()
            val city = binding.edittextCity.text.toString()
            val state = binding.edittextState.text.toString()
            val zip = binding.edittextZip.text.toString()
            // Both calls get the same raw field text, with updateData first.
            profileViewModel.updateData(firstName, lastName, email, address, dob, city, state, zip)
            profileViewModel.saveData(firstName, lastName, email, address, dob, city, state, zip)
        }

        profileViewModel.saveFlag.observe(viewLifecycleOwner, Observer {
            if (it) {
                // For status codes 101 and 102 the screen closes instead of moving on to the
                // company screen.
                if (profileViewModel.driver.value?.profile_status_code?.toInt() == 102 || profileViewModel.driver.value?.profile_status_code?.toInt() == 101) {
                    activity?.onBackPressed()
                } else {
                    // driver.value!! throws if no driver is loaded when the flag turns true. The
                    // driver goes into the action, which the company screen reads through
                    // CompanyFragmentArgs under "driver".
                    findNavController().navigate(
                        ProfileFragmentDirections.actionProfileFragmentToCompanyFragment(profileViewModel.driver.value!!)
                    )
                    profileViewModel.setSaveComplete()
                }
            }
        })
    }

    /**
     * The picker opens only if CAMERA is already granted. Otherwise the permission is requested and
     * the photo has to be tapped again.
     */
    private fun chooseImage() {
        if (ContextCompat.checkSelfPermission(requireNotNull(activity), android.Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            // With permission granted, the dialog opens straight away. The permission request
            // below uses a code that matches none of this fragment's request codes.
            selectImage(requireNotNull(activity))
        } else {
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(android.Manifest.permission.CAMERA), 123)
        }
    }

    private fun selectImage(context: Context) {
        val options = arrayOf<CharSequence>("Take Photo", "Choose from Gallery", "Cancel")
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Choose Profile Image")
        // Options are matched by their text, so editing one string requires the same change in its
        // branch. The request codes are fixed to the profile photo.
        builder.setItems(options) { dialog, item ->
            if (options[item] == "Take Photo") {
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA_IMAGE_PROFILE)
            } else if (options[item] == "Choose from Gallery") {
                val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(pickPhoto, REQUEST_GALLERY_IMAGE_PROFILE)
            } else if (options[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or selection changes nothing.
        if (Activity.RESULT_OK != resultCode || data == null) return
        when (requestCode) {
            REQUEST_GALLERY_IMAGE_PROFILE ->
                profileViewModel.setProfileImage(Utils.getCorrectlyOrientedImage(requireNotNull(activity), data.data!!))
            REQUEST_CAMERA_IMAGE_PROFILE ->
                profileViewModel.setProfileImage(Utils.flipping(data.extras!!.get("data") as Bitmap))
            // The !! throws if the language activity returns OK without a "result" list.
            REQUEST_LANGUAGES ->
                profileViewModel.setLanguages(data.getStringArrayListExtra("result")!!)
            // "result" holds the names and "ids" the ids, index for index.
            REQUEST_COMPANIES -> {
                profileViewModel.setCompaniesText(data.getStringArrayListExtra("result")!!)
                // The ids list also needs !!, so a result that is missing either list throws.
                profileViewModel.setCompanies(data.getStringArrayListExtra("ids")!!)
            }
        }
    }

    companion object {
        const val TAG = "ProfileFragment"
        /**
         * Codes 0 and 1 are for the photo, and 2 and 3 for the selection activities. All four must
         * differ for onActivityResult to route each result.
         */
        const val REQUEST_GALLERY_IMAGE_PROFILE = 0
        const val REQUEST_CAMERA_IMAGE_PROFILE = 1
        const val REQUEST_LANGUAGES = 2
        const val REQUEST_COMPANIES = 3
    }
}
