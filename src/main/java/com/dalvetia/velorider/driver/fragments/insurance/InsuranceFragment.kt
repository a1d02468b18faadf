/*
 * Shows the insurance form for the Driver taken from the navigation arguments and sends user input
 * to InsuranceViewModel, which is built through InsuranceViewModelFactory. The view model drives
 * the screen through LiveData. taskStatus toggles the progress bar and the submit button. Three
 * one-shot flags each open the image picker for one of three images and are acknowledged right
 * away. saveFlag decides whether to close the screen or restart at MainDriverActivity. Picked
 * images come back through onActivityResult, where six request codes send gallery and camera
 * results to the matching image setter.
 */
package com.dalvetia.velorider.driver.fragments.insurance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dalvetia.velorider.R
import com.dalvetia.velorider.databinding.FragmentInsuranceBinding
import com.dalvetia.velorider.driver.Utils
import com.dalvetia.velorider.driver.activities.MainDriverActivity
import com.dalvetia.velorider.models.Driver

/**
 * Insurance: the last onboarding step, whose submit sends the profile for approval, and the
 * settings screen of an approved driver.
 */
class InsuranceFragment : Fragment() {

    /**
     * Assigned in onCreateView. The observers, updateView and onActivityResult all assume that has
     * already run.
     */
    private lateinit var binding: FragmentInsuranceBinding
    private lateinit var insuranceViewModel: InsuranceViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_insurance, container, false)
        // The driver always comes from the navigation arguments.
        val args = InsuranceFragmentArgs.fromBundle(requireArguments())
        val application = requireNotNull(this.activity).application
        // ViewModelProvider scoped to this fragment returns the existing view model after a
        // configuration change, so the factory and args.driver are used only when no instance
        // exists yet.
        val viewModelFactory = InsuranceViewModelFactory(application, args.driver)
        insuranceViewModel = ViewModelProvider(this, viewModelFactory).get(InsuranceViewModel::class.java)
        binding.setInsuranceViewModel(insuranceViewModel)
        // With a lifecycle owner, LiveData expressions in the layout update the views while the
        // fragment is active.
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // STARTED shows the progress bar and blocks submitting, COMPLETED and FAILED restore both.
        insuranceViewModel.taskStatus.observe(viewLifecycleOwner, Observer {
            when (it) {
                InsuranceViewModel.STARTED -> {
                    binding.progressBarSubmit.visibility = View.VISIBLE
                    binding.Submit.isEnabled = false
                }
                InsuranceViewModel.COMPLETED, InsuranceViewModel.FAILED -> {
                    binding.progressBarSubmit.visibility = View.GONE
                    binding.Submit.isEnabled = true
                }
            }
        })

        insuranceViewModel.saveMessage.observe(viewLifecycleOwner, Observer {
            // The == true test skips both null and empty messages. setMsgCompleted is called only
            // after a toast has been shown.
            if (it?.isNotEmpty() == true) {
                Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
                insuranceViewModel.setMsgCompleted()
            }
        })

        // Each image flag has its own gallery/camera request-code pair, so a later result can be
        // matched to its image. For example, insurance uses 0 for gallery and 1 for camera.
        insuranceViewModel.insuranceImageChoose.observe(viewLifecycleOwner, Observer {
            if (it) {
                chooseImage(REQUEST_GALLERY_IMAGE_INSURANCE, REQUEST_CAMERA_IMAGE_INSURANCE)
                insuranceViewModel.licenseInsurancePickingCompleted()
            }
        })
        insuranceViewModel.hackImageChoose.observe(viewLifecycleOwner, Observer {
            if (it) {
                chooseImage(REQUEST_GALLERY_IMAGE_HACK, REQUEST_CAMERA_IMAGE_HACK)
                insuranceViewModel.hackLicensePickingCompleted()
            }
        })
        insuranceViewModel.tlcImageChoose.observe(viewLifecycleOwner, Observer {
            if (it) {
                chooseImage(REQUEST_GALLERY_IMAGE_TLC, REQUEST_CAMERA_IMAGE_TLC)
                insuranceViewModel.tlcLicensePickingCompleted()
            }
        })

        // Every driver update reapplies the New York visibility rule, including the first value
        // delivered when the observer starts.
        insuranceViewModel.driver.observe(viewLifecycleOwner, Observer {
            updateView(it)
        })

        binding.Submit.setOnClickListener {
            // The three fields are read as raw text at click time and handed over before saveData
            // is called.
            insuranceViewModel.updateData(
                binding.editTextInsuranceCompany.text.toString(),
                binding.editTextPolicy.text.toString(),
                binding.editTextState.text.toString()
            )
            insuranceViewModel.saveData()
        }

        insuranceViewModel.saveFlag.observe(viewLifecycleOwner, Observer {
            if (it) {
                // Settings edits of codes 101 and 102 close the screen. A first submit leaves the
                // onboarding for the main screen, which shows the pending approval.
                if (insuranceViewModel.driver.value?.profile_status_code?.toInt() == 102 || insuranceViewModel.driver.value?.profile_status_code?.toInt() == 101) {
                    activity?.onBackPressed()
                } else {
                    // The flag is acknowledged before leaving. NEW_TASK with CLEAR_TASK removes
                    // the existing task, so MainDriverActivity starts alone and Back cannot return
                    // to the onboarding screens. finish() then ends the current activity as well.
                    insuranceViewModel.setSaveComplete()
                    val intent = Intent(requireNotNull(activity), MainDriverActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    requireNotNull(activity).finish()
                }
            }
        })
    }

    // Hack and TLC license images are only shown for drivers in New York
    private fun updateView(it: Driver?) {
        // A null driver, or any state that is not exactly "New York" (case and spacing included),
        // hides all six views.
        val visibility = if (it?.state == "New York") View.VISIBLE else View.GONE
        binding.textView21.visibility = visibility
        binding.imageViewHack.visibility = visibility
        binding.imageViewHackLicense.visibility = visibility
        binding.textView23.visibility = visibility
        binding.imageViewTlc.visibility = visibility
        binding.imageViewTlcLicense.visibility = visibility
    }

    /**
     * The picker opens only if CAMERA is already granted. Otherwise the permission is requested and
     * the image has to be tapped again.
     */
    private fun chooseImage(requestGalleryImage: Int, requestCameraImage: Int) {
        if (ContextCompat.checkSelfPermission(requireNotNull(activity), android.Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            // Both request codes go on to the dialog, and the option the user taps decides which
            // code is used.
            selectImage(requireNotNull(activity), requestGalleryImage, requestCameraImage)
        } else {
            ActivityCompat.requestPermissions(requireActivity(), arrayOf(android.Manifest.permission.CAMERA), 123)
        }
    }

    private fun selectImage(context: Context, requestGalleryImage: Int, requestCameraImage: Int) {
        val options = arrayOf<CharSequence>("Take Photo", "Choose from Gallery", "Cancel")
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Choose Image")
        // Options are matched by their text, so changing an entry in the array without changing
        // its branch leaves that option doing nothing.
        builder.setItems(options) { dialog, item ->
            if (options[item] == "Take Photo") {
                // ACTION_IMAGE_CAPTURE without an output URI returns only a small thumbnail in the
                // "data" extra, which onActivityResult reads.
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCameraImage)
            } else if (options[item] == "Choose from Gallery") {
                val pickPhoto = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(pickPhoto, requestGalleryImage)
            } else if (options[item] == "Cancel") {
                dialog.dismiss()
            }
        }
        builder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick keeps the previous image. Gallery picks return a content URI, camera
        // picks a thumbnail bitmap under "data".
        if (Activity.RESULT_OK != resultCode || data == null) return
        // For example, code 3 is a camera result for the hack image: its thumbnail goes through
        // Utils.flipping and then to setHackImage. Codes outside the six cause no action.
        when (requestCode) {
            // data.data!! throws if an OK gallery result arrives without a URI. The camera
            // branches throw in the same way without extras.
            REQUEST_GALLERY_IMAGE_INSURANCE ->
                insuranceViewModel.setLicenseImage(Utils.getCorrectlyOrientedImage(requireNotNull(activity), data.data!!))
            REQUEST_GALLERY_IMAGE_HACK ->
                insuranceViewModel.setHackImage(Utils.getCorrectlyOrientedImage(requireNotNull(activity), data.data!!))
            REQUEST_GALLERY_IMAGE_TLC ->
                insuranceViewModel.setTlcImage(Utils.getCorrectlyOrientedImage(requireNotNull(activity), data.data!!))
            REQUEST_CAMERA_IMAGE_INSURANCE ->
                insuranceViewModel.setLicenseImage(Utils.flipping(data.extras!!.get("data") as Bitmap))
            REQUEST_CAMERA_IMAGE_HACK ->
                insuranceViewModel.setHackImage(Utils.flipping(data.extras!!.get("data") as Bitmap))
            REQUEST_CAMERA_IMAGE_TLC ->
                insuranceViewModel.setTlcImage(Utils.flipping(data.extras!!.get("data") as Bitmap))
        }
    }

    companion object {
        const val TAG = "InsuranceFragment"
        /**
         * The six codes must stay distinct, because the when in onActivityResult uses them alone
         * to tell both the image and the source apart.
         */
        const val REQUEST_GALLERY_IMAGE_INSURANCE = 0
        const val REQUEST_CAMERA_IMAGE_INSURANCE = 1
        const val REQUEST_GALLERY_IMAGE_HACK = 2
        const val REQUEST_CAMERA_IMAGE_HACK = 3
        const val REQUEST_GALLERY_IMAGE_TLC = 4
        const val REQUEST_CAMERA_IMAGE_TLC = 5
    }
}
